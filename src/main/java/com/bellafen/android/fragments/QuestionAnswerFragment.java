/*
 * Shows one help entry's title and answer, plus a link that appears only when the entry has one. A
 * tap on the link hands its string to a lazily created NotificationDLHelper, which turns it into a
 * GCMDataHolder and resolves it. This fragment is the helper's listener, and showScreen is the
 * callback that launches the activity the helper picks.
 */
package com.bellafen.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.NotificationDLHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.HelpData;

public class QuestionAnswerFragment extends BaseFragment implements View.OnClickListener, NotificationDLHelper.DataResolverListener {

    public static final String TAG = QuestionAnswerFragment.class.getSimpleName();
    TextView titleView;
    TextView answerView;
    TextView linkView;
    HelpData helpData;
    NotificationDLHelper notificationHelper;

    public static QuestionAnswerFragment newInstance(HelpData helpData){
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_question_data", helpData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key matches newInstance. onCreateView reads helpData directly, so it must be
        // present.
        helpData = getArguments().getParcelable("arg_question_data");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("QuestionAnswer");
        View view = inflater.inflate(R.layout.question_answer_fragment, container, false);
        titleView = (TextView) view.findViewById(R.id.question_title);
        answerView = (TextView) view.findViewById(R.id.question_answer);
        linkView = (TextView) view.findViewById(R.id.question_answer_link);
        titleView.setText(helpData.getTitle());
        answerView.setText(helpData.getAnswer());
        // Without a valid link, the link view keeps its layout visibility and gets no click
        // listener. As a result, onClick only runs for entries that have a link.
        if(AppUtils.isStringDataValid(helpData.getLink())){
            linkView.setVisibility(View.VISIBLE);
            linkView.setText(helpData.getLinkText());
            linkView.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.question_answer_link:
                String linkUrl = helpData.getLink();
                // The helper is created on the first click and reused on later ones. This fragment
                // is passed in as its listener.
                if(notificationHelper == null){
                    notificationHelper = new NotificationDLHelper(null, this);
                }
                // Parsing and resolving are two separate steps. The holder produced from the URL
                // string is what resolveHolder acts on.
                GCMDataHolder holder = notificationHelper.resolveStringData(linkUrl);
                notificationHelper.resolveHolder(holder);
                break;
        }

    }


    @Override
    public void showScreen(Class activityClass, String displayFragment, GCMDataHolder holder) {
        // The holder and the fragment name travel as extras under "data_holder" and
        // "displayFragment" for the started activity to read.
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("data_holder", holder);

        intent.putExtra("displayFragment", displayFragment);
        startActivity(intent);

    }
}
