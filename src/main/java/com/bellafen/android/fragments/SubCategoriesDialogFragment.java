/*
 * Shows a category's name, icon and list of subcategories in a sized dialog, and reports the
 * chosen subcategory to a listener. newInstance stores the list, name and icon URL in the
 * arguments, and onCreate reads them back into fields. onCreateDialog inflates the view and binds
 * those fields, and onStart sizes the window once the dialog exists. A tap in the adapter arrives
 * at onSubCategoryClick, which forwards it to the listener given through setListener and then
 * dismisses the dialog. The listener therefore has to be set before the user can tap.
 */
package com.bellafen.android.fragments;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.adapters.SubCategoryAdapter;
import com.bellafen.android.model.SubCategory;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.util.ArrayList;

public class SubCategoriesDialogFragment extends BaseFragment implements SubCategoryAdapter.OnSubCategoryClickListener {

    /**
     * Used as the screen name passed to MixPanelHelper.setUserLastScreen.
     */
    public static final String TAG = SubCategoriesDialogFragment.class.getSimpleName();

    CircularNetworkImageView categoryIcon;

    TextView categoryNameView;

    RecyclerView recyclerView;

    String categoryName;
    String categoryImageUrl;

    private ArrayList<SubCategory> subCategories;

    SubCategorySelectionListener listener;

    public static SubCategoriesDialogFragment newInstance(ArrayList<SubCategory> subCategoryList, String categoryName, String categoryIconUrl) {
        SubCategoriesDialogFragment subCategoriesDialogFragment = new SubCategoriesDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("subcategory", subCategoryList);
        args.putString("category_name",categoryName);
        args.putString("category_image",categoryIconUrl);
        subCategoriesDialogFragment.setArguments(args);
        return subCategoriesDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MixPanelHelper.setUserLastScreen(TAG);
        // The arguments are read back under the same keys newInstance wrote them with.
        subCategories = getArguments().getParcelableArrayList("subcategory");
        categoryName = getArguments().getString("category_name");
        categoryImageUrl = getArguments().getString("category_image");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent because the dialog builder attaches the view itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.sub_categories_dialog_fragment, null);

        // Setup dialog build
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(view);

        // Binding here relies on onCreate having filled the name, URL and list fields first.
        bindViews(view);

        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set width & height of a dialog
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The window background is made transparent so that only the inflated layout's own
        // background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The window takes 85% of the screen width and 80% of the height, and the cast truncates
        // the cut. On a 1080×1920 display, the width is 1080 − 162 = 918 and the height is 1920 −
        // 384 = 1536.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels - (int) (displayMetrics.widthPixels * 0.15), displayMetrics.heightPixels - (int) (displayMetrics.heightPixels * 0.2));

    }

    private void bindViews(View view) {
        categoryIcon = (CircularNetworkImageView) view.findViewById(R.id.dialog_category_image);
        categoryNameView = (TextView) view.findViewById(R.id.dialog_category_name);
        categoryNameView.setText(categoryName);
        recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler_view);
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupRecyclerAdapter();
        // An invalid URL clears any image request by passing nulls, so the default resource set
        // afterwards is what shows.
        if (AppUtils.isStringDataValid(categoryImageUrl)) {
            categoryIcon.setImageUrl(categoryImageUrl, VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        } else {
            categoryIcon.setImageUrl(null, null);
        }
        categoryIcon.setDefaultImageResId(R.drawable.empty_state_categories);

    }

    public void setListener(SubCategorySelectionListener listener) {
        this.listener = listener;
    }

    /**
     * The adapter receives this fragment as its click listener, which routes taps to
     * onSubCategoryClick.
     */
    public void setupRecyclerAdapter() {
        SubCategoryAdapter adapter = new SubCategoryAdapter(subCategories, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onSubCategoryClick(SubCategory subCategory) {
        Log.d("tag", "clicked");
        // The listener is called before the dialog is dismissed, so it receives the choice while
        // the dialog is still showing.
        listener.onSubCategorySelected(subCategory);
        dismiss();
    }


    /**
     * Implemented by whoever opens the dialog, to receive the single subcategory the user picks.
     */
    public interface SubCategorySelectionListener {
        void onSubCategorySelected(SubCategory subCategory);
    }

}
