/*
 * Shows a dialog of no-show reasons parsed from a JSON string and passes the chosen reason's text
 * to a ReasonSelectionListener. newInstance stores the string, onCreate parses it into reasons,
 * and onCreateDialog inflates the layout and calls initViews, which sizes the list and attaches a
 * ReasonListAdapter. Submit reads the adapter's items for a selected entry.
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
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.adapters.ReasonListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog listing no-show reasons passed to newInstance. Submit reports the selected reason to the
 * listener from setListener; a recreated dialog has no listener, and Submit then only closes it.
 */
public class NoShowReasonDialog extends BaseFragment implements View.OnClickListener
{
    RecyclerView reasonsList;
    TextView submitButton, cancelButton;
    View dialogView;
    ArrayList<NoShowReason> reasons;
    ReasonListAdapter adapter;
    ReasonSelectionListener listener;

    /**
     * The string is stored as given. onCreate parses it as a JSON array of reason objects.
     */
    public static NoShowReasonDialog newInstance(String reasons) {
        NoShowReasonDialog reasonDialog = new NoShowReasonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("noShowReasons", reasons);
        reasonDialog.setArguments(bundle);
        return reasonDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MixPanelStorage.getInstance().addScreenTagToPathArray("NoShowReason");

        // The view is inflated with no parent because AlertDialog.Builder supplies the container
        // through setView.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.reasons_dialog, null);

        // Must run after dialogView is inflated and after onCreate has filled reasons, since it
        // reads both.
        initViews();
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        return builder.create();
    }

    public void setListener(ReasonSelectionListener listener) {
        this.listener = listener;
    }

    public void initViews() {
        reasonsList = (RecyclerView) dialogView.findViewById(R.id.no_show_reasons_scroll);

        reasonsList.setLayoutManager(new LinearLayoutManager(getActivity()));

        cancelButton = (TextView) dialogView.findViewById(R.id.cancel_btn);
        submitButton = (TextView) dialogView.findViewById(R.id.submit_btn);

        cancelButton.setOnClickListener(NoShowReasonDialog.this);
        submitButton.setOnClickListener(NoShowReasonDialog.this);

        float pixels;
        Resources resources = getResources();

        // The list gets 50dp per reason, capped at six rows. For example, 4 reasons give 200dp and
        // 9 reasons give 300dp, converted to pixels with the display density; beyond six the list
        // scrolls inside that height.
        if (reasons.size() <= 6)
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, reasons.size() * 50, resources.getDisplayMetrics());
        else
            pixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6 * 50, resources.getDisplayMetrics());

        reasonsList.getLayoutParams().height = (int) pixels;

        // With no reasons no adapter is attached, adapter stays null, and Submit's loop does
        // nothing.
        if (reasons != null && reasons.size() > 0) {
            adapter = new ReasonListAdapter(reasons);
            reasonsList.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replaces the dialog window's default background with a transparent one so only the
        // inflated layout's own drawing shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String reasons = getArguments().getString("noShowReasons");

        // When the argument is missing, reasons stays null.
        if (reasons != null)
            this.reasons = parseReasons(reasons);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.submit_btn:
            {
                // The first selected item wins, and the dialog closes only then. With nothing
                // selected, Submit leaves the dialog open.
                for (int i = 0; adapter != null && i < adapter.items.size(); i++) {
                    if (adapter.items.get(i).isSelected()) {
                        if (listener != null)
                            listener.onReasonSelected(adapter.items.get(i).getReason());
                        dismiss();
                        break;
                    }
                }
            }
            break;

            case R.id.cancel_btn:
            {
                dismiss();
            }
            break;
        }
    }

    /**
     * Array elements that are not objects are skipped, and missing keys become empty strings
     * through optString. Malformed JSON fails in the JSONArray constructor, so the method returns
     * an empty list.
     */
    public ArrayList<NoShowReason> parseReasons(String jsonData) {
        ArrayList<NoShowReason> reasons = new ArrayList<>();

        try {
            JSONArray reasonArray = new JSONArray(jsonData);

            if(reasonArray != null) {
                for (int i = 0; i < reasonArray.length(); i++) {
                    JSONObject o = reasonArray.optJSONObject(i);

                    if (o != null) {
                        NoShowReason r = new NoShowReason();
                        r.setReasonType(o.optString("reason_type"));
                        r.setReason(o.optString("reason"));
                        reasons.add(r);
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return reasons;
    }

    /**
     * One reason row. selected is the flag Submit looks for, and reasonType is stored but not read
     * here.
     */
    public class NoShowReason {
        String reason;
        boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        String reasonType;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setReasonType(String reasonType) {
            this.reasonType = reasonType;
        }
    }

    /**
     * Receives only the reason text, not its type.
     */
    public interface ReasonSelectionListener {
        void onReasonSelected(String reason);
    }
}
