/*
 * Shows the detail screen for one look: a paged image gallery, a title, a description, an optional
 * details dialog, an optional action button and a favourite toggle. onCreate turns the arguments
 * into the params map, which both the fetch and the favourite requests send. If no category is
 * held yet, onStart calls fetchLook, which re-sends the request each second until
 * onEvent(LooksCategory) takes the first sub-category, builds the pager adapter and calls
 * bindLookDetails. That method derives the labels, the visibility of each control and the details
 * text from the sub-category's attributes. Favourite clicks call toggleFavourite, and the reply in
 * onEvent(FavouriteLookVO) updates the icon and the stored preferences.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.MixpanelProperties;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.LooksPagerAdapter;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.FavouriteLookVO;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LookSubCategory;
import com.bellafen.android.model.LooksAttributes;
import com.bellafen.android.model.LooksCategory;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;
import java.util.List;

public class LookDetailFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener {
    public static final String TAG = LookDetailFragment.class.getSimpleName();
    private ViewPager imagePager;
    private TextView detailsButton;
    private TextView bookButton;
    private TextView subText;
    private TextView mainText;
    private LooksPagerAdapter adapter;

    private LooksCategory category;
    private LookSubCategory subCategory;
    private List<LooksAttributes> attributes;
    /**
     * Built from the arguments. It must hold "collection_object_id" for the favourite calls, and
     * toggleFavourite later adds its own keys to it.
     */
    private HashMap params;
    private String title;

    /**
     * Label for the action button when the action_intent attribute has no valid title of its own.
     */
    private String bookButtonText = "DONE";
    private String actionValue;
    private boolean hasAction = false;
    private boolean hasContent = false;

    private RelativeLayout backLayout;
    private ImageView backButton;
    private ImageView favButton;
    private boolean favourited;

    /**
     * Styled text built by bindLookDetails from the content attributes and shown in the details
     * dialog. It is reset to empty on each bind.
     */
    CharSequence description = "";
    TextView dialogTitle;
    TextView dialogDescription;
    TextView dialogOkButton;
    Dialog detailsDialog;
    /**
     * True while a fetch is pending. onEvent(LooksCategory) only acts while it is set, which keeps
     * later replies from duplicate retry requests from binding twice.
     */
    private boolean loading = false;

    private TabLayout tabLayout;

    NotificationDLHelper notificationHelper;
    private SharedPreferences settings;
    private SharedPreferences.Editor settingsEditor;

    /**
     * Cleared by the first LooksCategory reply. An ErrorVO reply does not clear it, so retries
     * continue after an error.
     */
    private boolean autoRetry = true;

    public static LookDetailFragment newInstance(Bundle arguments) {
        LookDetailFragment fragment = new LookDetailFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = new HashMap<>();
        if (getArguments() != null) {
            // Replaces the empty map made above, so params is never null once onCreate has run.
            params = AppUtils.getDataFromBundle(getArguments());
        }

        settings = getActivity().getSharedPreferences("Settings", Context.MODE_PRIVATE);
        settingsEditor = settings.edit();
        settingsEditor.putString("", "");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.looks_detail_fragment, container, false);
        bindViews(view);

        return addToBaseFragment(view);
    }

    public void bindViews(View view) {
        imagePager = (ViewPager) view.findViewById(R.id.vp_look_detail_image);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        // The second argument lets the tab indicators follow the pager's adapter when the adapter
        // is set or changed.
        tabLayout.setupWithViewPager(imagePager, true);
        detailsButton = (TextView) view.findViewById(R.id.tv_details);
        bookButton = (TextView) view.findViewById(R.id.tv_book_this_look);
        subText = (TextView) view.findViewById(R.id.tv_sub_text);
        mainText = (TextView) view.findViewById(R.id.tv_main_text);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_look_detail_back_layout);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        favButton = (ImageView) view.findViewById(R.id.iv_fav);

        bookButton.setOnClickListener(this);
        detailsButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        favButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        MixPanelStorage.getInstance().addScreenTagToPathArray("LooksDetail");
        // A category kept from an earlier start is re-bound without a new request. Only the first
        // start, or one where no reply ever arrived, fetches.
        if(category == null){
            fetchLook();
        }else{
            if (adapter == null) {
                // With no sub-categories, adapter stays null, and the pager below is set to no
                // adapter.
                if(category != null && category.getLookSubCategoryList() != null && category.getLookSubCategoryList().size() > 0 ) {
                    subCategory = category.getLookSubCategoryList().get(0);
                    adapter = new LooksPagerAdapter(getChildFragmentManager(), getActivity(), subCategory, null);
                }
            }
            bindLookDetails();
            imagePager.setAdapter(adapter);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity must be a BaseActivity, since the navigation calls here and in
        // updateNavigation cast to it.
        if(getActivity() != null) {
            ((BaseActivity) getActivity()).addNavToFragment();
            ((BaseActivity) getActivity()).setNavDrawer();
            updateNavigation(getActivity());

        }
    }

    public void fetchLook() {
        showAnimatedProgressBar();
        loading = true;
        // Each call adds a new request to the fragment's request set. Retries do not cancel
        // earlier ones, so several replies may arrive.
        fragmentRequestSet.add(ApiRequestFacade.getInstance().getFormattedCollections(params));

        // Keep re-requesting every second until a response arrives
        if(autoRetry){
            // Trace: request 1 at 0 s and request 2 at 1 s. Reply 1 at 1.5 s clears autoRetry and
            // loading, so the queued check stops the loop and reply 2 is ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The loop also ends once the fragment is no longer visible, and it does not
                    // restart by itself.
                    if(autoRetry && isVisible()){
                        fetchLook();
                    }
                }
            }, 1000);
        }

    }

    public void onEvent(LooksCategory looks) {
        autoRetry = false;
        if (loading) {
            loading = false;
            hideAnimatedProgressBar();
            favButton.setVisibility(View.VISIBLE);
            // A reply with no sub-categories only hides the progress bar and shows the favourite
            // icon. The old category stays, and nothing is re-bound.
            if (looks != null && looks.getLookSubCategoryList() != null && looks.getLookSubCategoryList().size() > 0) {
                MixpanelProperties properties = new MixpanelProperties();
                properties.addProperty("InspirationId", looks.getLookSubCategoryList().get(0).getId())
                        .addProperty("WithCart", "No")
                        .addProperty("IsCartEmpty", "Yes");
                MixPanelStorage.getInstance().sendMixPanelProperties("Inspiration", properties);

                category = looks;
                // Only the first sub-category is shown, in both the pager and the text fields.
                subCategory = category.getLookSubCategoryList().get(0);
                adapter = new LooksPagerAdapter(getChildFragmentManager(), getActivity(), subCategory, null);

                imagePager.setAdapter(adapter);

                bindLookDetails();
            }
        }
    }

    public void bindLookDetails() {
        // The tab indicators appear only for two or more gallery images, since a single page needs
        // no paging dots.
        if (subCategory.getGalleryImages() != null && subCategory.getGalleryImages().size() >= 2) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        if (AppUtils.isStringDataValid(subCategory.getTitle())) {
            mainText.setText(subCategory.getTitle());
            title = subCategory.getTitle();
        } else {
            mainText.setVisibility(View.GONE);
        }

        // toString() makes this compare the same way whatever type getIsFavourited returns. It
        // only needs to be non-null.
        if (subCategory.getIsFavourited().toString().equalsIgnoreCase("true")) {
            favButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_selected));
            favourited = true;
        } else {
            favButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmark_empty));
            favourited = false;
        }

        if (AppUtils.isStringDataValid(subCategory.getDescription())) {
            subText.setText(subCategory.getDescription());
        } else {
            subText.setVisibility(View.GONE);
        }

        attributes = subCategory.getAttributes();
        description = "";
        // Example: [content "Hair"/"Layered", action_intent "Book now"] gives description
        // "Hair\nLayered\n\n", a visible details button and a book button reading "BOOK NOW".
        for (int i = 0; i < attributes.size(); i++) {
            // Types are matched without regard to case. Attributes of any other type are passed
            // over.
            if (attributes.get(i).getAttributeTypeText().equalsIgnoreCase("content")) {
                hasContent = true;
                SpannableString title = null;
                SpannableString detail = null;
                if (AppUtils.isStringDataValid(attributes.get(i).getAttributeTitle())) {
                    title = new SpannableString(attributes.get(i).getAttributeTitle() + "\n");
                    // The colour span covers only the title text, not the trailing newline
                    // appended above.
                    title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_87_percent)),
                            0, attributes.get(i).getAttributeTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                if (AppUtils.isStringDataValid(attributes.get(i).getAttributeDescription())) {
                    detail = new SpannableString(attributes.get(i).getAttributeDescription() + "\n\n");
                    detail.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.black_38_percent)),
                            0, attributes.get(i).getAttributeDescription().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                CharSequence attribute = TextUtils.concat(title, detail);
                description = TextUtils.concat(description, attribute);

            } else if (attributes.get(i).getAttributeTypeText().equalsIgnoreCase("action_intent")) {
                hasAction = true;
                // If several action_intent attributes exist, the last one's value and title win.
                actionValue = attributes.get(i).getAttributeValue();
                if (AppUtils.isStringDataValid(attributes.get(i).getAttributeTitle())) {
                    bookButtonText = attributes.get(i).getAttributeTitle();
                }
            }
        }
        if (hasContent) {
            detailsButton.setVisibility(View.VISIBLE);
        } else {
            detailsButton.setVisibility(View.GONE);
        }
        if (hasAction) {
            bookButton.setText(bookButtonText);
            bookButton.setAllCaps(true);
            bookButton.setVisibility(View.VISIBLE);
        } else {
            bookButton.setVisibility(View.GONE);
        }

    }


    private void updateNavigation(Activity activity) {
        if (activity != null) {
            ((BaseActivity) getActivity()).getAppBar().setVisibility(View.GONE);
            if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null) {
                // The back arrow depends on whether the current user has selected plan data.
                // Without a User instance, the grey arrow is used.
                backButton.setImageResource(R.drawable.member_back_arrow);

            } else {
                backButton.setImageResource(R.drawable.back_arrow_grey);
            }

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ((BaseActivity) getActivity()).getAppBar().setVisibility(View.VISIBLE);
    }

    @Override
    public void onEvent(ErrorVO errorVO) {
        // Only hides the progress bar; loading stays true, so a later LooksCategory reply is still
        // bound.
        hideFragmentProgressBar();
    }

    @Override
    public void onClick(View v) {
        MixpanelProperties properties = new MixpanelProperties();
        switch (v.getId()) {
            case R.id.rl_look_detail_back_layout:
                if(getActivity() != null) {
                    ((BaseActivity) getActivity()).onBackPressed();
                }
                break;
            case R.id.tv_details:
                MixPanelStorage.getInstance().setSourceProperties("Inspiration",subCategory.getId(),"DetailsButtonClick");
                properties.addProperty("InspirationId", subCategory.getId());
                MixPanelStorage.getInstance().sendMixPanelProperties("InspirationDetails", properties);
                // A new dialog is built on every click from the title and description kept by the
                // last bindLookDetails call.
                detailsDialog = new Dialog(getActivity());
                detailsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                detailsDialog.setContentView(R.layout.look_details_dialog);
                dialogTitle = (TextView) detailsDialog.findViewById(R.id.tv_look_details_title);
                dialogDescription = (TextView) detailsDialog.findViewById(R.id.tv_look_details_description);
                dialogOkButton = (TextView) detailsDialog.findViewById(R.id.tv_ok_btn);

                if (AppUtils.isStringDataValid(title)) {
                    dialogTitle.setText(title);

                } else {
                    dialogTitle.setVisibility(View.GONE);
                }
                dialogDescription.setText(description);

                dialogOkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsDialog.dismiss();
                    }
                });

                detailsDialog.show();
                break;
            case R.id.tv_book_this_look:
                MixPanelStorage.getInstance().setSourceProperties("Inspiration",subCategory.getId(),"BookTheLookClick");
                // With no valid action value, the click is only recorded and nothing opens.
                if (AppUtils.isStringDataValid(actionValue)) {
                    if (notificationHelper == null) {
                        // Made once and reused. Passing this as the listener routes the resolved
                        // screen back to showScreen.
                        notificationHelper = new NotificationDLHelper(null, this);
                    }
                    GCMDataHolder holder = notificationHelper.resolveStringData(actionValue);
                    notificationHelper.resolveHolder(holder);

                }
                break;
            case R.id.iv_fav:
                properties.addProperty("InspirationId", subCategory.getId());
                // The reported value is the state after the toggle: a look not yet favourited is
                // sent as "Yes".
                if(!favourited) {
                    properties.addProperty("Bookmarked", "Yes");
                }else {
                    properties.addProperty("Bookmarked", "No");
                }
                MixPanelStorage.getInstance().sendMixPanelProperties("MarkFavourite", properties);
                toggleFavourite();
            break;

        }

    }

    public void onEvent(FavouriteLookVO vo) {
        // Status "1" means the look is now favourited. Any other status shows it as not
        // favourited.
        if (vo.getStatus().equalsIgnoreCase("1")) {
            favourited = true;
            favButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.favourite_selected));
            // Both the state flag and the collection id are written to the "Settings" preferences.
            // apply() saves them without waiting.
            settingsEditor.putString("", "true");
            settingsEditor.putString("-1", params.get("collection_object_id").toString());
        } else {
            favourited = false;
            favButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.bookmark_empty));
            settingsEditor.putString("", "false");
            settingsEditor.putString("-1", params.get("collection_object_id").toString());
        }
        settingsEditor.apply();
    }

    public void toggleFavourite() {
        if (!favourited) {
            // The keys are written into the same params map that fetchLook sends, so they remain
            // in it for any later request.
            String key = params.get("collection_object_id").toString();
            params.put("object_type", "26");
            params.put("active", "1");
            params.put("object_id", key);

            // active "1" adds the favourite through markFavourite, while the other branch sends
            // active "0" through markFavouriteTagged.
            fragmentRequestSet.add(ApiRequestFacade.getInstance().markFavourite(params));
        } else {
            String key = params.get("collection_object_id").toString();
            params.put("object_type", "26");
            params.put("active", "0");
            params.put("object_id", key);

            fragmentRequestSet.add(ApiRequestFacade.getInstance().markFavouriteTagged(params));
        }
    }

    /**
     * Starts the resolved screen with the holder under "data_holder" and the fragment tag under
     * "displayFragment".
     */
    @Override
    public void showScreen(Class screen, String displayFragment, GCMDataHolder holder) {
        Intent i = new Intent(getActivity(), screen);
        i.putExtra("data_holder", holder);
        i.putExtra("displayFragment", displayFragment);
        startActivity(i);
    }


}
