/*
 * Called when the Firebase instance token refreshes. It stores the new token under
 * "firebase_registration_id", but only when it is a valid string.
 */
package com.bellafen.android.Utils.notification;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class ZiffiInstanceIDListenerService extends FirebaseInstanceIdService {

    public static final String TAG = ZiffiInstanceIDListenerService.class.getSimpleName();

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String registrationID = FirebaseInstanceId.getInstance().getToken();
        // An invalid token leaves any previously saved ID unchanged.
        if(AppUtils.isStringDataValid(registrationID)){
            //save it in preference
            ZiffiApplication.setZiffiStringPreference("firebase_registration_id", registrationID);
        }
    }
}
