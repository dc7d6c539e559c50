/*
 * Shows a HelpDataVO's help entries as two kinds of rows: subtopic rows with a title, and question
 * rows with text and an icon. getItemViewType picks the kind from each entry's isFAQ flag ("0" for
 * subtopic, "1" for question), onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it by holder class. Clicks go to HelpItemListener: subtopic rows to
 * onSubtopicClicked, and question rows to onCallClicked when the entry's type is "CALL" or to
 * onQuestionClicked otherwise. The entry list is fetched once, in the constructor.
 */
package com.bellafen.android.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.model.HelpData;
import com.bellafen.android.model.HelpDataVO;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter
{
    /**
     * These values are returned by getItemViewType and matched in onCreateViewHolder, so they must
     * differ from each other and from the -1 used for unmatched entries.
     */
    final int subtopicViewType = 1;

    final int questionViewType = 2;

    HelpDataVO helpData;

    HelpItemListener listener;

    FragmentManager fragmentManager;

    ArrayList<HelpData> helpDataList;

    public HelpAdapter(FragmentManager fragmentManager, HelpDataVO helpData, HelpItemListener listener)
    {
        this.fragmentManager = fragmentManager;
        this.helpData = helpData;
        this.listener = listener;
        // helpData must be non-null here, but the list it returns may be null, which getItemCount
        // treats as an empty list.
        helpDataList = this.helpData.getHelpDataList();
    }

    public interface HelpItemListener
    {
        void onSubtopicClicked(HelpData helpData);

        void onQuestionClicked(HelpData helpData);

        void onCallClicked(HelpData helpData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // This stays null for any view type other than the two constants.
        RecyclerView.ViewHolder result = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType)
        {
            case subtopicViewType:
                View subtopicView = inflater.inflate(R.layout.help_subtopic_item, parent, false);
                result = new SubtopicViewHolder(subtopicView);
                break;

            case questionViewType:
                View questionView = inflater.inflate(R.layout.help_question_list_item, parent, false);
                result = new QuestionViewHolder(questionView);
                break;
        }

        return result;
    }

    public class SubtopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView title;

        public SubtopicViewHolder(View itemView)
        {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.help_subtopic_item_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            if (listener != null)
            {
                // The entry is looked up by the holder's adapter position at click time; with no
                // listener set, the click does nothing.
                listener.onSubtopicClicked(helpDataList.get(position));
            }
        }
    }

    public class QuestionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        TextView text;
        ImageView image;

        public QuestionViewHolder(View itemView)
        {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.help_question_item_text);
            image = (ImageView) itemView.findViewById(R.id.help_question_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view)
        {
            int position = getAdapterPosition();
            if (listener != null)
            {
                // The comparison ignores case, so "call" or "Call" also route to onCallClicked;
                // getType must return non-null for question rows.
                if (helpDataList.get(position).getType().equalsIgnoreCase("CALL"))
                {
                    listener.onCallClicked(helpDataList.get(position));
                }
                else
                {
                    listener.onQuestionClicked(helpDataList.get(position));
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // -1 is returned when isFAQ matches neither "0" nor "1" in any letter case; isFAQ must not
        // be null.
        int viewType = -1;

        if (helpDataList.get(position).getIsFAQ().equalsIgnoreCase("0"))
        {
            viewType = subtopicViewType;
        }
        else if (helpDataList.get(position).getIsFAQ().equalsIgnoreCase("1"))
        {
            viewType = questionViewType;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        HelpData helpData = helpDataList.get(position);

        // This branches on holder class rather than view type, and the icon mirrors the click
        // routing: a call icon for "CALL" entries and an arrow otherwise.
        if (holder instanceof QuestionViewHolder)
        {
            QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
            viewHolder.text.setText(helpData.getTitle());
            if (helpData.getType().equalsIgnoreCase("CALL"))
            {
                viewHolder.image.setImageResource(R.drawable.ic_call_customer);
            }
            else
            {
                viewHolder.image.setImageResource(R.drawable.ic_collection_right_arrow);
            }
        }
        else if (holder instanceof SubtopicViewHolder)
        {
            SubtopicViewHolder viewHolder = (SubtopicViewHolder) holder;
            viewHolder.title.setText(helpData.getTitle());
        }
    }

    @Override
    public int getItemCount()
    {
        // A null list yields zero rows, so no other method is asked for a position.
        return helpDataList != null ? helpDataList.size() : 0;
    }
}
