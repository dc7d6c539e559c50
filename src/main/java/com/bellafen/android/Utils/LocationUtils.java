/*
 * Resolves the user's location for an Android screen and persists it as JSON. It checks location
 * permission first, then either looks up a live fix through the fused location provider or reuses
 * a saved or last-known location. Any coordinates go to a suggestion API so they can be named, and
 * a fixed fallback is used when nothing is available. The shared singleton stores the calling
 * activity and listener so that later asynchronous replies can reach them. Those replies are Play
 * Services callbacks, EventBus events and forwarded activity results. connectGoogleApiClient must
 * run first, because most paths silently skip or fall back while the client is not connected.
 */
package com.bellafen.android.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.SearchSuggestionResponseVO;
import com.bellafen.android.network.ApiRequestFacade;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as its own connection, failure and location listener. It is also an EventBus subscriber
 * through the two onEvent methods, so one shared object receives every reply.
 */
public class LocationUtils implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    public static final String TAG = LocationUtils.class.getSimpleName();

    public static final String FILENAME_SELECTED_LOCATION = "SELECTED_LOCATION";

    /**
     * Milliseconds; used as both the request interval and the maximum batching wait of the
     * single-update request.
     */
    private static final long MAX_WAIT_TIME = 5000;
    private static CheckRuntimePermission checkRuntimePermission;
    /**
     * Lazily created by getInstance and shared by every caller, so the activity and listener
     * fields below belong to whichever caller asked last.
     */
    public static LocationUtils instance;

    /**
     * Request code passed to startResolutionForResult; onActivityResult only reacts to results
     * carrying this code.
     */
    public static final int GPS_DIALOG_REQUEST = 19;

    LocationUtilsListener locationUtilsListener;
    Activity mActivity;
    private LocationRequest mLocationRequest;
    private static RunTimePermissionRequestCode runTimePermissionRequestCode;
    private static PermissionsList permissionsList;
    /**
     * True while a live-fix attempt is running; the retry loop in checkIfLocationIsOn continues
     * only while it stays true, and onLocationChanged clears it once a fix arrives.
     */
    private boolean checkLocationStatus = true;
    /**
     * Gate for onLocationChanged: cleared when updates are requested and set on the first fix, so
     * later fixes delivered before removal are ignored.
     */
    private boolean requestRejected = false;
    boolean shouldFindCurrentLocation = false;

    public GoogleApiClient mGoogleApiClient;
    /**
     * Number of retries made by checkIfLocationIsOn; reset only when the retries run out.
     */
    int tryFetchingLocation = 0;

    public LocationUtils() {

        // Built once per instance with the application context, so the client does not hold on to
        // any activity.
        mGoogleApiClient = new GoogleApiClient.Builder(ZiffiApplication.getZiffiApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mLocationRequest = new LocationRequest();
        // Asks for one high-accuracy update (setNumUpdates(1)), so the provider stops by itself
        // after the first fix.
        mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(1).setInterval(MAX_WAIT_TIME);
    }

    /**
     * The helper objects are created again on every call, even when the instance already exists.
     */
    public static LocationUtils getInstance() {
        if (instance == null)
            instance = new LocationUtils();
        permissionsList = new PermissionsList();
        runTimePermissionRequestCode = new RunTimePermissionRequestCode();
        checkRuntimePermission = new CheckRuntimePermission(null);
        return instance;
    }

    /**
     * connect() is asynchronous; onConnected fires later, so a location request made right after
     * this call can find the client not yet connected. Registering here lets the onEvent methods
     * receive suggestion replies and permission results.
     */
    public void connectGoogleApiClient() {
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } else
            Log.e(TAG, "GoogleApiClient is null");
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "Connected");
    }

    /**
     * Entry point. The arguments are stored before the permission check so that
     * onEvent(EventBusVO) can resume with them when the permission result comes back as an event.
     */
    public void getUserLocation(final Activity mActivity, LocationUtilsListener locationUtilsListener, final boolean shouldFindCurrentLocation) {
        this.mActivity = mActivity;
        this.locationUtilsListener = locationUtilsListener;
        this.shouldFindCurrentLocation = shouldFindCurrentLocation;

        // 112 is the location permission request code; 1 means allowed, -1 means permanently denied
        int checkPermissionStatus = checkRuntimePermission.IsPermissionAllowed(mActivity, mActivity, new String[]{permissionsList.ACCESS_FINE_LOCATION, permissionsList.ACCESS_COARSE_LOCATION}, 112, "donot_show_location_request", "This Service requires permission to access Location. Do you want to proceed?");

        // Any status other than 1 or -1 does nothing here; the outcome then arrives through
        // onEvent(EventBusVO).
        if (checkPermissionStatus == 1) {
            getUserLocationOnPermissionGiven(mActivity, locationUtilsListener, shouldFindCurrentLocation);
        } else if (checkPermissionStatus == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mActivity);
            builder.setTitle("Permission Required!");
            builder.setMessage("It seems permission for Location is denied. You need to grant permission for LOCATION from the App Settings");
            builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (LocationUtils.this.mActivity != null) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", LocationUtils.this.mActivity.getPackageName(), null));
                        LocationUtils.this.mActivity.startActivity(intent);
                    }
                }
            });
            // Cancelling still answers the listener, handing back whatever location is currently
            // selected.
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    if (locationUtilsListener != null && LocationInstance.getInstance() != null)
                        locationUtilsListener.newLocationFound(LocationInstance.getInstance().getSelectedLocation());
                }
            });
            AlertDialog dialog = builder.create();
            // Showing a dialog on a finishing activity would throw, so the dialog is skipped in
            // that case.
            if (!this.mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Both null checks return without notifying anyone. The preference flag is set before
     * branching, so it is true on both the live-fix and the last-location paths.
     */
    public void getUserLocationOnPermissionGiven(final Activity mActivity, final LocationUtilsListener locationUtilsListener, boolean shouldFindCurrentLocation) {
        if (mActivity == null || locationUtilsListener == null)
            return;
        this.mActivity = mActivity;
        this.locationUtilsListener = locationUtilsListener;
        ZiffiApplication.setBooleanZiffiPreference("recently_fetched_location", true);

        // A live fix goes through the settings check first; otherwise the saved or last-known
        // location is reused.
        if (shouldFindCurrentLocation) {
            if (this.mActivity != null) {
                checkLocationStatus = true;
                showGPSAlertDialog(mLocationRequest, this.mActivity);
            }
        } else {
            requestLastLocation();
        }
    }

    /**
     * Retry loop, started from each successful settings check. Trace: first success with count 0
     * waits 3 s, and if no fix has arrived it checks again and the count becomes 1. The next
     * success waits again, and a third check makes the count 2. The check after that sees 2 > 1,
     * so it stops retrying, falls back to requestLastLocation and resets the count.
     */
    private void checkIfLocationIsOn(final Activity activity) {
        if (tryFetchingLocation > 1) {
            checkLocationStatus = false;
            requestLastLocation();
            ((BaseActivity) mActivity).dismissDialog();
            tryFetchingLocation = 0;
        }
        // Also stops the loop right after the fallback above, because that branch clears the flag.
        if (!checkLocationStatus)
            return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay because a fix may have arrived in the meantime.
                if (checkLocationStatus) {
                    showGPSAlertDialog(mLocationRequest, activity);
                    tryFetchingLocation++;
                    Log.e("Retry :", "YES");

                }
            }
        }, 3000);

    }

    /**
     * Asks Play Services whether the device settings satisfy the request. When the client is not
     * connected it returns without calling the listener.
     */
    private void showGPSAlertDialog(final LocationRequest request, final Activity activity) {
        if (request == null || activity == null)
            return;
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected())
            return;
        LocationSettingsRequest.Builder temp = new LocationSettingsRequest.Builder();
        // setAlwaysShow(true) makes the resolution dialog offer enabling location without a
        // "never" choice.
        temp.addLocationRequest(request).setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, temp.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult locationSettingsResult) {
                Status status = locationSettingsResult.getStatus();
                switch (status.getStatusCode()) {
                    // Settings are fine: request the fix and arm the retry timer together.
                    case LocationSettingsStatusCodes.SUCCESS:
                        requestForCurrentLocation(request);
                        checkIfLocationIsOn(activity);
                        Log.d(TAG, "Fetching current Location");
                        break;
                    // The progress dialog is dismissed so the system dialog is not hidden behind
                    // it. The user's answer comes back only if the host activity forwards its
                    // result to onActivityResult.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            if (mActivity != null)
                                ((BaseActivity) mActivity).dismissDialog();
                            status.startResolutionForResult(activity, GPS_DIALOG_REQUEST);
                            Log.d(TAG, "Showing the GPS dialog");
                        } catch (IntentSender.SendIntentException e) {
                            Log.d(TAG, e.toString());
                        }
                        break;
                    // Only logged; the listener receives no answer on this path.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.d(TAG, "Unable to change the GPS enable status");
                        break;
                }
            }
        });
    }

    /**
     * Must be called by the host activity. After the user turns location on, the settings check is
     * run again and should now succeed and request a fix. Any other result only dismisses the
     * dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mActivity != null)
            ((BaseActivity) mActivity).dismissDialog();
        if (resultCode == Activity.RESULT_OK && requestCode == GPS_DIALOG_REQUEST) {
            if (mActivity != null)
                ((BaseActivity) mActivity).showProgressDialog("Fetching your location..");
            showGPSAlertDialog(mLocationRequest, mActivity);
        }
    }

    /**
     * Reopens the onLocationChanged gate before requesting, so the coming fix is accepted.
     */
    private void requestForCurrentLocation(LocationRequest request) {
        try {
            requestRejected = false;
            ((BaseActivity) mActivity).showProgressDialog("Fetching your location..");
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);

        } catch (SecurityException e) {
            // A SecurityException means permission was withdrawn; the user sees a toast and the
            // listener is not called.
            Toast.makeText(ZiffiApplication.getZiffiApplicationContext(), ZiffiApplication.getZiffiApplicationContext().getResources().getString(R.string.location_permission_text), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only the first fix. It stops the retry loop, removes updates and hands the
     * coordinates on for naming.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (requestRejected)
            return;
        requestRejected = true;
        checkLocationStatus = false;
        LocationObject temp = new LocationObject();
        // Coordinates are kept as strings; a latitude of 18.5 becomes "18.5".
        temp.setLatitude(location.getLatitude() + "");
        temp.setLongitude(location.getLongitude() + "");
        Log.d(TAG, "Location Changed to:" + temp.getLatitude() + ", " + temp.getLongitude());
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        requestForLocationTitle(temp);
    }

    /**
     * Stores the raw coordinates at once as the selection, so they are available even before a
     * name arrives. The reply comes back asynchronously as a SearchSuggestionResponseVO event.
     */
    private static void requestForLocationTitle(LocationObject object) {
        LocationInstance.getInstance().setSelectedLocation(object);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("coordinates", object.getLatitude() + "," + object.getLongitude());
        ApiRequestFacade.getInstance().getCoordinateSuggestions(map);
    }

    public void onEvent(SearchSuggestionResponseVO searchResponseVO) {
        // The search screens' suggestion replies come here too; only the reply to the coordinates
        // request of requestForLocationTitle may set the location.
        if (searchResponseVO != null && !"https://www.service.example/api/search/suggestions/coordinates".equals(searchResponseVO.getRequestTag()))
            return;
        // A null response passes the tag filter above and is only logged.
        if (searchResponseVO != null) {
            if (searchResponseVO.isValidLocation()) {
                ZiffiApplication.setBooleanZiffiPreference("valid_location", true);
                LocationObject locationVO = new LocationObject();
                // Details are copied only when the first suggestion's type is "Locality"
                // (case-insensitive). Otherwise an empty LocationObject, without the fixed
                // coordinates, is stored and sent to the listener.
                if (searchResponseVO.getSearchList() != null && searchResponseVO.getSearchList().size() > 0 && AppUtils.isStringDataValid(searchResponseVO.getSearchList().get(0).getType()) && searchResponseVO.getSearchList().get(0).getType().equalsIgnoreCase("Locality")) {
                    locationVO.setLatitude(searchResponseVO.getSearchList().get(0).getLat());
                    locationVO.setLongitude(searchResponseVO.getSearchList().get(0).getLng());
                    locationVO.setLocationTitle(searchResponseVO.getSearchList().get(0).getTerm());
                    locationVO.setCity(searchResponseVO.getSearchList().get(0).getCity());
                }
                storeUserLocationInFile(locationVO);
            } else {
                ((BaseActivity) mActivity).dismissDialog();
                // Marks the location invalid and passes the server's popup data to the listener
                // instead of a location.
                ZiffiApplication.setBooleanZiffiPreference("valid_location", false);
                if (locationUtilsListener != null)
                    locationUtilsListener.invalidLocationFound(searchResponseVO.getPopupDataVO());
            }
        } else {
            Log.e(TAG, "No response found");
        }
    }

    /**
     * Sets the shared selection even for null, but writes the file and notifies the listener only
     * for a non-null object. If writing throws, the listener is not notified.
     */
    public void storeUserLocationInFile(LocationObject object) {
        LocationInstance.getInstance().setSelectedLocation(object);
        JSONObject json = new JSONObject();
        if (object != null) {
            try {
                json.put("latitude", object.getLatitude());
                json.put("longitude", object.getLongitude());
                json.put("city", object.getCity());
                json.put("title", object.getLocationTitle());
                AppUtils.saveDataToFile(FILENAME_SELECTED_LOCATION, json.toString(), ZiffiApplication.getZiffiApplicationContext());
                ((BaseActivity) mActivity).dismissDialog();
                if (locationUtilsListener != null)
                    locationUtilsListener.newLocationFound(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same persistence without touching the activity or the listener, so it can be called from
     * static code where no screen is involved.
     */
    public static void storeSelectedLocationInFile(LocationObject object) {
        LocationInstance.getInstance().setSelectedLocation(object);
        JSONObject json = new JSONObject();
        if (object != null) {
            try {
                json.put("latitude", object.getLatitude());
                json.put("longitude", object.getLongitude());
                json.put("city", object.getCity());
                json.put("title", object.getLocationTitle());
                AppUtils.saveDataToFile(FILENAME_SELECTED_LOCATION, json.toString(), ZiffiApplication.getZiffiApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the saved JSON back, and a successful read also becomes the shared selection. Missing
     * keys become empty strings through optString; unreadable data returns null.
     */
    public static LocationObject getSavedLocationFromFile() {
        String locationData = AppUtils.getDataFromFile(FILENAME_SELECTED_LOCATION, ZiffiApplication.getZiffiApplicationContext());
        if (AppUtils.isStringDataValid(locationData)) {
            try {
                JSONObject object = new JSONObject(locationData);
                LocationObject locationObject = new LocationObject();
                locationObject.setLatitude(object.optString("latitude"));
                locationObject.setLongitude(object.optString("longitude"));
                locationObject.setCity(object.optString("city"));
                locationObject.setLocationTitle(object.optString("title"));
                LocationInstance.getInstance().setSelectedLocation(locationObject);
                return locationObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Prefers the saved file. Only the file branch answers the listener directly, while the fused
     * branch answers later through the suggestion reply or the fallback.
     */
    public void requestLastLocation() {
        LocationObject locationObject = getSavedLocationFromFile();
        if (locationObject == null)
            requestLastSavedLocationFromFusedLocation();
        else if (locationUtilsListener != null)
            locationUtilsListener.newLocationFound(locationObject);
    }

    /**
     * Falls back to the default location when the client is not connected or no last location is
     * known.
     */
    private void requestLastSavedLocationFromFusedLocation() {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            requestDefaultLocation();
            return;
        }

        LocationObject location = new LocationObject();
        Location lastLocation = null;
        try {
            // getLastLocation can return null, for example when no fix has been cached yet; both
            // catch blocks leave lastLocation null, which leads to the fallback.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (lastLocation != null) {
            location.setLatitude(lastLocation.getLatitude() + "");
            location.setLongitude(lastLocation.getLongitude() + "");

            // Removes any live-fix request still pending, so a later fix does not trigger a second
            // naming request.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            requestForLocationTitle(location);
        } else
            requestDefaultLocation();
    }

    /**
     * Stores the fixed fallback and notifies the listener through storeUserLocationInFile.
     */
    public void requestDefaultLocation() {
        LocationObject locationVO = new LocationObject();
        locationVO.setCity("Mumbai");
        locationVO.setLocationTitle("Mumbai Central");
        locationVO.setLatitude("18.971153");
        locationVO.setLongitude("72.818713");
        storeUserLocationInFile(locationVO);
    }

    /**
     * Same values as requestDefaultLocation, but only returned, without saving or notifying.
     */
    public LocationObject getDefaultLocation() {
        LocationObject locationVO = new LocationObject();
        locationVO.setCity("Mumbai");
        locationVO.setLocationTitle("Mumbai Central");
        locationVO.setLatitude("18.971153");
        locationVO.setLongitude("72.818713");
        return locationVO;
    }

    /**
     * Only logs; nothing reconnects the client here.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.e(TAG, "ConnectionSuspended");
        if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED)
            Log.e(TAG, "Disconnected. Please re-connect.");
        else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST)
            Log.e(TAG, "Network lost. Please re-connect.");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "googleClientConnectionFailed");
    }

    /**
     * Removing updates and unregistering from EventBus both happen only while the client is
     * connected.
     */
    public void disconnectGoogleApiClient() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Permission outcomes come in as events tagged with request code 112: "granted" resumes with
     * the arguments saved by getUserLocation, and a denial falls back to the last location.
     */
    public void onEvent(EventBusVO data) {
        if (data.getTag().equals(112 + "") && data.getData().toString().equalsIgnoreCase("granted")) {
            getUserLocationOnPermissionGiven(mActivity, locationUtilsListener, shouldFindCurrentLocation);
        } else if (data.getTag().equals(112 + "denied") && data.getData().toString().equalsIgnoreCase("denied")) {
            requestLastLocation();
        }
    }

    /**
     * Result callback; exactly one of its methods is called per completed lookup, from whichever
     * path finishes it.
     */
    public interface LocationUtilsListener {

        void newLocationFound(LocationObject object);

        void invalidLocationFound(PopupDataVO vo);
    }

}
