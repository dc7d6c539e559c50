package com.bellafen.android.model;

/**
 * Activation response holding a message and a single SelectedPlanDetailsVO despite the plural
 * name; either stays null until set.
 */
public class ActivateMembershipVO extends BaseVO{
    String message;
    SelectedPlanDetailsVO selectedPlanDetailsVOs;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SelectedPlanDetailsVO getSelectedPlanDetailsVOs() {
        return selectedPlanDetailsVOs;
    }

    public void setSelectedPlanDetailsVOs(SelectedPlanDetailsVO selectedPlanDetailsVOs) {
        this.selectedPlanDetailsVOs = selectedPlanDetailsVOs;
    }
}
