/*
 * Runs a search screen that borrows the host activity's toolbar search field and clear button
 * instead of owning its own input. Text typed there is debounced and sent as a search request, and
 * results handed to onEvent fill a vertical list. Tapping a result resolves its URI through a
 * helper, which reports back through showScreen so the chosen screen can be launched as a new
 * activity. onResume hides the usual toolbar title, subtitle and search icon and slides the search
 * layout in, onStop restores them, and the watcher added in onCreate is removed in onDestroy.
 */
package com.bellafen.android.fragments;

import android.animation.Animator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.SearchDialogAdapter;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.SearchDialogItemVO;
import com.bellafen.android.model.SearchDialogResponseVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.HashMap;

public class SearchDialogFragment extends BaseFragment implements NotificationDLHelper.DataResolverListener, SearchDialogAdapter.SearchItemListener {

    public static final String TAG = SearchDialogFragment.class.getName();

    View rootView;

    RecyclerView recyclerView;

    SearchDialogAdapter adapter;

    EditText searchEditText;

    ImageView clearButton;

    /**
     * Kept in a field so onDestroy can remove this exact watcher from the toolbar field, which
     * belongs to the activity rather than to this fragment.
     */
    private TextWatcher searchTextWatcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("SearchDialog");
        rootView = inflater.inflate(R.layout.search_dialog_fragment, container, false);
        initRecyclerView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host to BaseActivity to reach its toolbar field, so hosting this fragment in
        // any other activity type throws a ClassCastException here.
        searchEditText = ((BaseActivity) getActivity()).mToolbarSearchEditText;
        searchEditText.requestFocus();
        // If the field already holds two or more characters, for example text left from an earlier
        // search, a request goes out at once instead of waiting for the next keystroke.
        if(searchEditText.getText().toString() != null && searchEditText.getText().toString().length() >= 2){
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("str",searchEditText.getText().toString());
            params.put("vertical","salons-spas");
            ApiRequestFacade.getInstance().searchDialog(params);
        }
        clearButton = ((BaseActivity) getActivity()).clearSearch;
        if(User.getInstance().getSelectedPlanData()!=null)
            searchEditText.setTextColor(ContextCompat.getColor(getActivity(),R.color.white_color));
        searchEditText.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        // Debounces typing: each change cancels the pending request and schedules a new one 500 ms
        // later. Typing "spa" at 100 ms per key sends one request for "spa", 500 ms after the "a";
        // text shorter than two characters sends nothing.
        searchEditText.addTextChangedListener(searchTextWatcher = new TextWatcher() {
            private Handler handler = new Handler();
            private long delayMillis = 500;
            private Runnable pendingRunnable;
            private int minLength = 2;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence text, int start, int before, int count) {

                if (pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }

                // Prepare pending runnable
                pendingRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // Uses the text captured at the change that scheduled this runnable, which
                        // is the latest text, since any earlier runnable was cancelled.
                        if(text != null && text.toString().length() >= minLength) {
                            HashMap<String, String> params = new HashMap<String, String>();
                            params.put("str", text.toString());
                            params.put("vertical", "salons-spas");
                            ApiRequestFacade.getInstance().searchDialog(params);
                        }
                    }
                };

                // Modify handler pending runnable
                handler.postDelayed(pendingRunnable, delayMillis);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.GONE);
        ((BaseActivity)getActivity()).getToolBarSubtitle().setVisibility(View.GONE);
        ((BaseActivity)getActivity()).mToolbarSearchIcon.setVisibility(View.GONE);
        ((BaseActivity)getActivity()).showBackButtonForMembers();
        animateSearchLayoutIn();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the borrowed views and brings back the normal toolbar so the next screen does not
        // inherit the search state.
        searchEditText.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).getToolBarSubtitle().setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).mToolbarSearchIcon.setVisibility(View.VISIBLE);
        ((BaseActivity)getActivity()).showHamburgerIconForMembers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both may be null if creation failed before they were set, so detaching is guarded.
        if (searchEditText != null && searchTextWatcher != null) {
            searchEditText.removeTextChangedListener(searchTextWatcher);
        }
    }

    public void onEvent(SearchDialogResponseVO searchDialogResponseVO) {
        // Each response builds a fresh adapter that replaces the previous one, and passes this
        // fragment so taps reach onItemSelected.
        adapter = new SearchDialogAdapter(searchDialogResponseVO.getSearchDialogItems(), false, this);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void initRecyclerView() {

        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_dialog_fragment_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.hasFixedSize();

    }

    /**
     * Shows the search layout and, on API 14 and above, slides it in from the right.
     */
    public void animateSearchLayoutIn(){
        ((BaseActivity)getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            if(getActivity() != null) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            }
            // Converts 370 density-independent pixels to screen pixels, e.g. density 2.0 gives 740
            // px. The layout first jumps that far right with zero duration, then its end callback
            // animates it back to 0 over 250 ms.
            final float slideDistance = 370 * displayMetrics.density;
            float endLocation = 1*slideDistance;
            ((BaseActivity)getActivity()).mToolbarSearchLayout.animate().translationX(endLocation).setDuration(0L).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The end callback runs after a delay, by which time the fragment may be
                    // detached and getActivity may return null, so the activity is checked again.
                    if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActivity()!=null){
                        ((BaseActivity)getActivity()).mToolbarSearchLayout.animate().translationX(0*slideDistance).setDuration(250L);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        else{
            ((BaseActivity)getActivity()).mToolbarSearchLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemSelected(SearchDialogItemVO searchDialogItemVO) {
        // Results without a URI are ignored, and tapping them does nothing.
        if(searchDialogItemVO.getUri() != null) {
            // This fragment is passed as the resolver's listener, and its showScreen override is
            // the DataResolverListener callback.
            NotificationDLHelper notificationDLHelper = new NotificationDLHelper(null, this);
            notificationDLHelper.resolveHolder(notificationDLHelper.resolveStringData(searchDialogItemVO.getUri()));
        }
    }

    @Override
    public void showScreen(final Class cls, final String name,
                           final GCMDataHolder dataHolder) {
        // The resolved holder and screen name travel as intent extras under "data_holder" and
        // "displayFragment".
        final Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("data_holder", dataHolder);
        intent.putExtra("displayFragment", name);

        //to commit a dummy fragment in the open container to prevent reverse animation of close screen
        getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_top, R.anim.exit_to_top)
                .replace(R.id.search_container, new DummyFragment(), "dummy_fragment").commit();

        //after animation is finished remove the dummy fragment and open the intent
        final FragmentActivity activity = getActivity();
        // The activity is captured before posting, because after the replace above this fragment
        // may no longer be attached. After 300 ms the placeholder fragment is removed and the
        // intent started, unless the activity is gone or finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (activity != null && !activity.isFinishing()) {
                    activity.getSupportFragmentManager().beginTransaction()
                            .remove(activity.getSupportFragmentManager().findFragmentByTag("dummy_fragment")).commit();

                    activity.startActivity(intent);
                }
            }
        }, 300);
    }
}
