/*
 * Shows a list of cancellation reasons in a dialog, lets the user pick one, and reports the chosen
 * text and reason type through ReasonSelectionListener. The reasons travel as a parcelable list in
 * the fragment arguments. onCreate copies them into ReasonItem wrappers that carry a selection
 * flag, and initViews hands those wrappers to ReasonAdapter. The adapter reports selection changes
 * back through onReasonSelected(boolean), and submit later scans the flags set on the shared
 * items. The free-text field only matters for the reason of type "99".
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.ReasonAdapter;
import com.bellafen.android.model.CancelReasons;

import java.util.ArrayList;

/**
 * Dialog that lists cancellation reasons and reports one choice to the listener on submit. A
 * recreated dialog has no listener, and submit then only closes it.
 */
public class CancelReasonDialog extends BaseFragment implements View.OnClickListener , ReasonAdapter.ReasonSelectListener{

    View dialogView;
    RecyclerView reasonsList;
    ReasonAdapter adapter;
    TextView cancelButton,submitButton;
    ReasonSelectionListener listener;
    ArrayList<CancelReasons> cancelReasons;
    ArrayList<ReasonItem> reasonItems;
    EditText otherReasonInput;
    String otherReason="";




    /**
     * Stores the list under the "cancelReasons" key, the same key onCreate reads back, so the
     * reasons survive the fragment being recreated.
     */
    public static CancelReasonDialog newInstance(ArrayList<CancelReasons> cancelReasons){
        Bundle arg=new Bundle();
        arg.putParcelableArrayList("cancelReasons",cancelReasons);
        CancelReasonDialog fragment=new CancelReasonDialog();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because the arguments are read here
        // without a null check.
        cancelReasons=getArguments().getParcelableArrayList("cancelReasons");


        // Every reason starts unselected. A null list leaves reasonItems empty, which later gives
        // the list zero height and no adapter.
        reasonItems =new ArrayList<>();
        if(cancelReasons!=null){
            for (CancelReasons cancelReason : cancelReasons) {
                ReasonItem item=new ReasonItem();
                item.reasonType=cancelReason.getReasonType();
                item.reasonText=cancelReason.getReasonText();
                item.selected=false;
                reasonItems.add(item);
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("CancelReason");


        // The view is inflated before initViews() because every lookup there goes through
        // dialogView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.reasons_dialog, null);
        initViews();
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
    }

    /**
     * Wraps one reason with a mutable selected flag. The same list of these items is passed to
     * ReasonAdapter, so flags set there are the ones onClick scans.
     */
    public class ReasonItem{
        String reasonType,reasonText;
        boolean selected;

        public String getReasonText() {
            return reasonText;
        }

        public String getReasonType() {
            return reasonType;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public interface  ReasonSelectionListener{
        void onReasonSelected(String separatedText,String reasonId);
    }

    public void setListener(ReasonSelectionListener listener) {
        this.listener = listener;
    }

    public void initViews(){
        reasonsList= (RecyclerView) dialogView.findViewById(R.id.no_show_reasons_scroll);
        reasonsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        cancelButton= (TextView) dialogView.findViewById(R.id.cancel_btn);
        submitButton= (TextView) dialogView.findViewById(R.id.submit_btn);
        otherReasonInput = (EditText) dialogView.findViewById(R.id.et_other_reason);

        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        Resources r = getResources();

        // List height: 50dp per reason, capped at 300dp
        float px;
        // For example, 4 reasons give 4 × 50 = 200dp and 8 reasons hit the 300dp cap; the dp value
        // is then converted to pixels for the screen density.
        if(reasonItems.size()<=6)
            px=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    reasonItems.size()*50, r.getDisplayMetrics());
        else
            px=  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    300, r.getDisplayMetrics());

        reasonsList.getLayoutParams().height=(int)px;

        // With no reasons the adapter stays null and the list shows nothing.
        if(reasonItems!=null && reasonItems.size()>0) {
            adapter = new ReasonAdapter(reasonItems, this);
            reasonsList.setAdapter(adapter);
        }

    }



    @Override
    public void onStart() {
        super.onStart();

        // Clears the window's background so only the inflated layout's own background is drawn.
        // This is done after super.onStart(), when the dialog window exists.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel_btn:
                dismiss();
                break;

            case R.id.submit_btn:
                // Only the first selected item is acted on, because the inner break ends the scan.
                // If nothing is selected, submit does nothing and the dialog stays open.
                for (int i=0;i< reasonItems.size();i++) {
                    if (reasonItems.get(i).isSelected()) {
                        // Reason type 99 uses the text typed by the user
                        if(reasonItems.get(i).getReasonType().equalsIgnoreCase("99")){
                            // An empty typed reason keeps the dialog open with nothing reported,
                            // so the user has to type something before submit works for this type.
                            if(otherReasonInput.getText().toString()!=null && !otherReasonInput.getText().toString().equalsIgnoreCase("")){
                                otherReason=otherReasonInput.getText().toString();
                                if(listener!=null) listener.onReasonSelected(otherReason,reasonItems.get(i).getReasonType());
                                dismiss();
                            }
                        }else {
                            // For other reasons the reported text is the reason's own text, paired
                            // with its type.
                            if(listener!=null) listener.onReasonSelected(reasonItems.get(i).getReasonText(), reasonItems.get(i).getReasonType());
                            dismiss();
                        }
                        break;
                    }
                }
                break;
        }
    }

    /**
     * Adapter callback that shows the free-text field when true and hides it when false. The text
     * is cleared in both cases, so an earlier entry is never submitted with a later choice. The
     * null check covers a call before initViews() has found the field.
     */
    @Override
    public void onReasonSelected(boolean isSelected){
        if(otherReasonInput!=null){
            if(isSelected) {
                otherReasonInput.setVisibility(View.VISIBLE);
                otherReasonInput.setText("");

            }
            else {
                otherReasonInput.setText("");
                otherReasonInput.setVisibility(View.GONE);
            }
        }
    }



}
