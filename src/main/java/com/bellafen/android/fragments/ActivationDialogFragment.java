/*
 * Shows a dialog where the user types a membership activation code, which is submitted
 * automatically. Each edit resets the field to its neutral look. Once exactly six characters are
 * present and plan data exists, the code and user id go out through the shared request facade. The
 * onEvent methods then handle the outcome. A success record stores the plan, turns the field
 * green, notifies the listener and closes the dialog. An error either marks the field red or shows
 * a snackbar.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.ActivateMembershipVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class ActivationDialogFragment extends BaseFragment {

    public static final String TAG = ActivationDialogFragment.class.getSimpleName();
    EditText codeField;
    ActivationListener listener;
    ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Adds this screen to the analytics path each time the dialog is built.
        MixPanelStorage.getInstance().addScreenTagToPathArray("MemberActivationDialog");

        View view = getActivity().getLayoutInflater().inflate(R.layout.prive_activation_dialog, null);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
        initViews(view);
        return alertDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog and its window exist by then; clearing the window
        // background leaves only the inflated layout drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void initViews(View view) {
        codeField = (EditText) view.findViewById(R.id.membership_code);
        progressBar = (ProgressBar) view.findViewById(R.id.membership_progressbar);
        codeField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit restores the neutral colors, so a red or green mark from an earlier
                // attempt disappears as soon as the code changes.
                codeField.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_color));
                codeField.setBackgroundResource(R.drawable.membership_edittext_background);
                // A complete code has 6 characters; submit it as soon as it is entered
                if (s != null && s.length() == 6 && User.getInstance().getAvailablePlanData() != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    HashMap params = new HashMap();
                    params.put("user_id", User.getInstance().getId());
                    params.put("activation_code", "" + s);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);
                    // Nothing is returned here; the progress bar stays visible until one of the
                    // onEvent handlers hides it.
                    ApiRequestFacade.getInstance().activateMembership(params);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Success path; a null event is ignored. The plan is stored only when the response carries
     * one, but the field is still marked correct, the event tracked, the listener notified and the
     * dialog dismissed.
     */
    public void onEvent(ActivateMembershipVO m) {
        if (m != null) {
            progressBar.setVisibility(View.GONE);
            if (m.getSelectedPlanDetailsVO() != null) {
                User.getInstance().setSelectedPlanData(m.getSelectedPlanDetailsVO());
            }
            codeField.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_87_percent));
            codeField.setBackgroundResource(R.drawable.membership_edittext_correct);

            MixPanelStorage.getInstance().sendMixPanelEventData("PriveActivated");

            // The host must have assigned listener before a code is accepted, since it is used
            // without a check, and it is notified before the dialog closes.
            listener.onActivated();
            dismiss();
        }
    }


    @Override
    public void onEvent(ErrorVO errorVO) {
        progressBar.setVisibility(View.GONE);
        // Only this exact message, compared without case and including its trailing newline, is
        // shown inline as a red field; any other message text goes to a snackbar.
        if (errorVO.getErrorMessage().equalsIgnoreCase("Please mention a valid activation code\n")) {
            progressBar.setVisibility(View.GONE);
            codeField.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_color_87));
            codeField.setBackgroundResource(R.drawable.membership_edittext_incorrect);
        } else {
            showAlertSnackBar(errorVO.getErrorMessage());
        }
    }


    interface ActivationListener {
        void onActivated();
    }
}
