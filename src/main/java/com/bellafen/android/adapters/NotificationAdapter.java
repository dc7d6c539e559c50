/*
 * Shows push notification entries in a RecyclerView list, one row per GCMDataHolder, with a title,
 * a message, an optional date and an optional remote image. onCreateViewHolder inflates a row, and
 * the row's holder wires a click that passes that row's entry to the OnNotificationClickListener;
 * onBindViewHolder fills the row through bindNotification. The date text is built in two steps:
 * formatTimestamp renders epoch milliseconds as "dd:MM:yyyy HH:mm", and formatRelativeDate reads
 * that text back at fixed character positions. It then produces a clock time for today or a
 * month-and-day label for any other date.
 */
package com.bellafen.android.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.network.VolleyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in, not copied, and bindNotification writes back into its entries; outside
     * changes reach the screen only after a notify call on this adapter.
     */
    public ArrayList<GCMDataHolder> notifications;
    /**
     * Called from every row click without a null check, so it must be non-null whenever rows can
     * be tapped.
     */
    OnNotificationClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int posi) {
        NotificationViewHolder viewHolder = (NotificationViewHolder) holder;
        bindNotification(viewHolder, posi);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NotificationViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    public NotificationAdapter(ArrayList<GCMDataHolder> list, OnNotificationClickListener listener){
        notifications = list;
        this.listener = listener;
    }

    public NotificationViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        return new NotificationViewHolder(v1);
    }

    public void bindNotification(NotificationViewHolder holder, int posi) {
        holder.header.setText(notifications.get(posi).getTitle());
        holder.message.setText(notifications.get(posi).getMsg());

        // Normalizes the stored timestamp: any value Long.parseLong rejects, null included, is
        // replaced on the entry itself with "0", which later hides the date view.
        try{
            long temp = Long.parseLong(notifications.get(posi).getDateReceived());
        }catch (NumberFormatException ex){
            notifications.get(posi).setDateReceived("0");
        }

        // Both times use the same pattern so formatRelativeDate can slice them at identical
        // offsets; "0" still formats (as the epoch instant), but that result goes unused.
        String formattedDate = formatTimestamp(notifications.get(posi).getDateReceived(), "dd:MM:yyyy HH:mm");
        String currentDate = formatTimestamp(System.currentTimeMillis()+"", "dd:MM:yyyy HH:mm");

        // "0" is the marker for no usable time, set above or stored that way, so the date view is
        // collapsed for it.
        if (!notifications.get(posi).getDateReceived().equals("0")){
            holder.date.setVisibility(View.VISIBLE);
            String relativeDate;
            relativeDate = formatRelativeDate( formattedDate, currentDate);
            holder.date.setText(relativeDate);
        }
        else {
            holder.date.setVisibility(View.GONE);
        }

        // Besides a real null, the literal text "null" also counts as no image, and the image view
        // is then hidden.
        if (notifications.get(posi).getImageUrl() != null && !notifications.get(posi).getImageUrl().equalsIgnoreCase("null")){
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageUrl(notifications.get(posi).getImageUrl(),
                    VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
        }
        else {
            holder.image.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    public interface OnNotificationClickListener{
        void onNotificationClick(GCMDataHolder holder);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder{

        TextView header;
        TextView message;
        TextView date;
        NetworkImageView image;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.notif_header);
            message = (TextView) itemView.findViewById(R.id.notif_message);
            date = (TextView) itemView.findViewById(R.id.notif_date);
            image = (NetworkImageView) itemView.findViewById(R.id.notif_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the entry by the holder's position at tap time, not the position it
                    // was bound with.
                    listener.onNotificationClick(notifications.get(getPosition()));
                }
            });
        }
    }

    /**
     * Reads timeStamp as decimal epoch milliseconds and formats it in the default time zone and
     * locale; a non-numeric timeStamp throws NumberFormatException, which bindNotification avoids
     * by normalizing first.
     */
    public static String formatTimestamp(String timeStamp, String expectedFormat){
        SimpleDateFormat dateFormat = new SimpleDateFormat( expectedFormat );
        Calendar DateFromX = Calendar.getInstance();
        DateFromX.setTimeInMillis(Long.parseLong(timeStamp));
        return dateFormat.format(DateFromX.getTime());
    }

    /**
     * Both arguments must follow the "dd:MM:yyyy HH:mm" layout, because fields are cut at fixed
     * offsets: day 0-2, month 3-5, year 6-10, hour 11-13, minute 14-16. Only the day, month and
     * year of currentDate are read, so "today" means the same calendar date, not within the last
     * 24 hours.
     */
    public static String formatRelativeDate(String formattedDate, String currentDate){
        String relateiveDate = "";
        int DateFromDay = Integer.parseInt(formattedDate.substring(0, 2));
        int DateFromMonth = Integer.parseInt(formattedDate.substring(3, 5));
        int DateFromYear = Integer.parseInt(formattedDate.substring(6, 10));
        int DateFromHour = Integer.parseInt(formattedDate.substring(11, 13));
        int DateFromMinute = Integer.parseInt(formattedDate.substring(14, 16));

        int LocalDayOfMonth = Integer.parseInt(currentDate.substring(0, 2));
        int LocalMonth = Integer.parseInt(currentDate.substring(3, 5));
        int LocalYear = Integer.parseInt(currentDate.substring(6, 10));

        // Integer parsing drops the leading zero, so it is restored here: minute 7 becomes "07".
        String minutes = "" + DateFromMinute;
        if (minutes.length() == 1) {
            minutes = "0" + minutes;
        }

        if (DateFromDay == LocalDayOfMonth && DateFromMonth == LocalMonth && DateFromYear == LocalYear) {
            // Turns the 24-hour value into 12-hour text: hour 9 gives "9:07 AM", 14 gives "2:07
            // PM", 12 stays "12:07 PM" and 0 becomes "12:07 AM".
            if (DateFromHour < 12 && DateFromHour > 0) {
                relateiveDate = DateFromHour + ":" + minutes + " " + "AM";
            } else if (DateFromHour >= 12 && DateFromHour <= 23) {
                relateiveDate = (DateFromHour > 12 ? DateFromHour - 12 : DateFromHour) + ":" + minutes + " " + "PM";
            } else if (DateFromHour == 0) {
                relateiveDate = "12" + ":" + minutes + " " + "AM";
            } else {
                relateiveDate = "12" + ":" + minutes + " " + "PM";
            }
        } else {
            // Any other date gets the month name plus the unpadded day, e.g. month 3 and day 5
            // give "March 5"; no year is shown, even for a past year.
            String month = "";
            switch (DateFromMonth) {
                case 1:
                    month = "January";
                    break;
                case 2:
                    month = "February";
                    break;
                case 3:
                    month = "March";
                    break;
                case 4:
                    month = "April";
                    break;
                case 5:
                    month = "May";
                    break;
                case 6:
                    month = "June";
                    break;
                case 7:
                    month = "July";
                    break;
                case 8:
                    month = "August";
                    break;
                case 9:
                    month = "September";
                    break;
                case 10:
                    month = "October";
                    break;
                case 11:
                    month = "November";
                    break;
                case 12:
                    month = "December";
                    break;
            }
            relateiveDate = month + " " + DateFromDay;
        }
        return relateiveDate;
    }
}
