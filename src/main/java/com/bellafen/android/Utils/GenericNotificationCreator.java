package com.bellafen.android.Utils;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.bellafen.android.R;

public class GenericNotificationCreator {
    private static GenericNotificationCreator instance;

    private Context context;
    private NotificationManager notificationManager;
    /**
     * One builder serves every notification, so an update carries the texts and progress state
     * last set on it.
     */
    private NotificationCompat.Builder builder;

    int id = 1;

    public static GenericNotificationCreator getInstance(){
        if(instance == null){
            instance = new GenericNotificationCreator();
        }
        return instance;
    }
    public GenericNotificationCreator(){
        this.context = ZiffiApplication.getZiffiApplicationContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(context);
    }

    /**
     * Shows an "Uploading Review" notification with an indeterminate progress bar.
     * @param msg : not used.
     * @param args : not used.
     * @return : id : returns an integer for tracing and updating this notification in the future.
     */

    public int createNotification(String msg, Object args){
        builder
                .setContentTitle("Uploading Review")
                .setContentText("Upload in progress")
                .setSmallIcon(R.drawable.notification_small_app_icon)
                .setProgress(0, 0, true);
        notificationManager.notify(id, builder.build());

        // Returns the current id, then increments: the first call yields 1, the next 2.
        return id++;
    }

    /**
     *
     * @param id : id returned after notification created earlier.
     * @param msg : Message, if its Null, automatically, set the notification to Complete and remove the progress bar.
     *            Otherwise update the message as per the update needed; "Failed" also removes the progress bar.
     */
    public void updateNotification(int id, String msg){
        // Messages other than "Failed" (any case) keep the progress bar running. Null marks
        // completion.
        if(msg != null){
            builder.setContentText(msg);
            if(msg.equalsIgnoreCase("Failed")){
                builder.setProgress(0, 0, false);
            }
        } else {
            builder
                    .setContentText("Upload Complete")
                    .setProgress(0, 0, false);
        }
        notificationManager.notify(id, builder.build());
    }
}
