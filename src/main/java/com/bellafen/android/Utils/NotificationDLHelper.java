/*
 * Turns a launch intent or a stored deferred deep link into a target screen and hands it to a
 * listener. checkNotificationToResolve tells the caller whether there is anything to resolve.
 * resolve then picks a source in this order: the "deferred_deep_link" preference, then the
 * "data_holder" parcelable extra, then the intent's data URI. Non-web URIs are parsed locally
 * through DeepLinkingDataParser. Web URLs are sent to ApiRequestFacade.resolveUrl while the helper
 * is registered on EventBus, and the answer arrives in onEvent. Every path ends in resolveHolder,
 * which maps the holder's intent string to an activity class and fragment tag for
 * DataResolverListener.showScreen.
 */
package com.bellafen.android.Utils;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import de.greenrobot.event.EventBus;

import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.mixpanel.ReferrerStringParser;
import com.bellafen.android.activity.AppointmentsActivity;
import com.bellafen.android.activity.LooksActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.AppointmentTimeFragment;
import com.bellafen.android.fragments.DealsOffersFragment;
import com.bellafen.android.fragments.GenericWebViewFragment;
import com.bellafen.android.fragments.LookDetailFragment;
import com.bellafen.android.fragments.LooksSubCategoryFragment;
import com.bellafen.android.fragments.MyBookingDetailsFragment;
import com.bellafen.android.fragments.MyBookingsFragment;
import com.bellafen.android.fragments.RechargeWalletFragment;
import com.bellafen.android.fragments.SalonListFragment;
import com.bellafen.android.fragments.ServicesFragment;
import com.bellafen.android.fragments.UserProfileFragment;
import com.bellafen.android.fragments.UserReviewsFragment;
import com.bellafen.android.fragments.WalletListingFragment;
import com.bellafen.android.fragments.WalletRechargeOptionsFragment;
import com.bellafen.android.fragments.SubCategoryListFragment;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.ResolveIntent;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.DeepLinkingDataParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationDLHelper {
	public static final String TAG = NotificationDLHelper.class.getSimpleName();
	/**
	 * Filled only when an "offers" link resolves, with location, gender, source, wallet credit and
	 * city; entries stay in the map across calls on the same instance.
	 */
	HashMap<String, Object> props = new HashMap<>();
	private DataResolverListener mListener;
	/**
	 * May be null; a helper built with no intent can still resolve a deferred deep link.
	 */
	private final Intent mIntent;

	public NotificationDLHelper(Intent iter, DataResolverListener cb) {
		mIntent = iter;
		mListener = cb;
	}

	/**
	 * Returns true when the intent carries a "data_holder" extra or a data URI, or when a valid
	 * deferred deep link is stored; a plain launcher intent with no stored link gives false.
	 */
	public boolean checkNotificationToResolve() {
		if (null != mIntent) {
			if (null != mIntent.getParcelableExtra("data_holder")
					|| null != mIntent.getData()) {
				Log.d("Notification","1");
				return true;
			} else if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"))){
				Log.d(TAG, "Deferred Deep Link");
				return true;
			}
		} else {
			if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"))){
				Log.d(TAG, "Deferred Deep Link");
				return true;
			}
		}

		Log.d(TAG, "Normal");
		return false;
	}

	/**
	 * Expects checkNotificationToResolve to have returned true: when there is no deferred link and
	 * no holder extra, the intent's data must be non-null because its string is read.
	 */
	public void resolve() {
		//reset cameFromUTM
		ZiffiApplication.setBooleanZiffiPreference("came_from_utm",false);
		if (null != mIntent) {
			// A stored deferred link takes priority over anything the intent carries.
			if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"))){
				GCMDataHolder holder = resolveStringData(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"));
				// Clearing the preference consumes the link, so the next launch does not replay
				// it.
				ZiffiApplication.setZiffiStringPreference("deferred_deep_link", null);
				ZiffiApplication.setBooleanZiffiPreference("came_from_utm", true);
				MixPanelStorage.getInstance().storeMixPanelInstallProperties(holder.getDataMap());
				MixPanelStorage.getInstance().storeMixPanelUtmProperties(holder.getDataMap());
				resolveHolder(holder);
			}
			else {
				GCMDataHolder holder = mIntent
						.getParcelableExtra("data_holder");
				if (null == holder) {
					Uri data = mIntent.getData();
					if(!(data.toString().toLowerCase().contains("http://") || data.toString().toLowerCase().contains("https://")))
						resolveHolder(resolveData(data));
					else{
						// Registration must come before the request so the ResolveIntent reply
						// reaches onEvent; the check keeps the helper from being registered twice.
						if(!EventBus.getDefault().isRegistered(this)){
							EventBus.getDefault().register(this);						}
						ApiRequestFacade.getInstance().resolveUrl(data.toString());
					}
				} else {
					resolveHolder(holder);
				}
			}

		}
		else{
			// Without an intent, the deferred link is the only source that can be resolved.
			if(AppUtils.isStringDataValid(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"))){
				GCMDataHolder holder = resolveStringData(ZiffiApplication.getZiffiStringPreferences("deferred_deep_link"));
				ZiffiApplication.setZiffiStringPreference("deferred_deep_link", null);
				ZiffiApplication.setBooleanZiffiPreference("came_from_utm", true);
				MixPanelStorage.getInstance().storeMixPanelInstallProperties(holder.getDataMap());
				MixPanelStorage.getInstance().storeMixPanelUtmProperties(holder.getDataMap());
				resolveHolder(holder);
			}
		}
	}

	/**
	 * Does nothing when the holder or its intent string is null; otherwise exactly one showScreen
	 * call is made.
	 */
	public void resolveHolder(GCMDataHolder holder){
		if(null!=holder){
			String intent = holder.getDataIntent();
			if (null != intent) {
				String customerID = holder.getCustomerId();
				// A link aimed at a different customer id opens the home screen instead of its
				// target; a null customer id matches any user.
				if (null != customerID && !customerID.equals(User.getInstance().getId())) {
					mListener.showScreen(SearchActivity.class, "HOME_FRAGMENT", holder);
				} else {
					Class<?> dest;
					String fgName;

					// Exact, case-sensitive matches on the intent string; any unmatched value
					// falls through to the home fragment.
					if ("home".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "HOME_FRAGMENT";
					} else if ("search".equals(intent)) {
						dest = SearchActivity.class;
						fgName = SalonListFragment.TAG;
					} else if ("book_again".equals(intent)) {
						dest = AppointmentsActivity.class;
						fgName = AppointmentTimeFragment.TAG;
					} else if ("web_ui".equals(intent)) {
						dest = SearchActivity.class;
						fgName = GenericWebViewFragment.TAG;
					} else if ("profile".equals(intent)) {
						dest = AppointmentsActivity.class;
						fgName = "SALON_PROFILE_FRAGMENT";
					} else if ("offers".equals(intent)) {
						dest = SearchActivity.class;
						fgName = DealsOffersFragment.TAG;
						if(LocationInstance.getInstance() != null && LocationInstance.getInstance().getSelectedLocation() != null)
							props.put("location", LocationInstance.getInstance().getSelectedLocation().getLocationTitle());

						props.put("user gender", User.getInstance().getGender());
						props.put("source", "home cards");
						props.put("ziffi credit", User.getInstance().getTotalWalletBalance());
						props.put("city", ZiffiApplication.getZiffiStringPreferences("city_selected"));
						Log.d("tag", "NewOffer");

					} else if ("appointments".equals(intent)) {
						dest = SearchActivity.class;
						fgName = MyBookingsFragment.TAG;
					} else if ("recharge".equals(intent)) {
						dest = SearchActivity.class;
						fgName = RechargeWalletFragment.TAG;
					} else if ("pre_search".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "SearchSuggestionParentFragment";
					} else if ("refer".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "referFragment";
						Log.d("tag", "Refer");
					} else if ("notifications".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "notification fragment";
					} else if ("feedback".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "FeedbackFragment";
					} else if ("gallery".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "GALLERY_FRAGMENT";
					} else if ("collections".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "COLLECTION_FRAGMENT";
					} else if ("wallet_recharge".equals(intent)) {
						dest = SearchActivity.class;
						fgName = WalletRechargeOptionsFragment.TAG;
					} else if ("payment".equals(intent)) {
						dest = SearchActivity.class;
						fgName = WalletListingFragment.TAG;
					} else if ("salon_services".equals(intent)) {
						dest = SearchActivity.class;
						fgName = ServicesFragment.TAG;
					} else if ("appointment_details".equals(intent)) {
						dest = AppointmentsActivity.class;
						fgName = MyBookingDetailsFragment.TAG;
					} else if ("user_profile".equals(intent)) {
						dest = SearchActivity.class;
						fgName = UserProfileFragment.TAG;
					} else if ("location_selection".equals(intent)) {
						dest = SearchActivity.class;
						fgName = "LocationSelectionFragment";
					} else if ("membership".equals(intent.trim())) {
						dest = SearchActivity.class;
						fgName = "membership_fragment";
					} else if ("my_reviews".equals(intent)) {
						dest = SearchActivity.class;
						fgName = UserReviewsFragment.TAG;
					} else if("looks".equals(intent)){
						dest = LooksActivity.class;
						fgName = SubCategoryListFragment.TAG;
					} else if("looks_gallery".equals(intent)){
						dest = LooksActivity.class;
						fgName = LooksSubCategoryFragment.TAG;
					} else if("look_details".equals(intent)){
						dest = LooksActivity.class;
						fgName = LookDetailFragment.TAG;
					} else {
						dest = SearchActivity.class;
						fgName = "HOME_FRAGMENT";
					}

					// The click is tracked only when a notification marked this launch. The marker
					// is cleared once tracked, so a later launch is not counted again; if category
					// or label is null, nothing is tracked and the marker stays.
					if (null != ZiffiApplication.getZiffiStringPreferences("from_notification")) {
						if (null != holder.getCategory() && null != holder.getLabel()) {
							if (null != holder.getValue()) {
								// A value that is not a decimal integer is tracked without one.
								try {
									// For example "12" is sent as 12L, while "12.5" or "abc" lands
									// in the catch.
									ZiffiAnalytics.trackSingleValueEvent(holder.getCategory(), "clicked", holder.getLabel(), Long.valueOf(holder.getValue()));
								} catch (NumberFormatException e) {
									ZiffiAnalytics.trackSingleValueEvent(holder.getCategory(), "clicked", holder.getLabel());
								}
								ZiffiApplication.setZiffiStringPreference("from_notification", null);
							} else {
								ZiffiAnalytics.trackSingleValueEvent(holder.getCategory(), "clicked", holder.getLabel());
								ZiffiApplication.setZiffiStringPreference("from_notification", null);
							}
						}
					}


					// Reached for every intent string, after the optional analytics step.
					mListener.showScreen(dest, fgName, holder);
				}
			}
		}
	}

	/**
	 * Wraps the URI string as {"uri": ...}, the JSON form DeepLinkingDataParser reads. Returns
	 * null for a null URI or a JSONException.
	 */
	public GCMDataHolder resolveData(Uri uri) {
		if (null != uri) {
			try {
				JSONObject object = new JSONObject();
				object.put("uri", uri.toString());
				DeepLinkingDataParser parser = new DeepLinkingDataParser(
						object.toString());
				return parser.parse();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Same wrapping as resolveData but for a raw string; used for deferred links and for
	 * server-resolved intent strings.
	 */
	public GCMDataHolder resolveStringData(String uri) {
		if (null != uri) {
			try {
				JSONObject object = new JSONObject();
				object.put("uri", uri);
				DeepLinkingDataParser parser = new DeepLinkingDataParser(
						object.toString());
				return parser.parse();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * EventBus delivers the reply to resolveUrl here by event type. Campaign data is taken from
	 * the referrer and the "DeepLinkResolved" event data is started before the link is resolved.
	 * The event is sent only after resolveHolder has run.
	 */
	public void onEvent(ResolveIntent intent) {
		ReferrerStringParser referrerStringParser = new ReferrerStringParser();
		MixPanelStorage.getInstance().setCampaignMap(referrerStringParser.parseReferrer(intent.getReferrerString()));
		HashMap<String, Object> mixPanelEventDataHashMap = new HashMap<>();
		MixPanelStorage.getInstance().addMixPanelEventData(mixPanelEventDataHashMap, "DeepLinkResolved", false);
		if(User.getInstance().isShouldTrack())
			MixPanelHelper.setUserProperties();
		// Unregistering means each registration handles one reply; a later web link registers
		// again in resolve.
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
		if(intent != null) {
			GCMDataHolder holder = resolveStringData(intent.getIntent());
			resolveHolder(holder);
		}
		MixPanelStorage.getInstance().sendMixPanelEventData("DeepLinkResolved");

	}



	/**
	 * Implemented by the caller, which opens the given activity with the fragment tag and holder.
	 */
	public interface DataResolverListener {
		void showScreen(Class<?> clazz, String tag, GCMDataHolder holder);
	}

}
