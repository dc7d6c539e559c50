/*
 * Turns Firebase push messages into system notifications. onMessageReceived copies the data map
 * into a Bundle and takes the JSON text from the "nm" key, or from "message" if that is not valid.
 * It fills a GCMDataHolder from that JSON (deep link, image, analytics fields, action buttons) and
 * records caching, feedback and Mixpanel data along the way. The silent flag is reset on each
 * message; together with the body text it decides whether sendNotification runs. sendNotification
 * builds the tap intent and action buttons, logs a "recieved" analytics event and posts under an
 * ID that cycles through six values.
 */
package com.bellafen.android.Utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.Utils.mixpanel.ReferrerStringParser;
import com.bellafen.android.activity.LoginRegistrationBaseActivity;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.NotificationAction;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.parser.DeepLinkingDataParser;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZiffiFirebaseMessagingService extends FirebaseMessagingService {

	public static final String TAG = "CarebookGCM";
	public static final String DATA_HOLDER = "data_holder";

	/**
	 * Notification ID counter, shared by every instance; sendNotification moves it through 1 to 5,
	 * then 0, and repeats.
	 */
	public static int Unique_Integer_Number = 0;

	/**
	 * Set only by onMessageReceived and reset on each call, so one silent message does not
	 * suppress the next.
	 */
	private boolean silent;

	private void putHolderExtraData(GCMDataHolder holder, JSONObject object) {
		holder.setTitle(object.optString("title"));
		holder.setMsg(object.optString("message"));
		// The received date is the device's current time in milliseconds, stored as a string.
		holder.setDateReceived("" + System.currentTimeMillis());
		holder.setDateExpiry(object.optString("expiry_date"));
	}

	/**
	 * Returns null instead of throwing for text that is not a whole number: "12" gives 12, while
	 * "1.5" or "" give null.
	 */
	private static Long parseValue(String value) {
		try {
			return Long.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {

		super.onMessageReceived(message);

		// Reset here so the final check does not see a value left from an earlier message if
		// parsing fails early.
		silent = false;

		String msg = "",mpCampaign = "",
				mpMessage = null,category = null,label = null,title = null;

		GCMDataHolder holder = new GCMDataHolder();

		try {
			if (message.getData().size() > 0) {
				Bundle extras = new Bundle();
				for(Map.Entry<String,String> entry: message.getData().entrySet()){
					extras.putString(entry.getKey(), entry.getValue());
				}
				Log.d(TAG, message.toString());
				// "nm" holds the JSON payload; "mp_message" supplies the notification body
				// directly and takes precedence over the JSON "message" field set below.
				msg = extras.getString("nm");
				mpMessage = extras.getString("mp_message");
				mpCampaign = extras.getString("mp_campaign_id");
			}
		} catch (Throwable e) {
			Log.d("MYFCMLIST", "Error parsing FCM message", e);
			// A failure while copying the data map leaves the campaign ID empty, so no campaign is
			// stored with Mixpanel.
			mpCampaign = "";
		}
		try {
			if (!AppUtils.isStringDataValid(msg)) {
				// If the "message" key is absent this throws, and the catch at the end skips all
				// JSON handling; a body already taken from "mp_message" can still be shown.
				Log.d(TAG, message.getData().get("message").toString());
				msg = message.getData().get("message").toString();
			}

			if (AppUtils.isStringDataValid(msg)) {
				JSONObject object = new JSONObject(msg);
				if (object != null) {

					// When the payload names a user, the title and body are taken only if that
					// user matches the stored last-logged-in user. On a mismatch the title stays
					// null, and the body stays whatever "mp_message" gave.
					if (object.has("logged_in_user_id")) {
						String loggedInUserId = object.getString("logged_in_user_id");
						if (loggedInUserId != null
								&& ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") != null
								&& loggedInUserId.equals(ZiffiApplication.getZiffiStringPreferences(
								"lastLoggedInUserId").trim())) {

							title = object.optString("title");
							if (!AppUtils.isStringDataValid(title)) {
								title = "Carebook";
							}

							if(mpMessage == null) {
								mpMessage = object.getString("message");
							}

						}
					} else {
						title = object.optString("title");
						if (!AppUtils.isStringDataValid(title)) {
							title = "Carebook";
						}

						if(mpMessage == null) {
							mpMessage = object.getString("message");
						}

					}



					// A payload with "uri" gets its holder from the deep-link parser, which
					// replaces the empty holder made above; either way, the title, message, dates
					// and expiry are then copied in.
					if (object.has("uri")) {
						DeepLinkingDataParser dataParser = new DeepLinkingDataParser(
								object.toString());
						holder = dataParser.parse();
						putHolderExtraData(holder, object);
					} else {
						holder = new GCMDataHolder();
						putHolderExtraData(holder, object);
					}

					if (object.has("banner_image")) {
						holder.setImageUrl(object
								.getString("banner_image"));
					}

					// Only payloads flagged store_local are written to the "notification_v2"
					// cache.
					if (object.optBoolean("store_local")) {
						// if storeToLocal is true then only push to
						// local cache
						ApiRequestFacade.getInstance().cacheNotification(
								"notification_v2", holder);

					}
					if (object.has("ga_category")) {
						category = object.getString("ga_category");
						holder.setCategory(category);
					}
					if (object.has("ga_label")) {
						label = object.getString("ga_label");
						holder.setLabel(label);
					}

                    // The preference key is the stored user ID with "feedback" appended. "intent"
                    // takes precedence over "uri" as the stored value.
                    if (object.has("feedback") && object.optBoolean("feedback")) {
                        if (object.has("intent")) {
                            ZiffiApplication.setZiffiStringPreference(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback", object.optString("intent"));
                        }else if (object.has("uri")) {
                            ZiffiApplication.setZiffiStringPreference(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback", object.optString("uri"));
                        }
                    }

					if (object.has("ga_value")) {
						holder.setValue(object.getString("ga_value"));
					}


					// sending campaign parameters to MIXPANEL
					if (AppUtils.isStringDataValid(mpCampaign)) {
						MixPanelStorage.getInstance().setCampaignId(mpCampaign);
					}


					// If notification contains notificationActionObject then need to parse and build notification action list
					if(object.has("notification_action")){
						JSONArray actions  = object.optJSONArray("notification_action");

						// Each action uses optString, so missing keys become empty strings rather
						// than null.
						for (int i=0; i< actions.length();i++){
							JSONObject obj = actions.getJSONObject(i);
							NotificationAction action = new NotificationAction();
							action.setDisplayText(obj.optString("display_text"));
							action.setActionImageUrl(obj.optString("action_img"));
							action.setActionIntent(obj.optString("action_intent"));
							holder.addNotificationActions(action);
						}
					}

					if(object.has("silent") && object.optBoolean("silent")){
						silent = true;
					}else{
						silent = false;
					}

					// Referrer text is parsed into a map that is stored as the Mixpanel campaign
					// map and sent at once as a "Notification" event.
					if (object.has("referrer") && object.optString("referrer")!=null ){
						ReferrerStringParser referrerStringParser = new ReferrerStringParser();
						HashMap<String,String> map = referrerStringParser.parseReferrer(object.optString("referrer"));
						if(map!=null){
							MixPanelStorage.getInstance().setCampaignMap(map);
							MixPanelStorage.getInstance().addMixPanelEventData((HashMap)map,"Notification",false);
							MixPanelStorage.getInstance().sendMixPanelEventData("Notification");
						}
					}

				}
			}
		} catch (Exception e) {
			// Any JSON error stops the remaining steps, but the fields already filled keep their
			// values for the check below.
			e.printStackTrace();
		}
		// Add this check at last because we need to execute the above code even
		// if msg is null
		if(mpMessage != null && !silent) {
			sendNotification(title, mpMessage, holder);
		}
	}

	public ZiffiFirebaseMessagingService() {
	}

	private NotificationManager mNotificationManager;

	/**
	 * Starts at the current time in milliseconds, truncated to an int. It is incremented for each
	 * notification so that FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier
	 * notification's PendingIntent.
	 */
	private static int requestCode = (int) System.currentTimeMillis();

	// Put the message into a notification and post it.
	private void sendNotification(String title, String msg, GCMDataHolder holder) {
		// Covers the case where onMessageReceived left the title null, such as a user ID that did
		// not match.
		if(!AppUtils.isStringDataValid(title))
			title = "Carebook";

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;

		intent = new Intent(this, LoginRegistrationBaseActivity.class);
		// Tapping opens LoginRegistrationBaseActivity, which receives the holder through the
		// DATA_HOLDER extra and the deep-link URI as intent data.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


		if(holder.getDataURIStr() != null) {
			intent.setData(Uri.parse(holder.getDataURIStr()));
		}
		intent.putExtra(DATA_HOLDER, holder);

		// Each notification gets its own request code, so its PendingIntent keeps its own holder.
		PendingIntent contentIntent = PendingIntent.getActivity(this, requestCode++,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// For sending notification to GA
		String category = holder.getCategory();
		String label = holder.getLabel();
		String value = holder.getValue();

		// The "[USER_ID]" placeholder in the analytics category, label and value is replaced with
		// the current user's ID before tracking.
		if (category != null && category.contains("[USER_ID]")) {
			category = category.replace("[USER_ID]", User.getInstance()
					.getId());
		}

		if (label != null && label.contains("[USER_ID]")) {
			label = label.replace("[USER_ID]", User.getInstance().getId());
		}

		if (value != null && value.contains("[USER_ID]")) {
			value = value.replace("[USER_ID]", User.getInstance().getId());
		}

		NotificationCompat.Builder mBuilder;

		// A literal "null" string from the payload counts as having no image.
		if (holder.getImageUrl() != null && !holder.getImageUrl().equalsIgnoreCase("null")) {
			// If message has image
			// use BigPictureStyle
			NotificationCompat.BigPictureStyle bigPictur = new NotificationCompat.BigPictureStyle();
			bigPictur.setBigContentTitle(title);
			bigPictur.setSummaryText(msg);
			// The banner bitmap is loaded from the URL here, before the notification is posted.
			bigPictur.bigPicture(AppUtils.LoadImageFromWebOperations(holder.getImageUrl()));

			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notification_small_app_icon)
					.setLargeIcon((((BitmapDrawable) getResources().getDrawable(R.drawable.app_logo))
							.getBitmap()))
					.setContentTitle(title).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).setStyle(bigPictur)
					.setContentText(msg);

			// A ga_value that is not a whole number is tracked without a value.
			if (value != null) {
				ZiffiAnalytics.trackSingleValueEvent(category, "recieved", label,
						parseValue(value));
			} else {
				ZiffiAnalytics.trackSingleValueEvent(category, "recieved", label);
			}


		} else {
			NotificationCompat.BigTextStyle textStype = new NotificationCompat.BigTextStyle();
			textStype.bigText(msg);

			mBuilder = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.notification_small_app_icon)
					.setLargeIcon((((BitmapDrawable) getResources().getDrawable(R.drawable.app_logo))
							.getBitmap()))
					.setContentTitle(title)
					.setStyle(textStype)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
					.setContentText(msg);


			if (value != null) {
				ZiffiAnalytics.trackSingleValueEvent(category, "recieved", label,
						parseValue(value));
			} else {
				ZiffiAnalytics.trackSingleValueEvent(category, "recieved", label, null);
			}
		}

		// Each action button gets its own activity intent, built from the deep link parsed out of
		// its action_intent string.
		if(holder.getNotificationActions()!=null){
			for(int i = 0 ; i < holder.getNotificationActions().size(); i++) {
				String displayText = holder.getNotificationActions().get(i).getDisplayText();
				String intentSring = holder.getNotificationActions().get(i).getActionIntent();
				String imageType = holder.getNotificationActions().get(i).getActionImageUrl().trim();

				//parse the parts of deeplinks here
				GCMDataHolder h = new GCMDataHolder();
				if(intentSring != null) {
					h = DeepLinkingDataParser.parseIntent(intentSring);
				}

				Intent activityIntent = new Intent(this,
						LoginRegistrationBaseActivity.class);
				activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


				if(h.getDataURIStr() != null) {
					// Adding the current time to the URI makes each action intent's data unique,
					// so the PendingIntents are not treated as equal even though they share
					// request code 0.
					h.setDataURIStr(intentSring+"&"+System.currentTimeMillis());
					activityIntent.setData(Uri.parse(h.getDataURIStr()));
				}
				activityIntent.putExtra(DATA_HOLDER, h);

				PendingIntent actionIntent = PendingIntent.getActivity(this, 0,
						activityIntent, 0);

				int image = 0;
				// Only the "CAB" image type maps to an icon; any other value leaves icon 0.
				switch (imageType){
					case "CAB":
						image = R.drawable.ic_uber_car;
						break;
				}

				mBuilder.addAction(image,displayText,actionIntent);
			}
		}


		mBuilder.setContentIntent(contentIntent);
		mBuilder.setAutoCancel(true);

		// Starting from 0, successive notifications use IDs 1, 2, 3, 4, 5, 0, 1 and so on. The
		// seventh notification reuses the first one's ID and so replaces it.
		if(Unique_Integer_Number <= 4)
			Unique_Integer_Number++;
		else
			Unique_Integer_Number = 0;

		if (mNotificationManager != null) {
			mNotificationManager.notify(Unique_Integer_Number, mBuilder.build());
		}
	}




}
