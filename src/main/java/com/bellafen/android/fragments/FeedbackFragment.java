/*
 * Collects feedback on one appointment: a booking rating and a salon rating of one to five stars
 * each, plus an optional text review. A booking rating below 3 also requires at least one cause
 * label, chosen from a panel that slides in. onCreate reads the newInstance arguments before
 * bindViews runs, and bindViews depends on causeLabels, salonName and skippable. Submit sends two
 * addReview requests, and onEvent(AddReviewVO) opens HomeFragment once both replies have arrived.
 * Skip reports a no-show, optionally after NoShowReasonDialog picks a reason, and that reply or
 * any ErrorVO also returns to HomeFragment.
 */
package com.bellafen.android.fragments;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellafen.android.R;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.AddReviewVO;
import com.bellafen.android.model.AppointmentStatusUpdateVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener, NoShowReasonDialog.ReasonSelectionListener{

	/**
	 * A rating of 0 means not yet rated; setStarRating stores 1 to 5. responseCount counts
	 * AddReviewVO replies for the current submit.
	 */
	int bookingRating, salonRating, responseCount;
	String apptCode, timings, salonName, location, causes, vertical, salonId, noShowReasons;
	String[] causeLabels;

	ArrayList<ImageView> bookingStars = new ArrayList<ImageView>() ;
	ArrayList<ImageView> salonStars = new ArrayList<ImageView>() ;
	ArrayList<TextView> causeViews = new ArrayList<TextView>();
	TextView headingView, submitButton, skipButton, salonNameView, timingsView, wrongBookingHeader;
	ImageView imageView;
	EditText reviewInput;
	RelativeLayout causeLayout;
	boolean causePanelOpen = false;
	/**
	 * Indexed like causeViews and causeLabels; the six slots match the six cause views.
	 */
	boolean causeChecked[] = new boolean[6];
	boolean skippable;

	public static FeedbackFragment newInstance(String salonId, String vertical, String apptCode, String timings, String salonName, String location, String cause, boolean skippable, String noShowReasons){
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle bundle = new Bundle();
		bundle.putString("apptCode", apptCode);
		bundle.putString("timings", timings);
		bundle.putString("salonName", salonName);
		bundle.putString("location", location);
		bundle.putString("cause", cause);
		bundle.putString("vertical", vertical);
		bundle.putString("salonId", salonId);
		// The skippable flag is stored under "status", the key that onCreate reads back.
		bundle.putBoolean("status", skippable);
		bundle.putString("noShowReasons", noShowReasons);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		MixPanelStorage.getInstance().addScreenTagToPathArray("Feedback");
		View V=inflater.inflate(R.layout.feedback_fragment, container, false);
		bindViews(V);
		MixPanelHelper.setUserLastScreen("FeedbackFragment");
		return addToBaseFragment(V);
	}

	public void bindViews(final View v){
		imageView = (ImageView) v.findViewById(R.id.feedback_image);
		salonNameView = (TextView) v.findViewById(R.id.feedback_salon_name);
		timingsView = (TextView) v.findViewById(R.id.feedback_timings);
		headingView = (TextView) v.findViewById(R.id.feedback_heading_txt);
		skipButton = (TextView) v.findViewById(R.id.feedback_skip_btn);
		skipButton.setEnabled(true);
		reviewInput = (EditText) v.findViewById(R.id.feedback_review_txt);

		// A missing salon name or location shows as "null" in this text.
		salonNameView.setText(salonName+", "+location);
		timingsView.setText(timings);

		// When the screen is not skippable, the skip button is hidden and gets no click listener.
		if(!skippable){
			skipButton.setVisibility(View.GONE);
		}
		else{
			skipButton.setOnClickListener(this);
		}
		wrongBookingHeader = (TextView) v.findViewById(R.id.wrong_booking_header_txt);

		causeLayout = (RelativeLayout) v.findViewById(R.id.feedback_cause_view);
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause1));
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause2));
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause3));
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause4));
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause5));
		causeViews.add((TextView) v.findViewById(R.id.feedback_cause6));

		bookingStars.add((ImageView) v.findViewById(R.id.booking_experience_star1));
		bookingStars.add((ImageView) v.findViewById(R.id.booking_experience_star2));
		bookingStars.add((ImageView) v.findViewById(R.id.booking_experience_star3));
		bookingStars.add((ImageView) v.findViewById(R.id.booking_experience_star4));
		bookingStars.add((ImageView) v.findViewById(R.id.booking_experience_star5));

		salonStars.add((ImageView) v.findViewById(R.id.salon_experience_star1));
		salonStars.add((ImageView) v.findViewById(R.id.salon_experience_star2));
		salonStars.add((ImageView) v.findViewById(R.id.salon_experience_star3));
		salonStars.add((ImageView) v.findViewById(R.id.salon_experience_star4));
		salonStars.add((ImageView) v.findViewById(R.id.salon_experience_star5));

		submitButton = (TextView) v.findViewById(R.id.feedback_submit_btn);
		submitButton.setEnabled(true);

		// The low-rating cause panel starts off-screen to the right
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			// On API levels without animate(), the panel's starting state depends on the layout
			// alone.
			causeLayout.animate().setDuration(300).translationX(1000);
		}

		submitButton.setOnClickListener(this);
		for(int i=0;i<5;i++){
			bookingStars.get(i).setOnClickListener(this);
			salonStars.get(i).setOnClickListener(this);
		}
		// Only views that receive a label get a click listener, so hidden cause views never reach
		// toggleCause.
		for( int i=0 ; i< causeLabels.length ; i++){
			causeViews.get(i).setOnClickListener(this);
			causeViews.get(i).setText(causeLabels[i]);
		}
		for(int i=causeLabels.length;i<6;i++){
			causeViews.get(i).setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tracks the screen when the fragment is created rather than on each resume.
		ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("feedback"));
		// Without arguments, causeLabels stays null and bindViews fails at causeLabels.length, so
		// the fragment must be built through newInstance.
		if(getArguments() != null){
			apptCode = getArguments().getString("apptCode");
			timings = getArguments().getString("timings");
			salonName = getArguments().getString("salonName");
			location = getArguments().getString("location");
			vertical = getArguments().getString("vertical");
			salonId = getArguments().getString("salonId");
			skippable = getArguments().getBoolean("status");
			noShowReasons = getArguments().getString("noShowReasons");
			// The "cause" argument must not be null because it is split below. An empty string
			// splits into one empty label, so one blank cause view is shown.
			causes = getArguments().getString("cause");
			
			// The "cause" string is split on '|'. For example, "Late|Rude" gives two
			// labels, and the other four cause views are hidden. There must be at most six labels.
			causeLabels = causes.split("\\|");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((BaseActivity)getActivity()).hideActionBar();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.feedback_skip_btn:
			// With no-show reasons present, skip asks for a reason first, which onReasonSelected
			// then sends. Without them, reportNoShow is sent with a null reason.
			if(noShowReasons!=null){
				NoShowReasonDialog dialog = NoShowReasonDialog.newInstance(noShowReasons);
				dialog.setListener(this);
				dialog.show(getChildFragmentManager(), "noShowDialog");
			}
			else{
				showFragmentProgressBar();
				// The reply arrives in onEvent(AppointmentStatusUpdateVO) or onEvent(ErrorVO).
				fragmentRequestSet.add(ApiRequestFacade.getInstance().reportNoShow(salonId, vertical, apptCode, null));
			}
			break;

		case R.id.feedback_submit_btn:
			// The booking rating is checked before the salon rating, so only the first missing
			// rating is reported.
			if(bookingRating == 0){
				showAlertSnackBar("Please rate your booking experience");
				break;
			}
			if(salonRating == 0){
				showAlertSnackBar("Please rate your salon expereince");
				break;
			}
			// Ratings 1 and 2 need a cause; ratings 3 to 5 send an empty cause text.
			if(bookingRating < 3){
				String cause = "";
				// Joins the checked labels with '|'. For example, with labels "Late|Rude|Slow" and
				// indices 0 and 2 checked, this gives "Late|Slow|", and the substring below drops
				// the trailing pipe. Checks made while the panel was open are kept after it
				// collapses.
				for(int i=0;i<causeLabels.length;i++){
					if(causeChecked[i]){
						cause = cause + causeLabels[i] + "|"; 
					}
				}
				if(cause.length() == 0){
					showAlertSnackBar("Please select the reason for giving low rating");
					break;
				}

				cause = cause.substring(0, cause.length()-1);
				// Reset before the two requests, because onEvent(AddReviewVO) acts only on the
				// second reply. Skip and submit are disabled while the two replies are pending.
				responseCount = 0;
				skipButton.setEnabled(false);
				submitButton.setEnabled(false);
				showFragmentProgressBar();
				// The salon review carries the typed text, while the booking review uses the fixed
				// ids "1" and "ziffi" and carries the causes as its text.
				fragmentRequestSet.add(ApiRequestFacade.getInstance().addReview(salonId, vertical, apptCode, ""+salonRating, reviewInput.getText().toString()));
				fragmentRequestSet.add( ApiRequestFacade.getInstance().addReview("1", "ziffi", apptCode, ""+bookingRating, cause));
			}

			else{
				// Same two-request sequence as the low-rating branch, but with an empty cause text
				// for the booking review.
				responseCount = 0;
				skipButton.setEnabled(false);
				submitButton.setEnabled(false);
				showFragmentProgressBar();
				fragmentRequestSet.add(ApiRequestFacade.getInstance().addReview(salonId, vertical, apptCode, ""+salonRating, reviewInput.getText().toString()));
				fragmentRequestSet.add( ApiRequestFacade.getInstance().addReview("1", "ziffi", apptCode, ""+bookingRating, ""));
			}
			break;

		// Each cause view id maps to its zero-based index in causeViews; the cases are not listed
		// in index order.
		case R.id.feedback_cause1:
			toggleCause(0);
			break;

		case R.id.feedback_cause3:
			toggleCause(2);
			break;

		case R.id.feedback_cause5:
			toggleCause(4);
			break;
		case R.id.feedback_cause2:
			toggleCause(1);
			break;

		case R.id.feedback_cause4:
			toggleCause(3);
			break;

		case R.id.feedback_cause6:
			toggleCause(5);
			break;

		// One star always runs the slide, even when the panel is already open. Two stars open it
		// only when it is closed.
		case R.id.booking_experience_star1:
			setStarRating(1, bookingStars);
			// On API 12 and above, the header views slide 1000 px left and the panel slides in.
			// Older versions swap visibility instead.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
				imageView.animate().translationX(-1000).setDuration(300);
				salonNameView.animate().translationX(-1000).setDuration(300);
				timingsView.animate().translationX(-1000).setDuration(300);
				headingView.animate().translationX(-1000).setDuration(300);
				causeLayout.setVisibility(View.VISIBLE);
				causeLayout.animate().translationX(0).setDuration(300);
				causePanelOpen = true;
			}
			else{
				imageView.setVisibility(View.GONE);
				salonNameView.setVisibility(View.GONE);
				timingsView.setVisibility(View.GONE);
				headingView.setVisibility(View.GONE);
				causeLayout.setVisibility(View.VISIBLE);
				causePanelOpen = true;
			}
			break;
		case R.id.booking_experience_star2:
			setStarRating(2, bookingStars);
			if(!causePanelOpen){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
					imageView.animate().translationX(-1000).setDuration(300);
					salonNameView.animate().translationX(-1000).setDuration(300);
					timingsView.animate().translationX(-1000).setDuration(300);
					headingView.animate().translationX(-1000).setDuration(300);
					causeLayout.setVisibility(View.VISIBLE);
					causeLayout.animate().translationX(0).setDuration(300);
					causePanelOpen = true;
				}
				else{
					imageView.setVisibility(View.GONE);
					salonNameView.setVisibility(View.GONE);
					timingsView.setVisibility(View.GONE);
					headingView.setVisibility(View.GONE);
					causeLayout.setVisibility(View.VISIBLE);
					causePanelOpen = true;
				}
			}
			break;
		// Ratings of 3 or more close the panel if it is open, but leave the checked causes as they
		// are.
		case R.id.booking_experience_star3:
			setStarRating(3, bookingStars);
			if(causePanelOpen){
				collapseCausePanel();
			}
			break;
		case R.id.booking_experience_star4:
			setStarRating(4, bookingStars);
			if(causePanelOpen){
				collapseCausePanel();
			}
			break;
		case R.id.booking_experience_star5:
			setStarRating(5, bookingStars);
			if(causePanelOpen){
				collapseCausePanel();
			}
			break;

		// Salon stars only store the rating and never affect the cause panel.
		case R.id.salon_experience_star1:
			setStarRating(1, salonStars);
			break;
		case R.id.salon_experience_star2:
			setStarRating(2, salonStars);
			break;
		case R.id.salon_experience_star3:
			setStarRating(3, salonStars);
			break;
		case R.id.salon_experience_star4:
			setStarRating(4, salonStars);
			break;
		case R.id.salon_experience_star5:
			setStarRating(5, salonStars);
			break;

		default:
			break;

		}
	}

	/**
	 * Reverses the opening slide or visibility change and marks the panel closed. It is called
	 * only when the panel is open.
	 */
	public void collapseCausePanel(){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB_MR1){
			imageView.animate().translationX(0).setDuration(300);
			salonNameView.animate().translationX(0).setDuration(300);
			timingsView.animate().translationX(0).setDuration(300);
			headingView.animate().translationX(0).setDuration(300);
			causeLayout.animate().setDuration(300).translationX(1000);
			causePanelOpen = false;
		}
		else{
			imageView.setVisibility(View.VISIBLE);
			salonNameView.setVisibility(View.VISIBLE);
			timingsView.setVisibility(View.VISIBLE);
			headingView.setVisibility(View.VISIBLE);
			causeLayout.setVisibility(View.GONE);
			causePanelOpen = false;
		}
	}

	@Override
	public void onEvent(ErrorVO error) {
		hideFragmentProgressBar();
		HomeFragment fragment = HomeFragment.newInstance(new Bundle());
		getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, fragment, "HOME_FRAGMENT").commit();
	}

	public void onEvent(AddReviewVO vo){
		// Both replies are counted whatever they contain, and only the second reply's message is
		// shown.
		responseCount++;
		if(responseCount == 2){
			showAlertSnackBar(vo.getMessage());
			// Clears the preference whose key is the last logged-in user id followed by
			// "feedback". The no-show path clears the same key.
			ZiffiApplication.setZiffiStringPreference(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback", null);
			HomeFragment fragment = HomeFragment.newInstance(new Bundle());
			getFragmentManager().beginTransaction().replace(R.id.lnr_data_container,  fragment, "HOME_FRAGMENT").commit();
		}	

	}

	public void onEvent(AppointmentStatusUpdateVO appointmentStatusUpdateVO){
		hideFragmentProgressBar();
		// A null event only hides the progress bar and keeps the user on this screen.
		if(appointmentStatusUpdateVO != null){
			if(appointmentStatusUpdateVO.getMessage() != null)
				showAlertSnackBar(appointmentStatusUpdateVO.getMessage());
			ZiffiApplication.setZiffiStringPreference(ZiffiApplication.getZiffiStringPreferences("lastLoggedInUserId") + "feedback", null);
			HomeFragment fragment = HomeFragment.newInstance(new Bundle());
			getFragmentManager().beginTransaction().replace(R.id.lnr_data_container, fragment, "HOME_FRAGMENT").commit();
		}
	}

	/**
	 * Fills the first i stars and empties the rest. For example, i = 3 checks stars 0 to 2 and
	 * unchecks 3 and 4. i must be between 0 and 5.
	 */
	public void setStarRating(int i, ArrayList<ImageView> stars){
		for(int j=0;j<i;j++){
			stars.get(j).setImageResource(R.drawable.feedback_checked_star);
		}
		for(int j=i; j<5;j++){
			stars.get(j).setImageResource(R.drawable.feedback_unchecked_star);
		}

		// ArrayList.equals compares elements, and the two lists hold different views, so only
		// bookingStars matches here.
		if(stars.equals(bookingStars)){
			bookingRating = i;
		}
		else{
			salonRating = i;
		}
	}

	/**
	 * Flips the checked state and shows it through the text colour.
	 */
	public void toggleCause(int index){
		if(causeChecked[index]){
			causeChecked[index] = false;
			causeViews.get(index).setTextColor(getResources().getColor(R.color.black_color_38op));
		}
		else{
			causeChecked[index] = true;
			causeViews.get(index).setTextColor(getResources().getColor(R.color.feedback_cause_checked_color));
		}
	}

	@Override
	public void onReasonSelected(String reason) {
		showFragmentProgressBar();
		fragmentRequestSet.add(ApiRequestFacade.getInstance().reportNoShow(salonId, vertical, apptCode, reason));
	}

}
