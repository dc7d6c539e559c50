/*
 * Shows a dialog where the user ticks issues for an appointment and reports them. newInstance
 * packs the issue list, appointment code and status into arguments, and onCreate unpacks them.
 * onCreateDialog inflates the view and hands the list to a ReportErrorAdapter. On the report tap,
 * onClick joins the ids of checked issues and sends them with the appointment fields, hiding the
 * button behind a progress bar. The onEvent overloads for SendReportErrorVO and ErrorVO restore
 * the button and dismiss the dialog when a usable result arrives.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.adapters.ReportErrorAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.ReportErrorItem;
import com.bellafen.android.model.SendReportErrorVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class ReportErrorFragment extends BaseFragment implements View.OnClickListener{

    public static  final String TAG = ReportErrorFragment.class.getSimpleName();

    RecyclerView issuesList;
    TextView reportButton;
    View dialogView;
    /**
     * These argument keys must stay the same in newInstance and onCreate.
     */
    private static final String ARGS_ISSUES_DATA ="args_issues";
    private static final String ARGS_APPOINTMENT_CODE = "args_appointment_code";
    private static final String ARGS_APPOINTMENT_STATUS = "args_appointment_status";

    ArrayList<ReportErrorItem> issues;
    ReportErrorAdapter issuesAdapter;
    ProgressBar progressBar;

    String appointmentCode;
    String appointmentStatus;

    /**
     * The dialog is kept so both onEvent handlers can dismiss it.
     */
    AlertDialog dialog;


    public static ReportErrorFragment newInstance(ArrayList<ReportErrorItem> issues,String appointmentCode,String appointmentStatus) {

        ReportErrorFragment fragment = new ReportErrorFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARGS_ISSUES_DATA,issues);
        args.putString(ARGS_APPOINTMENT_CODE,appointmentCode);
        args.putString(ARGS_APPOINTMENT_STATUS,appointmentStatus);
        fragment.setArguments(args);
        return fragment;
    }

    public ReportErrorFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, issues, appointmentCode and appointmentStatus all stay null.
            issues = getArguments().getParcelableArrayList(ARGS_ISSUES_DATA);
            appointmentCode = getArguments().getString(ARGS_APPOINTMENT_CODE);
            appointmentStatus = getArguments().getString(ARGS_APPOINTMENT_STATUS);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.report_error_fragmnet,null);
        bindViews(dialogView);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();

        return dialog;
    }

    private void bindViews(View view) {

        reportButton = (TextView)view.findViewById(R.id.issues_report);

        progressBar=(ProgressBar)view.findViewById(R.id.issues_progress_bar);
        issuesList = (RecyclerView)view.findViewById(R.id.issues_recycler_view) ;

        reportButton.setOnClickListener(this);

        setupRecycler();

    }


    public void setupRecycler(){

        // The adapter gets the fragment manager and the same issues list that onClick later scans
        // through isChecked.
        issuesAdapter = new ReportErrorAdapter(getFragmentManager(),issues);
        issuesList.setAdapter(issuesAdapter);
        issuesList.setLayoutManager(new LinearLayoutManager(getContext()));


    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){
            case R.id.issues_report:

                // Each checked id is followed by "|". For example, checked ids 3 and 7 give
                // "3|7|". With nothing checked, "" is still sent.
                String selectedIssues="";
                for (int i=0;i<issues.size();i++){


                    if(issues.get(i).isChecked())
                        selectedIssues = selectedIssues+issues.get(i).getIssueId()+"|";


                }

                HashMap<String,String> data = new HashMap<>();
                data.put("issues",selectedIssues);
                data.put("appointment_code",appointmentCode);
                data.put("appointment_status",appointmentStatus);

                // The request is added to fragmentRequestSet rather than held locally.
                fragmentRequestSet.add(ApiRequestFacade.getInstance().sendReportIssues(data));

                // The button stays hidden behind the progress bar until one of the onEvent
                // handlers restores it, so it can't be tapped again while the request is pending.
                progressBar.setVisibility(View.VISIBLE);
                reportButton.setVisibility(View.GONE);

                break;
            default :
                break;
        }

    }

    public void onEvent(final SendReportErrorVO sendReportErrorVO){


        progressBar.setVisibility(View.GONE);
        reportButton.setVisibility(View.VISIBLE);
        // A null result, or one whose message AppUtils.isStringDataValid rejects, only restores
        // the button and leaves the dialog open.
        if (sendReportErrorVO!=null && AppUtils.isStringDataValid(sendReportErrorVO.getMessage())) {
            Toast.makeText(getContext(), sendReportErrorVO.getMessage(), Toast.LENGTH_SHORT).show();


            ReportErrorItem reportErrorItem = new ReportErrorItem();

            // An empty ReportErrorItem is posted on the default EventBus as a signal to other
            // subscribers that the report went through.
            EventBus.getDefault().post(reportErrorItem);

            Log.e("issues","posted on eventbus");

            dialog.dismiss();


        }

    }

    @Override
    public void onEvent(ErrorVO errorVO) {

        progressBar.setVisibility(View.GONE);
        reportButton.setVisibility(View.VISIBLE);

        // Any non-null error shows its message and closes the dialog; a null one only restores the
        // button.
        if (errorVO!=null) {
            Toast.makeText(getContext(), errorVO.getErrorMessage(), Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
