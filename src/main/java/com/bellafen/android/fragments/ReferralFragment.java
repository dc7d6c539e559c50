/*
 * Shows the user's referral code, wallet balance and terms, and lets them share a referral message
 * through Facebook, WhatsApp, email, SMS or the system share chooser. onCreate sets up tracking
 * and the Facebook callback manager. onCreateView inflates the layout, and bindViews fills the
 * views from the User singleton and builds shareText and earnText. onClick reads those two strings
 * for every share target, so bindViews must run before any click. onStart and onResume set up the
 * host's toolbar, casting it to BaseActivity.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.User;
import com.bellafen.android.widget.CurrencyTextView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class ReferralFragment extends BaseFragment implements View.OnClickListener {


    CurrencyTextView earningsText;
    TextView referralCodeText;
    TextView tncText;
    TextView learnMoreText;


    ImageView facebookButton;
    ImageView gmailButton;
    ImageView smsButton;
    ImageView whatsappButton;
    TextView moreText;

    CallbackManager callbackManager;


    /**
     * referralCode stays null when the user has no code. shareText is the full message used as the
     * intent text, the SMS body and the Facebook title. earnText is only used as the Facebook
     * description.
     */
    String referralCode;
    String shareText,earnText;

    /**
     * A new ShareDialog replaces this on every Facebook click.
     */
    ShareDialog shareDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This runs each time the view is created, which can happen more than once per fragment
        // instance when it comes back from the back stack.
        MixPanelStorage.getInstance().addScreenTagToPathArray("Referral");
        View view = inflater.inflate(R.layout.referral_fragment, container, false);
        bindViews(view);
        // The root returned is the result of addToBaseFragment, not the inflated view itself.
        return addToBaseFragment(view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("refer"));
        // The manager is created here, before any share. shareOnFacebook registers each new
        // ShareDialog's callback against this one instance.
        callbackManager = CallbackManager.Factory.create();
        MixPanelHelper.setUserLastScreen("referFragment");
    }

    public static ReferralFragment newInstance() {

        ReferralFragment fragment = new ReferralFragment();

        return fragment;
    }

    @Override
    public void onClick(View v) {


        // Only the WhatsApp, Gmail and More branches use this intent. The SMS branch builds its
        // own ACTION_VIEW intent.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);


        switch (v.getId()){

            case R.id.referral_facebook:


                ZiffiAnalytics.trackSingleValueEvent("Refer", "FacebookClick", null);
               shareOnFacebook();

                break;


            case R.id.referral_whatsapp:

                ZiffiAnalytics.trackSingleValueEvent("Refer", "WhatsAppClick", null);
                sendIntent.setType("text/plain");
                // setPackage limits resolution to the WhatsApp package. An
                // ActivityNotFoundException from the start call becomes a toast instead of a
                // crash.
                sendIntent.setPackage("com.whatsapp");
                if (sendIntent != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    try {
                        startActivity(Intent.createChooser(sendIntent, "Share with"));
                    } catch (ActivityNotFoundException e) {
                        ((BaseActivity)getActivity()).showToast("WhatsApp is not installed");
                    }
                } else {
                    ((BaseActivity)getActivity()).showToast("WhatsApp is not installed");
                }

                break;


            case R.id.referral_gmail:
                ZiffiAnalytics.trackSingleValueEvent("Refer", "GmailClick", null);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.referral_email_subject));
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The "message/rfc822" type narrows the chooser to apps that handle email
                // messages. The subject comes from a string resource and the body is shareText.
                sendIntent.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(sendIntent, "Choose an Email client :"));
                } catch (ActivityNotFoundException e) {
                    ((BaseActivity)getActivity()).showToast("Can't complete the requested action.");
                }
                break;

            case R.id.referral_sms:
                ZiffiAnalytics.trackSingleValueEvent("Refer", "MessageClick", null);
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                // An "sms:" URI with no number opens the messaging app with no recipient. The
                // sms_body extra fills in shareText.
                smsIntent.setData(Uri.parse("sms:"));
                smsIntent.putExtra("sms_body", shareText);
                try {
                    startActivity(smsIntent);
                } catch (ActivityNotFoundException e) {
                    ((BaseActivity)getActivity()).showToast("Can't complete the requested action.");
                }
                break;

            case R.id.referral_more_txt:
                ZiffiAnalytics.trackSingleValueEvent("Refer", "More", null);
                // The More option uses a plain text/plain chooser with no package filter, so any
                // app that accepts shared text can be picked.
                sendIntent.setType("text/plain");

                if (sendIntent != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    startActivity(Intent.createChooser(sendIntent, "Share with"));
                }

                break;
        }


    }

    void bindViews(View view){
        earningsText=(CurrencyTextView)view.findViewById(R.id.referral_earnings);
        referralCodeText=(TextView)view.findViewById(R.id.referral_code);
        tncText = (TextView)view.findViewById(R.id.txt_referral_tnc);
        learnMoreText =(TextView)view.findViewById(R.id.referral_learn_more_txt);

        facebookButton=(ImageView) view.findViewById(R.id.referral_facebook);
        whatsappButton=(ImageView) view.findViewById(R.id.referral_whatsapp);
        gmailButton=(ImageView)view.findViewById(R.id.referral_gmail);
        smsButton=(ImageView)view.findViewById(R.id.referral_sms);
        moreText=(TextView)view.findViewById(R.id.referral_more_txt);
        new ShareLinkContent.Builder().setContentDescription("Yo wassup").build();


        learnMoreText.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        gmailButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        moreText.setOnClickListener(this);

        learnMoreText.setOnClickListener(this);

        // A view keeps only one click listener, so this listener replaces the earlier this
        // registrations for learnMoreText. Because onClick has no case for that id, Learn More
        // clicks only ever open ReferralInfoDialogFragment here, using the child fragment manager.
        learnMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZiffiAnalytics.trackSingleValueEvent("Refer", "LearnMore", null);
                ReferralInfoDialogFragment.newInstance().show(getChildFragmentManager(),"referral");
            }
        });

        // When there is no User instance, shareText and earnText stay null and the code, balance
        // and terms views keep their layout defaults.
        if(User.getInstance()!=null) {
            // Without a referral code, referralCode stays null and shareText is built with an
            // empty code in its place.
            if (User.getInstance().getReferalObject() != null &&
                    User.getInstance().getReferalObject().getReferral_code() != null) {
                referralCode = User.getInstance().getReferalObject().getReferral_code();
                referralCodeText.setText(referralCode);
            }

            earningsText.setText(User.getInstance().getTotalWalletBalance());

            earnText=getResources().getString(R.string.referal_friend_earn_text);

            // This default link is used unless the referral object carries a URL that
            // AppUtils.isStringDataValid accepts.
            String referralURL = "go.healthapp.example/app";
            if(User.getInstance().getReferalObject() != null &&
                    AppUtils.isStringDataValid(User.getInstance().getReferalObject().getReferral_url()) ) {
                referralURL = User.getInstance().getReferalObject().getReferral_url();
            }

            // The referral_email_body format takes the code first and the URL second. For example,
            // code "AB12" and the default link give that template with "AB12" and then the link
            // filled in; a missing code fills in "" instead.
            shareText=getString(R.string.referral_email_body,referralCode != null ? referralCode : "", referralURL);


            // The terms text is only replaced when valid, so otherwise the layout's own text
            // remains.
            if(User.getInstance().getReferalObject() != null &&
                    AppUtils.isStringDataValid(User.getInstance().getReferalObject().getReferral_tnc())) {
                tncText.setText( User.getInstance().getReferalObject().getReferral_tnc());
            }

        }



    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs before onResume, so showHamburgerIcon here is always followed by the
        // showBackButton call in onResume.
        setupActionBar(getActivity());
    }



    @Override
    public void onResume() {
        // Each time the fragment returns to the foreground, the toolbar title is reset to a
        // normal-weight "Refer" and the subtitle is cleared and hidden.
        super.onResume();
        ((BaseActivity) getActivity()).showBackButton();
        ((BaseActivity) getActivity()).getToolBarTitle().setTypeface(null, Typeface.NORMAL);

        ((BaseActivity) getActivity()).getToolBarTitle().setText("Refer");
        ((BaseActivity) getActivity()).getToolBarSubtitle().setText("");
        ((BaseActivity) getActivity()).getToolBarTitle().setVisibility(View.VISIBLE);
        ((BaseActivity) getActivity()).getToolBarSubtitle().setVisibility(View.GONE);


    }

    private void shareOnFacebook(){

        // The SDK is initialised with the application context before a ShareDialog is built on
        // each click.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        shareDialog = new ShareDialog(this);

        // When the dialog can't show link content, nothing is shown, but the callback below is
        // still registered.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // shareText becomes the title and earnText the description, while the content URL is
            // fixed rather than taken from the referral object.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(shareText)
                    .setContentDescription(earnText)
                    .setContentUrl(Uri.parse("https://www.healthapp.example"))
                    .build();
            shareDialog.show(linkContent);
        }
        // All three callbacks are empty, so success, cancel and error leave the screen unchanged.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });



    }

    private void setupActionBar(Activity activity){
        // The null check covers a detached fragment. The host must be both an AppCompatActivity
        // with a support action bar and a BaseActivity, or the casts fail.
        if(activity!=null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) activity).showHamburgerIcon();
        }
    }
}
