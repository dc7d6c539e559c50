/*
 * Lists booked appointments in a RecyclerView that uses a single row type. Each row shows a status
 * heading, the date and time, the place name, the appointment id, the cost, a status label, a
 * three-step status flow and five rating stars. A heading is shown only where a row's uppercased
 * status header differs from the row above it, and headerPositions records those positions across
 * binds. addBookings appends more bookings and redraws the whole list, and a row click reports the
 * booking at the holder's current adapter position to the listener.
 */
package com.bellafen.android.adapters;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.StatusBlock;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.List;

public class MyBookingAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, read by index on every bind; getItemCount calls size() on it, so it must be
     * non-null before the list is laid out.
     */
    ArrayList<BookedAppointmentVO> bookings;
    OnBookingClickListener listener;
    /**
     * Positions found during binding whose header differs from the previous row; entries are only
     * ever added, and the same position can be added again on a rebind.
     */
    ArrayList<Integer> headerPositions=new ArrayList<>();
    public interface OnBookingClickListener{
        void onBookingSelected(BookedAppointmentVO booking);
    }

    public MyBookingAdapter(ArrayList<BookedAppointmentVO> bookings, OnBookingClickListener listener) {
        this.bookings = bookings;
        this.listener = listener;
    }
    /**
     * Appends the collection when a list already exists (an empty or null collection is ignored
     * there); otherwise it copies the collection, which must then be non-null. It always redraws
     * every row.
     */
    public void addBookings(List collection){
        if(this.bookings!=null){
            if(collection!=null && collection.size()>0) bookings.addAll(collection);
        } else {
            this.bookings=new ArrayList<BookedAppointmentVO>(collection);
        }
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return inflateBookingHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches because onCreateViewHolder only ever creates BookingViewHolder.
        bindBookingHolder((BookingViewHolder)holder,position);
    }
    public  BookingViewHolder inflateBookingHolder(ViewGroup parent, int viewType){
        // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_booking_list_item, parent, false);
        return new BookingViewHolder(v);
    }
    public void bindBookingHolder(BookingViewHolder holder, int position){

        if(holder instanceof BookingViewHolder){
            // For example, with headers "Upcoming", "Upcoming", "Previous": row 0 shows its
            // heading, row 1 hides it, and row 2 is recorded in headerPositions and shows
            // "PREVIOUS".
            holder.dateHeading.setText(bookings.get(position).getStatusHeader().toUpperCase());
            // Holders are recycled, so a heading hidden for one row stays hidden when the holder
            // is rebound; the headerPositions check below sets it visible again for recorded
            // positions.
            if(position>0){
                if(bookings.get(position).getStatusHeader().toUpperCase().equals(bookings.get(position-1).getStatusHeader().toUpperCase())){
                    holder.dateHeading.setVisibility(View.GONE);
                } else {
                    headerPositions.add(position);
                }
            } else {
                holder.dateHeading.setVisibility(View.VISIBLE);
            }

            if(headerPositions.contains(position)){
                holder.dateHeading.setVisibility(View.VISIBLE);
            }

            //booking status

            if (bookings.get(position).getVertical().equals("salons-spas")) {
                // The "salons-spas" vertical hides the status label. Every other vertical shows
                // the status text in green when it is exactly "Confirmed" or "Paid" (a
                // case-sensitive match) and in grey otherwise. getVertical and getStatusText must
                // be non-null, because equals is called on them.
                holder.bookingStatusLayout.setVisibility(View.GONE);
            } else {
                holder.bookingStatusLayout.setVisibility(View.VISIBLE);
                holder.bookingStatusText.setText(bookings.get(position).getStatusText());
                if (bookings.get(position).getStatusText().equals("Confirmed") ||
                        bookings.get(position).getStatusText().equals("Paid")) {
                    holder.bookingStatusText.setTextColor(Color.parseColor("#5ec640"));
                } else {
                    holder.bookingStatusText.setTextColor(Color.parseColor("#9E9E9E"));
                }

            }
            //booking status

            holder.timing.setText(bookings.get(position).getDisplayDate()+" at "+ bookings.get(position).getDisplayTime());
            holder.branchName.setText(bookings.get(position).getEstName());
            // The raw appointment code is shown after a fixed prefix.
            holder.appointmentId.setText("Appointment ID - "+ bookings.get(position).getAppointmentCode());
            holder.cost.setText(bookings.get(position).getPayableCost());

            if(bookings.get(position).getVertical().equals("salons-spas")){

                // The status flow appears only for "salons-spas" bookings with non-empty status
                // info. It reads indexes 0, 1 and 2, so a non-empty list needs at least three
                // steps or get throws IndexOutOfBoundsException.
                if(bookings.get(position).getStatusInfo()!=null && bookings.get(position).getStatusInfo().size()>0){
                    holder.statusFlow.setVisibility(View.VISIBLE);
                    holder.state1Text.setText(bookings.get(position).getStatusInfo().get(0).getText());
                    holder.state2Text.setText(bookings.get(position).getStatusInfo().get(1).getText());
                    holder.state3Text.setText(bookings.get(position).getStatusInfo().get(2).getText());
                    // Each step maps its state string the same way: "1" gives the ok icon, "2"
                    // gives the cancel icon, and any other value gives the empty icon.
                    if(bookings.get(position).getStatusInfo().get(0).getState().equals("1")){
                        holder.state1Image.setBackgroundResource(R.drawable.ic_booking_ok);
                    } else if(bookings.get(position).getStatusInfo().get(0).getState().equals("2")){
                        holder.state1Image.setBackgroundResource(R.drawable.ic_booking_cancel);
                    } else {
                        holder.state1Image.setBackgroundResource(R.drawable.ic_booking_none);
                    }

                    if(bookings.get(position).getStatusInfo().get(1).getState().equals("1")){
                        holder.state2Image.setBackgroundResource(R.drawable.ic_booking_ok);
                    } else if(bookings.get(position).getStatusInfo().get(1).getState().equals("2")){
                        holder.state2Image.setBackgroundResource(R.drawable.ic_booking_cancel);
                    } else {
                        holder.state2Image.setBackgroundResource(R.drawable.ic_booking_none);
                    }

                    if(bookings.get(position).getStatusInfo().get(2).getState().equals("1")){
                        holder.state3Image.setBackgroundResource(R.drawable.ic_booking_ok);
                    } else if(bookings.get(position).getStatusInfo().get(2).getState().equals("2")){
                        holder.state3Image.setBackgroundResource(R.drawable.ic_booking_cancel);
                    } else {
                        holder.state3Image.setBackgroundResource(R.drawable.ic_booking_none);
                    }
                } else {
                    holder.statusFlow.setVisibility(View.GONE);
                }
            } else {
                holder.statusFlow.setVisibility(View.GONE);
            }

            // Only the first review's first info sets the stars. getAppointmentReviews must be
            // non-null. With no review or no info, all five stars are set inactive, and since the
            // holder is recycled this clears stars left over from an earlier row.
            if (bookings.get(position).getAppointmentReviews().size() != 0) {
                if (bookings.get(position).getAppointmentReviews().get(0).getAppointmentReviewInfos().size() != 0) {
                    // Switching on a String throws NullPointerException when the rating is null. A
                    // rating of "3" turns on stars 1 to 3 and leaves 4 and 5 inactive; any value
                    // other than "1" to "5" leaves all five inactive.
                    switch (bookings.get(position).getAppointmentReviews().get(0).getAppointmentReviewInfos().get(0).getRating()) {
                        case "1":
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                            break;
                        case "2":
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                            break;
                        case "3":
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                            break;
                        case "4":
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                            break;
                        case "5":
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_active);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_active);
                            break;
                        default:
                            holder.rating1.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating2.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating3.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                            holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                            break;
                    }
                } else {
                    holder.rating1.setBackgroundResource(R.drawable.feedback_star_inactive);
                    holder.rating2.setBackgroundResource(R.drawable.feedback_star_inactive);
                    holder.rating3.setBackgroundResource(R.drawable.feedback_star_inactive);
                    holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                    holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
                }
            } else {
                holder.rating1.setBackgroundResource(R.drawable.feedback_star_inactive);
                holder.rating2.setBackgroundResource(R.drawable.feedback_star_inactive);
                holder.rating3.setBackgroundResource(R.drawable.feedback_star_inactive);
                holder.rating4.setBackgroundResource(R.drawable.feedback_star_inactive);
                holder.rating5.setBackgroundResource(R.drawable.feedback_star_inactive);
            }

            //rating card showing only for previous bookings
            if(holder.dateHeading.getText().equals("PREVIOUS")){
                // The heading text compared here is the uppercased header set above, so a status
                // header of "previous" in any letter case shows the rating card.
                holder.ratingLayout.setVisibility(View.VISIBLE);
            }else {
                holder.ratingLayout.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public int getItemCount() {
        // The row count is the list size, with no header or footer rows added.
        return bookings.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated row so that binding avoids repeated
     * findViewById calls.
     */
    public class BookingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView dateHeading;
        public TextView timing;
        public TextView branchName;
        public TextView appointmentId;
        public TextView state1Text;
        public TextView state2Text;
        public TextView state3Text;
        public CurrencyTextView cost;
        public ImageView rating1;
        public ImageView rating2;
        public ImageView rating3;
        public ImageView rating4;
        public ImageView rating5;
        public ImageView state1Image;
        public ImageView state2Image;
        public ImageView state3Image;
        public LinearLayout statusFlow;
        public LinearLayout bookingStatusLayout;
        public TextView bookingStatusText;
        public LinearLayout ratingLayout;

        public BookingViewHolder(View itemView) {
            super(itemView);

            this.dateHeading=(TextView) itemView.findViewById(R.id.my_booking_details_date_heading);
            this.timing=(TextView) itemView.findViewById(R.id.my_booking_details_item_timing);
            this.branchName=(TextView) itemView.findViewById(R.id.my_booking_list_item_branch_name);
            this.appointmentId=(TextView) itemView.findViewById(R.id.my_booking_details_item_appointment_id);
            this.state1Text=(TextView) itemView.findViewById(R.id.my_booking_list_item_state1_txt);
            this.state2Text=(TextView) itemView.findViewById(R.id.my_booking_list_item_state2_txt);
            this.state3Text=(TextView) itemView.findViewById(R.id.my_booking_list_item_state3_txt);
            this.cost=(CurrencyTextView) itemView.findViewById(R.id.my_booking_list_item_cost);
            this.rating1=(ImageView) itemView.findViewById(R.id.booking_list_item_rating1);
            this.rating2=(ImageView) itemView.findViewById(R.id.booking_list_item_rating2);
            this.rating3=(ImageView) itemView.findViewById(R.id.booking_list_item_rating3);
            this.rating4=(ImageView) itemView.findViewById(R.id.booking_list_item_rating4);
            this.rating5=(ImageView) itemView.findViewById(R.id.booking_list_item_rating5);
            this.state1Image=(ImageView) itemView.findViewById(R.id.my_booking_list_item_state1_img);
            this.state2Image=(ImageView) itemView.findViewById(R.id.my_booking_list_item_state2_img);
            this.state3Image=(ImageView) itemView.findViewById(R.id.my_booking_list_item_state3_img);
            this.statusFlow=(LinearLayout) itemView.findViewById(R.id.ll_mybooking_list_item_status_flow);
            this.bookingStatusLayout = (LinearLayout) itemView.findViewById(R.id.llBookingStatus);
            this.bookingStatusText = (TextView) itemView.findViewById(R.id.tvBookingStatus);
            this. ratingLayout = (LinearLayout) itemView.findViewById(R.id.ll_rating);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or a data
            // change is still waiting for layout; such clicks are dropped. The listener must be
            // non-null.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onBookingSelected(bookings.get(position));
        }
    }



}
