package com.bellafen.android.model;

/**
 * Activation response holding a message and a single SelectedPlanDetailsVO; either stays null
 * until set.
 */
public class ActivateMembershipVO extends BaseVO{
    String message;
    SelectedPlanDetailsVO selectedPlanDetailsVO;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public SelectedPlanDetailsVO getSelectedPlanDetailsVO() {
        return selectedPlanDetailsVO;
    }

    public void setSelectedPlanDetailsVO(SelectedPlanDetailsVO selectedPlanDetailsVO) {
        this.selectedPlanDetailsVO = selectedPlanDetailsVO;
    }
}
