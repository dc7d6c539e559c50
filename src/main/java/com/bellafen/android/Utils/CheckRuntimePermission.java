package com.bellafen.android.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.bellafen.android.model.EventBusVO;

import de.greenrobot.event.EventBus;

/**
 * Checks runtime permissions and asks for them when needed. IsPermissionAllowed answers 1 when
 * every permission is already granted, -1 when the user has turned the request down for good (only
 * the app settings can grant it then), and 0 when a request or an explanation is now on screen.
 * In the last case the answer comes later: the activity's onRequestPermissionsResult posts an
 * EventBusVO tagged with the request code ("granted") or the request code plus "denied"
 * ("denied"), and declining the explanation posts "NoClicked".
 */
public class CheckRuntimePermission {

    private static final int PERMISSION_ALLOWED = 1;
    private static final int PERMISSION_REQUESTED = 0;
    private static final int PERMISSION_DENIED = -1;

    private Activity activity;

    /**
     * The activity is used when IsPermissionAllowed is given none.
     */
    public CheckRuntimePermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * The preference named by askedPreferenceKey records that the request was shown once. When it
     * is set and Android no longer offers an explanation, the user chose not to be asked again.
     */
    public int IsPermissionAllowed(Activity activity, Context context, final String[] permissions, final int requestCode,
                                   String askedPreferenceKey, String rationaleMessage) {
        final Activity requestingActivity = activity != null ? activity : this.activity;
        boolean allGranted = true;
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(requestingActivity, permission)) {
                    showRationale = true;
                }
            }
        }

        if (allGranted) {
            return PERMISSION_ALLOWED;
        }

        if (showRationale) {
            // Denied once before: explain why, and ask again only if the user agrees.
            AlertDialog.Builder builder = new AlertDialog.Builder(requestingActivity);
            builder.setTitle("Permission Required!");
            builder.setMessage(rationaleMessage);
            builder.setCancelable(false);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(requestingActivity, permissions, requestCode);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    EventBus.getDefault().post(new EventBusVO("NoClicked", String.valueOf(requestCode)));
                }
            });
            builder.show();
            return PERMISSION_REQUESTED;
        }

        if (ZiffiApplication.getBooleanZiffiPreference(askedPreferenceKey)) {
            return PERMISSION_DENIED;
        }

        ZiffiApplication.setBooleanZiffiPreference(askedPreferenceKey, true);
        ActivityCompat.requestPermissions(requestingActivity, permissions, requestCode);
        return PERMISSION_REQUESTED;
    }
}
