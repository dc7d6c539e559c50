/*
 * Lists the booking time slots for one part of the day and tracks which slot is selected. The
 * constructor splits the full slot list into morning, afternoon, evening and night lists. It shows
 * the list that matches partOfDay and stores offset, the count of slots belonging to earlier parts
 * of the day. Selection changes arrive in two ways. A tap on a slot whose available count is 1 or
 * 2 toggles it and tells the listener, and a Slots event posted on the default EventBus selects
 * the displayed slots with the same epoch. The adapter registers with the bus in the constructor
 * and unregisters in finalize.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.Slots;

import java.util.ArrayList;

public class SlotsAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Callback that receives the tapped slot, whether the tap selected it or deselected it.
     */
    public interface OnSlotSelectedListener{
        public void onSlotSelected(Slots slot);
    }

    ArrayList<Slots> displayedSlots;
    ArrayList<Slots> morningSlots;
    ArrayList<Slots> afternoonSlots;
    ArrayList<Slots> eveningSlots;
    ArrayList<Slots> nightSlots;
    ArrayList<Slots> allSlots;
    /**
     * Index into allSlots of the selected slot, or -1 for none.
     */
    int selectedIndex = -1;
    /**
     * Count of slots in the parts of the day before this one; it matches allSlots indexes when
     * that list is ordered morning, afternoon, evening, night.
     */
    int offset;
    String partOfDay;
    android.support.v4.app.FragmentManager fragmentManager;
    OnSlotSelectedListener listener;

    public SlotsAdapter(OnSlotSelectedListener listener,android.support.v4.app.FragmentManager fragmentManager,ArrayList<Slots> slots,String partOfDay){
        this.allSlots = slots;
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.partOfDay = partOfDay;
        // Partitioning must run first because the branches below read the four lists; it also
        // drops entries with an empty part of day from the passed list itself.
        partitionSlots(slots);
        // subscribe to slot selection events
        de.greenrobot.event.EventBus.getDefault().register(this);
        if(partOfDay.equalsIgnoreCase("MORNING")){
            displayedSlots = morningSlots;
            offset = 0;
        }
        else if(partOfDay.equalsIgnoreCase("EVENING")){
            // Example: 3 morning and 4 afternoon slots give the evening list an offset of 7.
            displayedSlots = eveningSlots;
            if(morningSlots != null && afternoonSlots != null)
                offset = morningSlots.size() + afternoonSlots.size();
        }
        else if(partOfDay.equalsIgnoreCase("AFTERNOON")){
            displayedSlots = afternoonSlots;
            if(morningSlots != null)
                offset = morningSlots.size();
        }
        else{
            displayedSlots = nightSlots;
            if(morningSlots != null && eveningSlots != null)
                offset = morningSlots.size() + afternoonSlots.size() + eveningSlots.size();
        }
    }



    @Override
    protected void finalize() throws Throwable {
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
            super.finalize();
        }
        catch(Exception e){

        }
    }

    /**
     * EventBus calls this for each posted Slots event. Slots are matched by epoch, so an equal
     * slot object from another list still selects the right row, and every displayed slot with a
     * different epoch is cleared.
     */
    public void onEvent(Slots event){
        System.err.println("Slot: "+event.getDisplayTime());
        if(displayedSlots != null){
            int size = displayedSlots.size();
            for(int i=0;i<size;i++){
                if(displayedSlots.get(i).getEpoch() == event.getEpoch()){
                    displayedSlots.get(i).setIsSelected(true);
                }
                else{
                    displayedSlots.get(i).setIsSelected(false);
                }
            }
            notifyDataSetChanged();
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentViewGroup, int viewType) {
        return createSlotViewHolder(parentViewGroup, viewType);
    }



    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSlot((SlotViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return displayedSlots != null ? displayedSlots.size() : 0;
    }

    public SlotViewHolder createSlotViewHolder(ViewGroup parentViewGroup,int viewType){
        View view;
        SlotViewHolder viewHolder;
        // The context is captured here for the color and toast lookups in bind and click, so those
        // lookups only work after a holder has been created.
        context = parentViewGroup.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.slots_listing_item,parentViewGroup,false);
        viewHolder = new SlotViewHolder(view);
        return viewHolder;
    }

    public void bindSlot(SlotViewHolder holder,int adapterPosition){
        if(displayedSlots != null) {
            // Rows whose part of day differs from this adapter's, or is empty, are hidden instead
            // of bound.
            if (displayedSlots.get(adapterPosition).getPartOfDay().equalsIgnoreCase(partOfDay) && !displayedSlots.get(adapterPosition).getPartOfDay().equalsIgnoreCase("")) {
                // Strips AM/PM markers in either case; for example, "10:30 AM" is shown as
                // "10:30".
                String displayTime = displayedSlots.get(adapterPosition).getDisplayTime().replace("PM", "").replace("AM", "").replace("am", "").replace("pm", "").trim();
                holder.timeText.setText(displayTime);
                // Only available counts of 1 or 2 count as bookable; any other count, including 0,
                // gets the gray unavailable style. The click handler uses the same test.
                if(displayedSlots.get(adapterPosition).getAvailableCount() == 1 || displayedSlots.get(adapterPosition).getAvailableCount() == 2) {
                    if (displayedSlots.get(adapterPosition).isSelected()) {
                        holder.timeText.setBackgroundResource(R.drawable.slots_item_filled_background);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.white_color));
                        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    } else {
                        holder.timeText.setBackgroundResource(R.drawable.slot_item_empty_background);
                        holder.timeText.setTextColor(context.getResources().getColor(R.color.red_color_87));
                        holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        holder.timeText.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
                    }
                }
                else{
                    holder.timeText.setBackgroundResource(R.drawable.slot_item_empty_background);
                    holder.timeText.setText(displayTime);
                    holder.timeText.setTextColor(context.getResources().getColor(R.color.slot_unavailable_gray));
                    holder.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }
            } else {
                holder.parentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sorts slots into the four lists by part of day, ignoring case; any other non-empty value
     * goes into none of them. When slots is null, all four lists become null, which the
     * constructor checks for.
     */
    private void partitionSlots(ArrayList<Slots> slots){
        if(slots != null) {
            morningSlots = new ArrayList<>();
            afternoonSlots = new ArrayList<>();
            eveningSlots = new ArrayList<>();
            nightSlots = new ArrayList<>();
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).getPartOfDay().equalsIgnoreCase("MORNING")) {
                    morningSlots.add(slots.get(i));
                } else if (slots.get(i).getPartOfDay().equalsIgnoreCase("AFTERNOON")) {
                    afternoonSlots.add(slots.get(i));
                } else if (slots.get(i).getPartOfDay().equalsIgnoreCase("EVENING")) {
                    eveningSlots.add(slots.get(i));
                } else if (slots.get(i).getPartOfDay().equalsIgnoreCase("NIGHT")) {
                    nightSlots.add(slots.get(i));
                } else if (slots.get(i).getPartOfDay().equalsIgnoreCase("")) {
                    // Removing from the passed list shifts the next element into index i, so i is
                    // stepped back to examine that element on the next pass.
                    slots.remove(i);
                    i--;
                }
            }
        }
        else{
            morningSlots = null;
            afternoonSlots = null;
            eveningSlots = null;
            nightSlots = null;
        }
    }


    public class SlotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView timeText;
        RelativeLayout parentLayout;

        public SlotViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView)itemView.findViewById(R.id.slots_list_item_time_text);
            parentLayout = (RelativeLayout)itemView.findViewById(R.id.slot_listing_item_parent_layout);
            // Only the time text is the tap target, not the whole row.
            timeText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(listener != null){
                int position = getAdapterPosition();
                if(position != RecyclerView.NO_POSITION){
                    if(displayedSlots.get(position).getAvailableCount() == 1 || displayedSlots.get(position).getAvailableCount() == 2) {
                        // Tapping a selected slot deselects it and resets selectedIndex, and
                        // tapping an unselected one selects it. Both paths refresh every row and
                        // then pass the slot to the listener.
                        if (displayedSlots.get(position).isSelected()) {
                            timeText.setBackgroundResource(R.drawable.slot_item_empty_background);
                            timeText.setTextColor(context.getResources().getColor(R.color.red_color_87));
                            displayedSlots.get(position).setIsSelected(false);
                            selectedIndex = -1;
                            notifyDataSetChanged();
                            listener.onSlotSelected(displayedSlots.get(position));
                        } else {
                            timeText.setBackgroundResource(R.drawable.slots_item_filled_background);
                            timeText.setTextColor(context.getResources().getColor(R.color.white_color));
                            displayedSlots.get(position).setIsSelected(true);
                            if (selectedIndex != -1) {
                                // Clears the earlier selection in the full list and records the
                                // new one as offset plus position; for example, offset 7 and
                                // position 2 give index 9.
                                allSlots.get(selectedIndex).setIsSelected(false);
                                selectedIndex = offset + position;
                            }
                            notifyDataSetChanged();
                            listener.onSlotSelected(displayedSlots.get(position));
                        }
                    }
                    else{
                        ((BaseActivity)context).showToast(context.getString(R.string.error_slot_unavailable));
                    }
                }
            }
        }
    }
}
