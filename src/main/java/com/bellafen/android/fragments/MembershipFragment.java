/*
 * Runs a membership activation screen: a pager of plan benefits with dot indicators, a code field
 * and a join button. onStart requests the benefits for the user's available plan and keeps the
 * root hidden until onEvent(MembershipAdvantagesResponseVO) shows it and builds the pager. A join
 * click sends the user id and code. onEvent(ActivateMembershipVO) then replaces the screen with
 * BenefitsFragment, while onEvent(ErrorVO) shows the error under the field. The join button is
 * enabled only while the code is longer than four characters. A global layout listener, added in
 * onStart and removed in onStop, moves the card up while the soft keyboard is open.
 */
package com.bellafen.android.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.MembershipPagerAdapter;
import com.bellafen.android.model.ActivateMembershipVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.MembershipAdvantagesResponseVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class MembershipFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    MembershipPagerAdapter pagerAdapter;
    ViewPager viewPager;
    LinearLayout dotsContainer;
    ImageView[] dots;
    MembershipAdvantagesResponseVO advantages;
    RelativeLayout topLayout;
    RelativeLayout cardLayout;
    EditText codeInput;
    TextView joinButton;
    TextView errorText;
    ProgressBar progressBar;
    RelativeLayout loadingLayout;
    RelativeLayout containerLayout;
    RelativeLayout cardView;
    /**
     * Screen density, set in onCreateView and used by the layout listener to turn dp into pixels.
     */
    float density;
    /**
     * Arguments as a map; an "activation_code" entry prefills the code field.
     */
    HashMap arguments = new HashMap();

    boolean codeVerified = false;
    /**
     * Set when the benefits response arrives.
     */
    boolean advantagesLoaded = false;
    boolean activating = false;
    /**
     * Kept so onStop can unregister the same listener instance that onStart added.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * A null bundle leaves the fragment without arguments, so no code is prefilled.
     */
    public static MembershipFragment newInstance(Bundle bundle) {
        MembershipFragment fragment = new MembershipFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = AppUtils.getDataFromBundle(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Membership");
        rootView = inflater.inflate(R.layout.membership_fragment, container, false);
        initViews();
        // Must be set before onStart registers the layout listener, which reads it.
        density = getResources().getDisplayMetrics().density;
        // A prefilled code enables the join button whatever its length. The padding is 12 dp
        // rounded down: at density 2.0, 12 × 2 + 0.5 = 24.5 gives 24 px.
        if (arguments != null && arguments.containsKey("activation_code")) {
            String code = arguments.get("activation_code").toString();
            if (AppUtils.isStringDataValid(code)) {
                codeInput.setText(code.toString());
                int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
                joinButton.setBackgroundResource(R.drawable.rounded_cornered_red_bg);
                joinButton.setPadding(padding, padding, padding, padding);
                joinButton.setEnabled(true);
            }
        }
        return addToBaseFragment(rootView);
    }

    public void initViews() {
        viewPager = (ViewPager) rootView.findViewById(R.id.membership_view_pager);
        dotsContainer = (LinearLayout) rootView.findViewById(R.id.membership_view_pager_dots);

        topLayout = (RelativeLayout) rootView.findViewById(R.id.membership_top_layout);
        cardLayout = (RelativeLayout) rootView.findViewById(R.id.membership_cardview);
        codeInput = (EditText) rootView.findViewById(R.id.et_code);
        errorText = (TextView) rootView.findViewById(R.id.tv_error);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_verifying_code);
        progressBar.setVisibility(View.GONE);

        // INVISIBLE rather than GONE keeps the error line's space, so showing an error does not
        // shift the layout.
        errorText.setVisibility(View.INVISIBLE);

        joinButton = (TextView) rootView.findViewById(R.id.tv_join_btn);
        joinButton.setOnClickListener(this);
        // Stays disabled until the text watcher sees more than four characters.
        joinButton.setEnabled(false);

        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
        loadingLayout.setVisibility(View.GONE);

        containerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_container);

        cardView = (RelativeLayout) rootView.findViewById(R.id.membership_cardview);

        // Only page selection matters here: each selected page redraws the dots with that page
        // highlighted.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every edit first resets the field to black text, a grey disabled button and a hidden
            // error, clearing any earlier result. It then enables the red button only when the
            // length exceeds 4: "ABCD" stays disabled, "ABCDE" enables it. Padding is set again
            // after each background change because a new background can replace the view's
            // padding.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                codeInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_color));
                joinButton.setBackgroundResource(R.drawable.rounded_cornered_grey_bg);
                errorText.setVisibility(View.INVISIBLE);
                int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
                joinButton.setPadding(padding, padding, padding, padding);
                joinButton.setEnabled(false);
                if (s != null && s.length() > 4) {
                    joinButton.setBackgroundResource(R.drawable.rounded_cornered_red_bg);
                    joinButton.setPadding(padding, padding, padding, padding);
                    joinButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        forceCustomizeToolbarForMembers(true);
        // Benefits are requested only while none are loaded and the user has plan data; otherwise
        // nothing is fetched and the root stays visible.
        if (advantages == null) {
            HashMap map = new HashMap();
            if (User.getInstance().getAvailablePlanData() != null) {
                showAnimatedProgressBar();
                rootView.setVisibility(View.INVISIBLE);
                map.put("plan_id", User.getInstance().getAvailablePlanData().getPlanId());
                map.put("featured_only", "1");
                ApiRequestFacade.getInstance().getMembershipBenefits(map);
            }
        }
        // A new listener is created on every start, pairing with the removal in onStop.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getActivity() != null) {
                    final Rect r = new Rect();
                    containerLayout.getWindowVisibleDisplayFrame(r);

                    int screenHeight = containerLayout.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    // Example: with a 2000 px root and r.bottom at 1200, keypadHeight is 800. That
                    // exceeds 15% of 2000 (300), so the keyboard counts as shown.
                    Log.d("membership_fragment", "keypadHeight = " + keypadHeight);

                    if (keypadHeight > screenHeight * 0.15) { // keypad taken as shown above 15% of the screen height

                        // Keyboard open: the card's top margin becomes −25 dp. At density 2.0, −50
                        // + 0.5 = −49.5 truncates toward zero to −49 px.
                        final int pixels = (int) (-25 * density + 0.5f);
                        Animation translate = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                // Every frame sets the same final margin; interpolatedTime is not
                                // used, so the card does not slide. Only a changed margin is set,
                                // since each new layout pass starts this animation again.
                                if (((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).topMargin != pixels) {
                                    // Fresh params carry only the top margin, so any other layout
                                    // rules on the card are replaced.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = pixels * 1;
                                    cardView.setLayoutParams(params);
                                }
                            }
                        };
                        translate.setDuration(500);
                        cardView.startAnimation(translate);

                    } else {

                        // Keyboard closed: the card returns to a 215 dp top margin, 430 px at
                        // density 2.0.
                        final int pixels = (int) (215 * density + 0.5f);
                        Animation translate = new Animation() {
                            @Override
                            protected void applyTransformation(float interpolatedTime, Transformation t) {
                                if (((ViewGroup.MarginLayoutParams) cardView.getLayoutParams()).topMargin != pixels) {
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = pixels * 1;
                                    cardView.setLayoutParams(params);
                                }
                            }
                        };
                        translate.setDuration(500);
                        cardView.startAnimation(translate);
                    }
                } else {
                    // When the fragment is detached, the card gets the 215 dp margin directly,
                    // without an animation.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int pixels = (int) (215 * density + 0.5f);
                    params.setMargins(0, pixels, 0, 0);
                    cardView.setLayoutParams(params);
                }
            }
        };
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (layoutListener != null) {
            // Cleared after removal so a later onStop skips the call until onStart registers a new
            // listener.
            containerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListener = null;
        }
    }

    public void onEvent(MembershipAdvantagesResponseVO response) {
        // The flag is set just before it is checked, so every response hides the progress bar and
        // shows the root; the pager is built only for a non-null response.
        advantagesLoaded = true;
        this.advantages = response;
        if (advantagesLoaded) {
            hideAnimatedProgressBar();
            rootView.setVisibility(View.VISIBLE);
            if (response != null) {
                setupPager();
            }
        }
    }

    public void onEvent(ActivateMembershipVO response) {
        // The loading overlay is hidden and join is re-enabled before the response is checked, so
        // a null response leaves the form ready for another try.
        hideFragmentProgressBar();
        this.loadingLayout.setVisibility(View.GONE);
        this.joinButton.setEnabled(true);
        if (response != null) {
            progressBar.setVisibility(View.GONE);
            if (response.getSelectedPlanDetailsVO() != null) {
                // Stores the selected plan, marks the code green and swaps in BenefitsFragment.
                // The "membership_fragment" back stack entry lets Back return to this screen.
                User.getInstance().setSelectedPlanData(response.getSelectedPlanDetailsVO());
            }
            codeInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_87_percent));
            getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, BenefitsFragment.newInstance(), BenefitsFragment.TAG).addToBackStack("membership_fragment").commit();
        }
    }

    @Override
    public void onEvent(ErrorVO error) {
        hideFragmentProgressBar();
        this.loadingLayout.setVisibility(View.GONE);
        this.joinButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        if (AppUtils.isStringDataValid(error.getErrorMessage())) {
            errorText.setText(error.getErrorMessage());
        } else {
            errorText.setText("Invalid Code");
        }
        codeInput.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_color_87));
    }

    /**
     * Order matters: the adapter is set, then the dots array is sized, then the dots are drawn
     * with page 0 selected.
     */
    public void setupPager() {
        setupAdapter();
        createDots();
        updateDots(0);
    }

    /**
     * Builds the adapter only once; later calls do nothing, and onResume reattaches the existing
     * one.
     */
    public void setupAdapter() {
        if (advantages != null) {
            if (pagerAdapter == null) {
                pagerAdapter = new MembershipPagerAdapter(advantages.getData(), getActivity());
                viewPager.setAdapter(pagerAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_join_btn:
                // Join does nothing without available plan data.
                if (User.getInstance().getAvailablePlanData() != null) {
                    this.errorText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.GONE);
                    HashMap map = new HashMap();
                    map.put("user_id", User.getInstance().getId());
                    map.put("activation_code", codeInput.getText().toString());
                    // Hiding the keyboard lets the layout listener move the card back down while
                    // the request runs.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    // Stays disabled until a response or error handler enables it again, so the
                    // code cannot be sent twice meanwhile.
                    this.joinButton.setEnabled(false);
                    showFragmentProgressBar();
                    ApiRequestFacade.getInstance().activateMembership(map);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideFragmentProgressBar();
        this.loadingLayout.setVisibility(View.GONE);
        // Restores the join state with the same "more than four characters" rule, for example
        // after returning from BenefitsFragment.
        if (codeInput != null && AppUtils.isStringDataValid(codeInput.getText().toString()) && codeInput.getText().toString().length() > 4) {
            this.joinButton.setEnabled(true);
        } else {
            this.joinButton.setEnabled(false);
        }
        // Falls back to "MEMBER PASS" when the plan has no valid title.
        String title = "MEMBER PASS";
        if (User.getInstance().getAvailablePlanData() != null && AppUtils.isStringDataValid(User.getInstance().getAvailablePlanData().getPlanTitle())) {
            title = User.getInstance().getAvailablePlanData().getPlanTitle();
        }
        ((BaseActivity) getActivity()).getToolBarTitle().setText(title);
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        // The view may be new after a return from the back stack, so the existing adapter is
        // attached to it again.
        if (pagerAdapter != null) {
            viewPager.setAdapter(pagerAdapter);
        }
        if (advantages != null) {
            setupPager();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The array is sized to the benefit count and stays null for an empty list, in which case
     * updateDots draws nothing.
     */
    public void createDots() {
        if (advantages != null && advantages.getData() != null && advantages.getData().size() != 0) {
            dots = new ImageView[advantages.getData().size()];
        }
    }

    public void updateDots(int selectedPosition) {
        // Skipped while the fragment is not visible. Every call rebuilds all dot views: with 3
        // benefits and position 1, only the second dot gets the selected drawable.
        if (dots != null && isVisible()) {
            dotsContainer.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new ImageView(getActivity());
            }

            for (int i = 0; i < dots.length; i++) {
                if (selectedPosition == i) {
                    dots[i].setBackgroundResource(R.drawable.membership_dots_selected);
                } else {
                    dots[i].setBackgroundResource(R.drawable.membership_dots_unselected);
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // These margins are raw pixels, not dp, so the spacing varies with density.
                params.leftMargin = 3;
                params.rightMargin = 3;
                dots[i].setLayoutParams(params);
                dotsContainer.addView(dots[i]);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pops the screen tag pushed in onCreateView and undoes the toolbar customization that
        // onStart applies.
        MixPanelStorage.getInstance().removeTag();
        undoCustomizeToolbarForMembers(true);
    }
}
