/*
 * Asks the user to confirm deleting a review and acts on the arguments copied into dataMap in
 * onCreate. review_status picks the confirm path, and the listener is optional on both paths. The
 * confirm and cancel buttons both dismiss the dialog.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.LocalDataStore;

import java.util.HashMap;

/**
 * Confirms deleting a review. Drafts are handled locally; any other review goes to the listener
 * and a deleteReview request.
 */
public class ReviewDeleteDialogFragment extends BaseFragment implements View.OnClickListener
{
    public static final String TAG = ReviewDeleteDialogFragment.class.getSimpleName();

    /**
     * Starts empty so onClick's lookups work without arguments; with an empty map confirm takes
     * the server path with a null review id.
     */
    HashMap dataMap = new HashMap();
    ReviewDeleteListener listener;
    View dialogView;
    TextView confirmButton;
    TextView cancelButton;


    public static ReviewDeleteDialogFragment newInstance(Bundle data)
    {
        ReviewDeleteDialogFragment fragment = new ReviewDeleteDialogFragment();

        if (data != null)
        {
            fragment.setArguments(data);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            dataMap = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        MixPanelStorage.getInstance().addScreenTagToPathArray("DeleteReviewDialog");
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.review_delete_popup_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView)
                .create();
        // bindViews only needs dialogView, which is inflated above.
        bindViews();
        return dialog;
    }

    public void bindViews()
    {
        confirmButton = (TextView) dialogView.findViewById(R.id.delete_yes);
        cancelButton = (TextView) dialogView.findViewById(R.id.delete_cancel);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.delete_yes:

                // Only the exact value DRAFTS selects the local path; a missing status falls to
                // the server request.
                if (dataMap.get("review_status") != null && dataMap.get("review_status").equals
                        ("DRAFTS"))
                {
                    ReviewVO review = new ReviewVO();

                    // Ids are copied only when present and valid, so the draft object may carry
                    // neither.
                    if (dataMap.get("object_id") != null && AppUtils.isStringDataValid(dataMap.get("object_id").toString()))
                    {
                        review.setObjectId(dataMap.get("object_id").toString());
                    }

                    if (dataMap.get("review_id") != null && AppUtils.isStringDataValid(dataMap.get("review_id").toString()))
                    {
                        review.setReviewId(dataMap.get("review_id").toString());
                    }

                    // Hands the draft to the local store with a true flag; no network request is
                    // made on this path.
                    LocalDataStore.getInstance().saveReviewDraft(review, true);

                    if (listener != null)
                    {
                        listener.onDraftDeleted();
                    }
                }
                else
                {
                    // The request carries only review_id, which is null if the arguments lacked
                    // it.
                    HashMap map = new HashMap();
                    map.put("review_id", dataMap.get("review_id"));

                    // Like the draft branch, the listener is notified only when one is set.
                    if (listener != null)
                    {
                        listener.onReviewDeleted();
                    }
                    // deleteReview is sent after the listener call, and nothing here waits for its
                    // result.
                    ApiRequestFacade.getInstance().deleteReview(map);
                }

                // Dismisses on both confirm paths.
                dismiss();

                break;

            case R.id.delete_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(ReviewDeleteListener listener)
    {
        this.listener = listener;
    }

    /**
     * Each confirm fires one method, onDraftDeleted for drafts and onReviewDeleted otherwise, when
     * a listener is set.
     */
    public interface ReviewDeleteListener
    {
        public void onDraftDeleted();

        public void onReviewDeleted();
    }
}
