/*
 * Lists the notifications cached under the key "notification_v2" by ApiRequestFacade, or shows an
 * empty-state layout when there are none. onCreateView builds the list once from the cache, and
 * onResume sets up the toolbar and reloads the cache into the existing adapter. A tapped
 * notification's data URI goes to NotificationDLHelper, and this fragment, as its
 * DataResolverListener, opens the resolved screen in showScreen.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.NotificationAdapter;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class NotificationFragment extends BaseFragment implements NotificationDLHelper.DataResolverListener,
        NotificationAdapter.OnNotificationClickListener {
    RecyclerView notificationList;
    RelativeLayout emptyStateLayout;
    NotificationAdapter notificationAdapter;

    public static NotificationFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("Notification");
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.notification_fragment, container, false);

        bindViews(view);

        loadNotifications();

        return view;
    }

    void bindViews(View v) {
        notificationList = (RecyclerView) v.findViewById(R.id.notification_recycler_view);
        emptyStateLayout = (RelativeLayout) v.findViewById(R.id.empty_state_layout);
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        notificationList.setLayoutManager(lm);
        notificationList.hasFixedSize();
    }

    /**
     * When the cache is null or empty, the empty state is shown and notificationAdapter stays
     * null. onResume then skips its refresh, so the list stays empty until the view is rebuilt.
     */
    void loadNotifications() {
        ArrayList<GCMDataHolder> cachedResult = ApiRequestFacade.getInstance().getCachedNotifications("notification_v2");

        if (cachedResult == null || cachedResult.size() == 0) {
            notificationList.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);

            return;
        }

        notificationAdapter = new NotificationAdapter(cachedResult, this);

        notificationList.setAdapter(notificationAdapter);

        notificationList.setVisibility(View.VISIBLE);
        emptyStateLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        configureActionBar(getActivity());

        ((BaseActivity)getActivity()).showBackButton();
        ((BaseActivity)getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);
        ((BaseActivity)getActivity()).getToolBarTitle().setText(getResources().getString(R.string.notifications));
        ((BaseActivity)getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);

        // The cache is read again so changes since the view was built appear on return.
        ArrayList<GCMDataHolder> cachedNotifications = ApiRequestFacade.getInstance().getCachedNotifications("notification_v2");

        if(notificationAdapter != null) {
            // The adapter's list is replaced in place and then redrawn, instead of building a new
            // adapter.
            notificationAdapter.notifications = cachedNotifications;
            notificationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment creation, so returning to a resumed fragment does not track the
        // screen again.
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("notification"));
    }

    @Override
    public void onNotificationClick(GCMDataHolder notification) {
        // This fragment is passed as the listener whose showScreen receives the resolved target.
        NotificationDLHelper helper = new NotificationDLHelper(null, this);

        helper.resolveHolder(helper.resolveStringData(notification.getDataURIStr()));

        // Tracking
        ZiffiAnalytics.trackSingleValueEvent("NotificationFragment", "NotificationDetails", null);
    }

    @Override
    public void showScreen(Class activityClass, String screenTag, GCMDataHolder holder) {
        // The resolved holder and screen tag travel to the target activity as intent extras.
        Intent i = new Intent(getActivity(), activityClass);
        i.putExtra("data_holder", holder);
        i.putExtra("displayFragment", screenTag);

        startActivity(i);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Enables the up affordance and the hamburger icon; onResume calls this before showBackButton.
     */
    private void configureActionBar(Activity activity) {
        if(activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            ((BaseActivity) activity).showHamburgerIcon();
        }
    }
}
