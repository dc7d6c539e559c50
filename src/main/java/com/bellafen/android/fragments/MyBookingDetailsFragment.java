/*
 * Shows the details of one booked appointment. It requests a post-booking summary for the location
 * provider, appointment code and vertical held in the arguments, then fills the layout from the
 * first result of that summary: timing, address, services, status steps or status text, paycode,
 * billing and payment-mode cards, cashback and action buttons. Taps either open another fragment
 * (cab list, image gallery, time selection), open a maps intent, or send cancel and report-error
 * requests whose replies come back through the onEvent overloads. The fields summary,
 * summaryPending and fromCache, together with the shared "isApptCancelled" preference, decide
 * whether a visit reuses the summary in memory or refetches it. They also decide whether the
 * service lists that feed the booking object grow.
 */
package com.bellafen.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.TrackingHelper;
import com.bellafen.android.Utils.ZiffiAnalytics;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelHelper;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingDetailsPaymentVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.Cab;
import com.bellafen.android.model.CancelApptVO;
import com.bellafen.android.model.CancelReasons;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.PostBookResults;
import com.bellafen.android.model.PostBookingAppointmentServices;
import com.bellafen.android.model.PostBookingSummaryVO;
import com.bellafen.android.model.ReportErrorItem;
import com.bellafen.android.model.ReportErrorVO;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.parser.SalonProfileImagesFragment;
import com.bellafen.android.widget.CurrencyTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the six views registered in onCreateView. Acts as the reason
 * listener for CancelReasonDialog, whose choice is forwarded to a cancel request in
 * onReasonSelected.
 */
public class MyBookingDetailsFragment extends BaseFragment implements View.OnClickListener, CancelReasonDialog.ReasonSelectionListener
{
	public static final String TAG = MyBookingDetailsFragment.class.getSimpleName();
	/**
	 * bookUberLayout and bookUberRow are bound to the same view id. One gets its background
	 * changed and the other receives clicks, but both refer to the same row.
	 */
	LinearLayout bookUberLayout, getDirectionLayout, uberAndDirectionLayout, serviceListLayout, twoButtonLayout,
			oneButtonLayout, bookUberRow, statesLayout, bookingStatusLayout, billingDetailsContainer, paymentModeContainer;
	ScrollView containerScroll;
	Button rescheduleButton, cancelButton, bookAgainButton;
	View rootView, bookUberDivider, reportErrorDivider, cashbackDivider;
	/**
	 * bookUberLabel and cabButtonText are both bound to tv_book_uber. A colour set through one and
	 * a text set through the other affect the same view.
	 */
	TextView dateHeading, timingText, branchNameText, appointmentIdText, addressText, distanceText, bookUberLabel, stateOneText, stateTwoText, stateThreeText, paycodeText, paycodeHeading, bookingStatusText, billingDetailsHeading, paymentModeHeading, billDetailsText, cashbackTncText, cashbackHeading, cashbackDescText, cabButtonText;
	CurrencyTextView cashbackAmountText;
	ImageView stateOneImage, stateTwoImage, stateThreeImage;
	NetworkImageView cabLogoImage;
	RelativeLayout reportErrorLayout;
	CardView paycodeCard, cashbackCard, billingDetailsCard, paymentModeCard;
	LinearLayout distanceLayout;
	/**
	 * Rebuilt at the end of every displaySummary with a non-empty result list. The reschedule and
	 * book-again clicks dereference it, so those buttons rely on a summary having been displayed.
	 */
	BookingObject bookingObject;
	Cab cab;
	/**
	 * Copied from the first result in displaySummary. The directions click and the cab error
	 * dialog read these copies rather than the summary.
	 */
	String latitude, longitude, locationProviderName, cabErrorMessage, cabErrorHeader;
	/**
	 * Starts as an empty list and is replaced only when a salons-spas result carries a non-null
	 * list. A result without reasons therefore leaves the previous value in place.
	 */
	ArrayList<CancelReasons> cancelReasons = new ArrayList<>();
	PostBookResults	bookingResult;
	boolean cabBookingApplicable = false;
	/**
	 * Appended to in displaySummary only on a fresh, uncancelled fetch, and never cleared within
	 * this class.
	 */
	ArrayList<String> serviceNames = new ArrayList<>(), serviceTimes = new ArrayList<>(), servicePrices = new ArrayList<>();
	ArrayList<ZiffiService> allServices = new ArrayList<>();
	/**
	 * The same list instance is handed to every rebuilt bookingObject, so the ids appended here
	 * are the ones openBookingFlow turns into id strings.
	 */
	ArrayList<ZiffiService> selectedServices = new ArrayList<>();
	/**
	 * Replaced by an empty placeholder whenever a request is sent. It is therefore non-null after
	 * the first onStart, and summaryPending tells a placeholder apart from a displayed response.
	 */
	private PostBookingSummaryVO summary;
	TextView toolbarTitle;
	ZiffiService service;
	/**
	 * True when the current display came from the in-memory summary. displaySummary then skips
	 * appending to the service lists.
	 */
	boolean fromCache = false;
	boolean summaryPending = false;
	String pendingMessage = "";

	/**
	 * Copies the appointment into the argument bundle. Within this class only
	 * location_provider_id, appointment_code and vertical are read back, in loadSummary, to build
	 * the summary request.
	 */
	public static MyBookingDetailsFragment newInstance(BookedAppointmentVO appointmentVO)
	{
		MyBookingDetailsFragment fragment = new MyBookingDetailsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("vertical", appointmentVO.getVertical());
		bundle.putString("location_provider_id", appointmentVO.getLocationProviderId());
		bundle.putString("date", appointmentVO.getDate());
		bundle.putString("display_date", appointmentVO.getDisplayDate());
		bundle.putString("display_time", appointmentVO.getDisplayTime());
		bundle.putString("name", appointmentVO.getEstName());
		bundle.putString("appointment_code", appointmentVO.getAppointmentCode());
		bundle.putString("status", appointmentVO.getStatus());
		bundle.putString("address", appointmentVO.getEstAddress());
		bundle.putString("discount", appointmentVO.getDiscount());
		bundle.putString("total_price", appointmentVO.getTotalPrice());
		bundle.putParcelable("cab", appointmentVO.getCabApplicable());
		bundle.putParcelableArrayList("services", appointmentVO.getSelectedZiffiServices());
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The tag added here is removed in onDestroy, so the two calls stay paired across the
		// fragment's life.
		MixPanelStorage.getInstance().addTag("MyBookingsPage");
		ZiffiAnalytics.trackScreen(TrackingHelper.getScreenTrackingName("my_bookings_details"));
		MixPanelHelper.setUserLastScreen(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		MixPanelStorage.getInstance().addScreenTagToPathArray("BookingDetails");
		rootView = inflater.inflate(R.layout.my_booking_details, container, false);
		bindViews(rootView);
		// Clears the cancellation flag for each new view. The first display after inflation can
		// then append the service lists, and later visits can reuse the in-memory summary.
		ZiffiApplication.setBooleanZiffiPreference("isApptCancelled", false);

		// Registers this fragment for the six clickable views; onClick tells them apart by view
		// id.
		bookUberRow.setOnClickListener(this);
		getDirectionLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rescheduleButton.setOnClickListener(this);
		bookAgainButton.setOnClickListener(this);
		reportErrorLayout.setOnClickListener(this);

		return addToBaseFragment(rootView);
	}

	/**
	 * Must run before any display method, because every view field used later is assigned only
	 * here.
	 */
	public void bindViews(View rootView)
	{
		bookUberLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_book_uber);
		containerScroll = (ScrollView) rootView.findViewById(R.id.sv_my_booking_details_container);
		dateHeading = (TextView) rootView.findViewById(R.id.my_booking_details_date_heading);
		timingText = (TextView) rootView.findViewById(R.id.my_booking_details_item_timing);
		branchNameText = (TextView) rootView.findViewById(R.id.my_booking_list_item_branch_name);
		appointmentIdText = (TextView) rootView.findViewById(R.id.my_booking_details_item_appointment_id);
		addressText = (TextView) rootView.findViewById(R.id.tv_my_booking_details_address);
		bookUberLabel = (TextView) rootView.findViewById(R.id.tv_book_uber);
		stateOneText = (TextView)rootView.findViewById(R.id.my_booking_list_item_state1_txt);
		stateTwoText = (TextView)rootView.findViewById(R.id.my_booking_list_item_state2_txt);
		stateThreeText = (TextView)rootView.findViewById(R.id.my_booking_list_item_state3_txt);
		stateOneImage = (ImageView)rootView.findViewById(R.id.my_booking_list_item_state1_img);
		stateTwoImage = (ImageView)rootView.findViewById(R.id.my_booking_list_item_state2_img);
		stateThreeImage = (ImageView)rootView.findViewById(R.id.my_booking_list_item_state3_img);
		cabButtonText = (TextView)rootView.findViewById(R.id.tv_book_uber);
		bookUberRow = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_book_uber);
		getDirectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_get_direction);
		uberAndDirectionLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_uber_and_direction);
		cancelButton = (Button) rootView.findViewById(R.id.btn_my_booking_cancel_appointment);
		rescheduleButton = (Button) rootView.findViewById(R.id.btn_my_booking_reschedule);
		bookAgainButton = (Button) rootView.findViewById(R.id.btn_my_booking_book_again);
		distanceText = (TextView) rootView.findViewById(R.id.tv_my_booking_details_distance);
		distanceLayout = (LinearLayout) rootView.findViewById(R.id.distance_layout);
		serviceListLayout = (LinearLayout) rootView.findViewById(R.id.service_list_layout);
		twoButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_two_button);
		oneButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_booking_details_one_button);
		cabLogoImage = (NetworkImageView) rootView.findViewById(R.id.ni_my_booking_details_uber_icon);
		bookUberDivider = rootView.findViewById(R.id.my_bookings_details_item_divider4);
		paycodeHeading = (TextView) rootView.findViewById(R.id.my_booking_details_paycode_heading);
		paycodeCard = (CardView) rootView.findViewById(R.id.cv_paycode);
		paycodeText = (TextView) rootView.findViewById(R.id.tv_paycode_value);
		statesLayout = (LinearLayout) rootView.findViewById(R.id.my_booking_details_states);
		bookingStatusLayout = (LinearLayout) rootView.findViewById(R.id.llBookingStatus);
		bookingStatusText = (TextView)rootView.findViewById(R.id.tvBookingStatus);
		cashbackCard = (CardView) rootView.findViewById(R.id.cv_cashback);
		billingDetailsContainer = (LinearLayout) rootView.findViewById(R.id.ll_billing_details);
		paymentModeContainer = (LinearLayout) rootView.findViewById(R.id.ll_payment_mode);
		billingDetailsHeading = (TextView) rootView.findViewById(R.id.my_booking_details_biling_details_heading);
		paymentModeHeading = (TextView) rootView.findViewById(R.id.my_booking_details_payment_mode_heading);
		billingDetailsCard = (CardView) rootView.findViewById(R.id.cv_billing_details);
		paymentModeCard = (CardView) rootView.findViewById(R.id.cv_payment_mode);
		cashbackTncText = (TextView) rootView.findViewById(R.id.cashback_tnc);
		cashbackHeading = (TextView) rootView.findViewById(R.id.cashback_heading);
		cashbackDescText = (TextView)  rootView.findViewById(R.id.tv_cashback_text);
		cashbackAmountText = (CurrencyTextView) rootView.findViewById(R.id.ctv_cashback_amount);
		cashbackDivider = rootView.findViewById(R.id.my_bookings_details_item_divider8);
		billDetailsText = (TextView) rootView.findViewById(R.id.bill_details_text);
		reportErrorDivider = rootView.findViewById(R.id.report_error_divider);
		reportErrorLayout = (RelativeLayout) rootView.findViewById(R.id.rl_report_error);
		// The content stays hidden until a summary arrives. loadSummary or
		// onEvent(PostBookingSummaryVO) makes rootView visible, and displaySummary shows the
		// scroll container.
		containerScroll.setVisibility(View.GONE);
		rootView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Runs on every return to this fragment, including coming back from the back stack. That
	 * return is why loadSummary can take the in-memory branch.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		// Fetches toolbarTitle here. onResume uses it, and the lifecycle always calls onStart
		// before onResume.
		setupToolbar(getActivity());
		// The progress bar is hidden again either immediately by the in-memory branch of
		// loadSummary or when the response event arrives.
		showFragmentProgressBar();

		loadSummary();
	}

	private void loadSummary()
	{
		// The summary held in memory is reused only once a response has been displayed and while
		// no cancellation has happened since the view was created. Otherwise a new request is sent
		// and its result arrives through onEvent(PostBookingSummaryVO).
		if ((summary != null) && !summaryPending && !ZiffiApplication.getBooleanZiffiPreference("isApptCancelled"))
		{
			hideFragmentProgressBar();
			rootView.setVisibility(View.VISIBLE);
			// Marks this display as coming from memory so displaySummary does not append the same
			// services to the lists a second time.
			fromCache = true;
			displaySummary(summary);
		} else {
			fromCache = false;
			// The placeholder and summaryPending = true stop a restart before the response arrives
			// from treating the empty object as a displayable summary.
			summary  = new PostBookingSummaryVO();
			summaryPending = true;
			// The three request values come from the arguments set in newInstance.
			fragmentRequestSet.add(ApiRequestFacade.getInstance().postBookSummary(getArguments().getString("location_provider_id"), getArguments().getString("appointment_code"), getArguments().getString("vertical")));
		}
	}
	/**
	 * Receives the summary response. A null payload shows an error message instead. Either way the
	 * progress bar is hidden and the root view becomes visible so the screen never stays blank.
	 */
	public void onEvent(PostBookingSummaryVO data)
	{

		if (data != null)
		{
			displaySummary(data);
			HashMap<String, Object> props = new HashMap<>();
		}
		else
		{
			((BaseActivity)getActivity()).displayMessageOnScreenTop("Sorry, there was a problem in fetching your appointments.");
		}
		hideFragmentProgressBar();
		rootView.setVisibility(View.VISIBLE);
	}

	/**
	 * Every field comes from the first post-book result only. With an empty result list the data
	 * is stored and the container shown, but no view, list or button state changes.
	 */
	public void displaySummary(PostBookingSummaryVO data)
	{
		containerScroll.setVisibility(View.VISIBLE);
		// Stores the data before populateServiceList runs, because that method reads the summary
		// field rather than its argument.
		summary = data;
		summaryPending = false;
		if(summary.getPostBookResults().size() > 0)
		{
			bookingResult = summary.getPostBookResults().get(0);

			containerScroll.setVisibility(View.VISIBLE);
			timingText.setText(summary.getPostBookResults().get(0).getAppointmentDateTimeText());
			branchNameText.setText(summary.getPostBookResults().get(0).getLocationProviderName());
			appointmentIdText.setText(summary.getPostBookResults().get(0).getAppointmentCodeText());
			addressText.setText(summary.getPostBookResults().get(0).getAddress());
			// The distance row is shown only when the text passes AppUtils.isStringDataValid.
			// Otherwise the whole row is removed from the layout.
			if (AppUtils.isStringDataValid(summary.getPostBookResults().get(0).getDistanceText())) {
				distanceLayout.setVisibility(View.VISIBLE);
				distanceText.setText(summary.getPostBookResults().get(0).getDistanceText());
			} else {
				distanceLayout.setVisibility(View.GONE);
			}

			latitude = summary.getPostBookResults().get(0).getLatitude();
			longitude = summary.getPostBookResults().get(0).getLongitude();
			locationProviderName = summary.getPostBookResults().get(0).getLocationProviderName();
			cab = summary.getPostBookResults().get(0).getCab();

			// An unavailable cab still leaves the row tappable. It only changes the background,
			// and onClick then shows the error dialog built from the header and message read just
			// below.
			if(!summary.getPostBookResults().get(0).isCabBookingApplicable())
			{
				bookUberLayout.setBackgroundColor(getResources().getColor(R.color.uber_layout_background));
			}
			cabErrorMessage = summary.getPostBookResults().get(0).getCabErrorMessage();
			cabErrorHeader = summary.getPostBookResults().get(0).getCabErrorHeader();
			cabButtonText.setText(summary.getPostBookResults().get(0).getCabButtonText());
			// onClick reads this flag to choose between the error dialog and opening the cab list.
			cabBookingApplicable = summary.getPostBookResults().get(0).isCabBookingApplicable();

			populateServiceList();
			// The "salons-spas" vertical shows a three-step status strip and supports reasoned
			// cancellation. Every other vertical shows a single status text.
			if(summary.getPostBookResults().get(0).getVertical().equals("salons-spas"))
			{
				statesLayout.setVisibility(View.VISIBLE);
				bookingStatusLayout.setVisibility(View.GONE);

				// A non-empty status list is read at indexes 0, 1 and 2. Such a response must
				// therefore carry at least three entries.
				if (summary.getPostBookResults().get(0).getStatusInfo().size() > 0)
				{
					stateOneText.setText(summary.getPostBookResults().get(0).getStatusInfo().get(0).getText());
					stateTwoText.setText(summary.getPostBookResults().get(0).getStatusInfo().get(1).getText());
					stateThreeText.setText(summary.getPostBookResults().get(0).getStatusInfo().get(2).getText());
				}

				if (summary.getPostBookResults().get(0).getCancelReasons() != null)
				{
					cancelReasons = summary.getPostBookResults().get(0).getCancelReasons();
				}



				// Each step maps state "1" to the ok icon, "2" to the cancel icon and anything
				// else to the empty icon. For example, states "1", "1", "0" give ok, ok, none.
				if(summary.getPostBookResults().get(0).getStatusInfo().size() > 0)
				{
					if(summary.getPostBookResults().get(0).getStatusInfo().get(0).getState().equals("1"))
					{
						stateOneImage.setBackgroundResource(R.drawable.ic_booking_ok);
					}
					else if(summary.getPostBookResults().get(0).getStatusInfo().get(0).getState().equals("2"))
					{
						stateOneImage.setBackgroundResource(R.drawable.ic_booking_cancel);
					}
					else
					{
						stateOneImage.setBackgroundResource(R.drawable.ic_booking_none);
					}

					if(summary.getPostBookResults().get(0).getStatusInfo().get(1).getState().equals("1"))
					{
						stateTwoImage.setBackgroundResource(R.drawable.ic_booking_ok);
					}
					else if(summary.getPostBookResults().get(0).getStatusInfo().get(1).getState().equals("2"))
					{
						stateTwoImage.setBackgroundResource(R.drawable.ic_booking_cancel);
					}
					else
					{
						stateTwoImage.setBackgroundResource(R.drawable.ic_booking_none);
					}

					if(summary.getPostBookResults().get(0).getStatusInfo().get(2).getState().equals("1"))
					{
						stateThreeImage.setBackgroundResource(R.drawable.ic_booking_ok);
					}
					else if(summary.getPostBookResults().get(0).getStatusInfo().get(2).getState().equals("2"))
					{
						stateThreeImage.setBackgroundResource(R.drawable.ic_booking_cancel);
					}
					else
					{
						stateThreeImage.setBackgroundResource(R.drawable.ic_booking_none);
					}
				}
				// A latitude or longitude equal to the string "0", or a home service, hides the
				// whole cab and directions row. For example, latitude "0" removes it even when the
				// longitude is valid.
				if (!"0".equals(summary.getPostBookResults().get(0).getLatitude())
						&& !"0".equals(summary.getPostBookResults().get(0).getLongitude()) && (!summary.getPostBookResults().get(0).isHomeService()))
				{
					uberAndDirectionLayout.setVisibility(View.VISIBLE);
					bookUberDivider.setVisibility(View.VISIBLE);
					// When cab booking is not applicable, the label is greyed and the logo comes
					// from the result itself. Otherwise the logo URL is taken from the cab object.
					if(!cabBookingApplicable)
					{
						bookUberLabel.setTextColor(getResources().getColor(R.color.black_color_38op));
						if(summary.getPostBookResults().get(0).getCabLogo() != null)
						{
							cabLogoImage.setImageUrl(summary.getPostBookResults().get(0).getCabLogo(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
						}
					}
					else
					{
						if(summary.getPostBookResults().get(0).getCab().getCabLogoUrl() != null)
						{
							cabLogoImage.setImageUrl(summary.getPostBookResults().get(0).getCab().getCabLogoUrl(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
						}
					}
				} else
				{
					uberAndDirectionLayout.setVisibility(View.GONE);
				}
			} else
			{
				statesLayout.setVisibility(View.GONE);
				bookingStatusLayout.setVisibility(View.VISIBLE);
				bookingStatusText.setText(summary.getPostBookResults().get(0).getStatusText());
				// "Confirmed" or "Paid" are shown in green; any other status text is shown in
				// grey.
				if(bookingStatusText.getText().equals("Confirmed") || bookingStatusText.getText().equals("Paid"))
				{
					bookingStatusText.setTextColor(getResources().getColor(R.color.green_87_percent));
				}
				else
				{
					bookingStatusText.setTextColor(getResources().getColor(R.color.black_38_percent));
				}
				if (!"0".equals(summary.getPostBookResults().get(0).getLatitude())
						&& !"0".equals(summary.getPostBookResults().get(0).getLongitude()) && (!summary.getPostBookResults().get(0).isHomeService()))
				{
					uberAndDirectionLayout.setVisibility(View.VISIBLE);
					// Non-salon verticals keep only the directions entry, hiding the cab row and
					// its divider.
					bookUberDivider.setVisibility(View.GONE);
					bookUberRow.setVisibility(View.GONE);
					getDirectionLayout.setVisibility(View.VISIBLE);
				} else
				{
					uberAndDirectionLayout.setVisibility(View.GONE);
				}

			}

			// Uses the same test as hasPaycode: null, the text "null" and the empty string all
			// hide the paycode heading and card.
			if(summary.getPostBookResults().get(0).getPaycode() != null && !summary.getPostBookResults().get(0).getPaycode().equals("null") && !summary.getPostBookResults().get(0).getPaycode().equals(""))
			{
				paycodeHeading.setVisibility(View.VISIBLE);
				paycodeCard.setVisibility(View.VISIBLE);
				paycodeText.setText(summary.getPostBookResults().get(0).getPaycode());
			}
			else
			{
				paycodeHeading.setVisibility(View.GONE);
				paycodeCard.setVisibility(View.GONE);
			}

			// Child 0 of the payment details fills the billing card and child 1 fills the
			// payment-mode card. Any further children are ignored. A child whose inner list is
			// null or empty still shows its heading and card with their existing contents.
			if(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().size() > 0)
			{
				for(int i = 0; i < summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().size(); i++)
				{
					if(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getBookingDetailsPaymentVOArrayList() != null)
					{
						if (summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getBookingDetailsPaymentVOArrayList().size() > 0)
						{
							// load billing details
							if(i == 0)
							{
								billingDetailsHeading.setVisibility(View.VISIBLE);
								billingDetailsCard.setVisibility(View.VISIBLE);
								if (AppUtils.isStringDataValid(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getTitle()))
								{
									// A heading replaces the layout text only when the title is
									// valid; it is upper-cased first.
									billingDetailsHeading.setText(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getTitle().toUpperCase());
								}
								// Clearing the container first keeps repeated displays, such as
								// after a cancellation, from stacking duplicate rows.
								billingDetailsContainer.removeAllViews();
								ArrayList<BookingDetailsPaymentVO> bookingDetailsPaymentVOs = summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getBookingDetailsPaymentVOArrayList();
								LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int j = 0; j < bookingDetailsPaymentVOs.size(); j++)
								{
									// Inflating with no parent means the row's root layout
									// attributes are not applied, and addView gives it default
									// parameters.
									View view = inflater.inflate(R.layout.my_booking_details_payment_list_item, null, false);
									TextView key = (TextView) view.findViewById(R.id.details_list_item_key);
									CurrencyTextView value = (CurrencyTextView) view.findViewById(R.id.details_list_item_value);
									key.setText(bookingDetailsPaymentVOs.get(j).getFieldName());
									// A row with an invalid value hides both its key and value but
									// is still added to the container.
									if (!AppUtils.isStringDataValid(bookingDetailsPaymentVOs.get(j).getFieldValue()))
									{
										value.setVisibility(View.GONE);
										key.setVisibility(View.GONE);
									}
									else
									{
										value.setText(bookingDetailsPaymentVOs.get(j).getFieldValue());
										key.setText(bookingDetailsPaymentVOs.get(j).getFieldName());
									}
									billingDetailsContainer.addView(view);
								}
							}
							// Same procedure as the billing branch above, applied to child 1 and
							// the payment-mode container.
							if(i == 1)
							{
								paymentModeHeading.setVisibility(View.VISIBLE);
								paymentModeCard.setVisibility(View.VISIBLE);
								if (AppUtils.isStringDataValid(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getTitle()))
								{
									paymentModeHeading.setText(summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getTitle().toUpperCase());
								}
								paymentModeContainer.removeAllViews();
								ArrayList<BookingDetailsPaymentVO> bookingDetailsPaymentVOs = summary.getPostBookResults().get(0).getPaymentDetailsChildArrayList().get(i).getBookingDetailsPaymentVOArrayList();
								LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								for (int j = 0; j < bookingDetailsPaymentVOs.size(); j++)
								{
									View view = inflater.inflate(R.layout.my_booking_details_payment_list_item, null, false);
									TextView key = (TextView) view.findViewById(R.id.details_list_item_key);
									CurrencyTextView value = (CurrencyTextView) view.findViewById(R.id.details_list_item_value);
									key.setText(bookingDetailsPaymentVOs.get(j).getFieldName());
									if (!AppUtils.isStringDataValid(bookingDetailsPaymentVOs.get(j).getFieldValue()))
									{
										value.setVisibility(View.GONE);
										key.setVisibility(View.GONE);
									}
									else
									{
										value.setText(bookingDetailsPaymentVOs.get(j).getFieldValue());
										key.setText(bookingDetailsPaymentVOs.get(j).getFieldName());
									}
									paymentModeContainer.addView(view);
								}
							}
						} else {
							// An empty inner list still reveals the card, leaving whatever rows it
							// already holds.
							if(i == 0)
							{
								billingDetailsHeading.setVisibility(View.VISIBLE);
								billingDetailsCard.setVisibility(View.VISIBLE);
							}
							if(i == 1)
							{
								paymentModeHeading.setVisibility(View.VISIBLE);
								paymentModeCard.setVisibility(View.VISIBLE);
							}
						}
					}
					else
					{
						if(i == 0)
						{
							billingDetailsHeading.setVisibility(View.VISIBLE);
							billingDetailsCard.setVisibility(View.VISIBLE);
						}
						if(i == 1)
						{
							paymentModeHeading.setVisibility(View.VISIBLE);
							paymentModeCard.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			else
			{
				// With no payment-detail children, both payment sections are hidden.
				billingDetailsHeading.setVisibility(View.GONE);
				billingDetailsCard.setVisibility(View.GONE);
				paymentModeHeading.setVisibility(View.GONE);
				paymentModeCard.setVisibility(View.GONE);

			}
			// load bill details info
			if(AppUtils.isStringDataValid(summary.getPostBookResults().get(0).getBillDetailsText()))
			{
				billDetailsText.setVisibility(View.VISIBLE);
				billDetailsText.setText(summary.getPostBookResults().get(0).getBillDetailsText());
			}
			// Cashback is driven by the status flag of the first result. Its terms text and
			// divider appear only when the terms string is valid.
			if(hasCashback())
			{
				cashbackHeading.setVisibility(View.VISIBLE);
				cashbackCard.setVisibility(View.VISIBLE);
				cashbackDescText.setText(summary.getPostBookResults().get(0).getCashbackDesc());
				cashbackAmountText.setText(summary.getPostBookResults().get(0).getCashbackAmount());
				if(AppUtils.isStringDataValid(summary.getPostBookResults().get(0).getCashbackTnc()))
				{
					cashbackDivider.setVisibility(View.VISIBLE);
					cashbackTncText.setVisibility(View.VISIBLE);
					cashbackTncText.setText(summary.getPostBookResults().get(0).getCashbackTnc());
				} else
				{
					cashbackDivider.setVisibility(View.GONE);
					cashbackTncText.setVisibility(View.GONE);
				}
			}
			else
			{
				cashbackHeading.setVisibility(View.GONE);
				cashbackCard.setVisibility(View.GONE);
			}
			// update margins on basis of paycode or cashback info
			updatePaymentMargins();
			// Appends only on a fresh fetch with no cancellation recorded. For example, the first
			// display of two services adds two entries to each list, while a return from the back
			// stack (fromCache true) adds none. Time and price come from the first stylist of each
			// service.
			if (!fromCache && !ZiffiApplication.getBooleanZiffiPreference("isApptCancelled"))
			{
				for (int i = 0; i < summary.getPostBookResults().get(0).getServiceDetails().size(); i++)
				{
					serviceNames.add(summary.getPostBookResults().get(0).getServiceDetails().get(i).getServiceName());
					serviceTimes.add(summary.getPostBookResults().get(0).getServiceDetails().get(i).getStylists().get(0).getServiceTime());
					servicePrices.add(summary.getPostBookResults().get(0).getServiceDetails().get(i).getStylists().get(0).getPrice());

					// A new ZiffiService is created per iteration, so each entry in
					// selectedServices is a separate object even though the field is reused.
					service = new ZiffiService();
					service.setComboService(summary.getPostBookResults().get(0).getServiceDetails().get(i).isPackage());
					service.setId(summary.getPostBookResults().get(0).getServiceDetails().get(i).getId());
					service.setVertical(summary.getPostBookResults().get(0).getVertical());
					selectedServices.add(service);
				}

			}

			// If either action is allowed, the two-button row is shown with each button enabled by
			// its own flag. Otherwise rebooking shows the single button, and with none allowed
			// both rows are hidden. For example, canCancel true and canReschedule false shows both
			// buttons with reschedule disabled.
			boolean canCancel = summary.getPostBookResults().get(0).isCanCancel();
			boolean canReschedule = summary.getPostBookResults().get(0).isCanReschedule();

			if(canCancel || canReschedule)
			{
				oneButtonLayout.setVisibility(View.GONE);
				twoButtonLayout.setVisibility(View.VISIBLE);

				if(canCancel)
				{
					cancelButton.setEnabled(true);
				}
				else
				{
					cancelButton.setEnabled(false);
				}

				if(canReschedule)
				{
					rescheduleButton.setEnabled(true);
				}
				else
				{
					rescheduleButton.setEnabled(false);
				}

			}
			else if(summary.getPostBookResults().get(0).isCanRebook())
			{
				twoButtonLayout.setVisibility(View.GONE);
				oneButtonLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				twoButtonLayout.setVisibility(View.GONE);
				oneButtonLayout.setVisibility(View.GONE);
			}
			// Rebuilt with the shared selectedServices list and the result's vertical. The
			// location provider id is set only for salons-spas.
			bookingObject = new BookingObject();
			bookingObject.setSelectedZiffiServices(selectedServices);
			bookingObject.setVertical(summary.getPostBookResults().get(0).getVertical());
			if(summary.getPostBookResults().get(0).getVertical().equals("salons-spas"))
			{
				bookingObject.setLocationProviderId(summary.getPostBookResults().get(0).getLocationProviderId());
			}

			// Shows the report-error row only when the result allows it. onEvent(ReportErrorItem)
			// can hide it again later.
			if(summary.getPostBookResults().get(0).isCanReportError())
			{
				reportErrorDivider.setVisibility(View.VISIBLE);
				reportErrorLayout.setVisibility(View.VISIBLE);
			} else
			{
				reportErrorLayout.setVisibility(View.GONE);
				reportErrorDivider.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removes the tag added in onCreate.
		MixPanelStorage.getInstance().removeTag();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// toolbarTitle was fetched by setupToolbar during onStart.
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText("My Bookings");
	}

	/**
	 * Rebuilds one row per service detail of the first result, after clearing old rows. A service
	 * with gallery images shows the first one and opens the full gallery on tap; one without
	 * images hides the image view. A service with no stylist keeps the layout's time and cost
	 * text, and the last row's divider is hidden.
	 */
	public void populateServiceList()
	{

		serviceListLayout.removeAllViews();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (summary != null)
		{
			for (int i = 0; i < summary.getPostBookResults().get(0).getServiceDetails().size(); i++)
			{
				final PostBookingAppointmentServices serviceItem = summary.getPostBookResults().get(0).getServiceDetails().get(i);
				View view = inflater.inflate(R.layout.mybookings_details_services_list_galleryimage, null);
				TextView serviceNameText = (TextView) view.findViewById(R.id.tv_service_name);
				View serviceDivider = view.findViewById(R.id.item_divider);
				NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.niv_service_image);
				if(serviceItem.getGalleryImages().size() > 0)
				{
					imageView.setImageUrl(serviceItem.getGalleryImages().get(0).getImagePath(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
					// Paths are copied into an array captured by the listener, so the gallery
					// opens with the images present when this row was built.
					final String[] imagePaths = new String[serviceItem.getGalleryImages().size()];
					for (int j = 0; j < serviceItem.getGalleryImages().size(); j++)
					{
						imagePaths[j] = serviceItem.getGalleryImages().get(j).getImagePath();
					}
					imageView.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							Bundle bundle = new Bundle();
							bundle.putStringArray("gallery", imagePaths);
							FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
							// Replaces the shared content container and adds this fragment to the
							// back stack. Back returns here, and onStart then reuses the in-memory
							// summary.
							fragmentTransaction.replace(R.id.lnr_data_container, SalonProfileImagesFragment.newInstance(bundle), SalonProfileImagesFragment.TAG); //newInstance() is a static factory method.
							fragmentTransaction.addToBackStack(TAG);
							fragmentTransaction.commit();
						}
					});
				}
				else
				{
					imageView.setVisibility(View.GONE);
				}
				TextView serviceTimeText = (TextView) view.findViewById(R.id.tv_service_time);
				TextView serviceCostText = (TextView) view.findViewById(R.id.tv_service_cost);


				serviceNameText.setText(serviceItem.getServiceName());
				if (serviceItem.getStylists().size() > 0)
				{
					serviceTimeText.setText(serviceItem.getStylists().get(0).getServiceTime());
					serviceCostText.setText(serviceItem.getStylists().get(0).getPrice());
				}

				if (i == summary.getPostBookResults().get(0).getServiceDetails().size() - 1)
				{
					serviceDivider.setVisibility(View.GONE);
				}
				serviceListLayout.addView(view);
			}
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Pairs with onResume, which makes the title visible again.
		toolbarTitle.setVisibility(View.GONE);
	}

	/**
	 * Casts the activity to AppCompatActivity and BaseActivity, so the host must be both. It
	 * stores the toolbar title view used by onResume and onStop.
	 */
	private void setupToolbar(Activity activity)
	{
		if (activity != null)
		{
			((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			((BaseActivity) getActivity()).showBackButton();
			toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_my_booking_details_book_uber:

				ZiffiAnalytics.trackSingleValueEvent("MyBookingsDetails", "BookUber", null);

				// Shows the header and message stored from the summary, with a single button that
				// cancels the dialog.
				if(!cabBookingApplicable)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(cabErrorHeader)
							.setMessage(cabErrorMessage)
							.setPositiveButton("OKAY", new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									dialog.cancel();
								}
							});
					// shows the dialog and returns it
					AlertDialog alertDialog = builder.show();
					// The message view is looked up only after show, because the dialog's content
					// views exist once it has been shown.
					TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
					message.setTextSize(14);
					message.setTextColor(getResources().getColor(R.color.black_54_percent));

				} else {
					// Opens the cab list for the cab taken from the summary, on the back stack
					// under "CabList".
					CabListFragment fragment = CabListFragment.newInstance(cab);
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					transaction.replace(R.id.lnr_data_container, fragment, null);
					transaction.addToBackStack("CabList");
					transaction.commit();
				}
				break;
			case R.id.ll_my_booking_details_get_direction:
				ZiffiAnalytics.trackSingleValueEvent("MyBookingsDetails", "GetDirection", null);
				// Uses the coordinates and name copied in displaySummary.
				ZiffiApplication.openMapsIntent(latitude, longitude, locationProviderName);
				break;
			case R.id.rl_report_error:
				// Sends the appointment code and status; the reply arrives in
				// onEvent(ReportErrorVO), which hides the progress bar shown next.
				HashMap<String, String> reportErrorParams = new HashMap<>();
				reportErrorParams.put("appointment_code", summary.getPostBookResults().get(0).getAppointmentCode());
				reportErrorParams.put("appointment_status", summary.getPostBookResults().get(0).getStatus());
				fragmentRequestSet.add(ApiRequestFacade.getInstance().getReportIssues(reportErrorParams));
				showFragmentProgressBar();
				break;
			case R.id.btn_my_booking_cancel_appointment:
				ZiffiAnalytics.trackSingleValueEvent("MyBookingsDetails", "Cancel", null);
				if(summary.getPostBookResults().size() > 0)
				{
					// Salon bookings ask for a reason through CancelReasonDialog, whose choice
					// reaches onReasonSelected. Other verticals get a yes/no confirmation instead.
					if(summary.getPostBookResults().get(0).getVertical().equals("salons-spas"))
					{
						if (cancelReasons != null)
						{
							CancelReasonDialog dialog = CancelReasonDialog.newInstance(cancelReasons);
							dialog.setListener(this);
							dialog.show(getChildFragmentManager(), "cancelReasonsDialog");
						} else
						{
							showFragmentProgressBar();
							fragmentRequestSet.add(ApiRequestFacade.getInstance().reportNoShow(summary.getPostBookResults().get(0).getLocationProviderId(), summary.getPostBookResults().get(0).getVertical(), summary.getPostBookResults().get(0).getAppointmentCode(), null));
						}
					} else
					{
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle("Cancel");
						alertDialogBuilder.setMessage("Are you sure, you want to cancel appointment?");
						alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								// Sends the cancel with empty reason fields. With a displayed
								// summary and no cancellation recorded yet, the loadSummary call
								// that follows takes the in-memory branch. The refetch happens
								// when onEvent(CancelApptVO) sets the flag and calls loadSummary
								// again.
								ApiRequestFacade.getInstance().cancelBooking(summary.getPostBookResults().get(0).getAppointmentCode(), summary.getPostBookResults().get(0).getVertical(), "", "");
								showFragmentProgressBar();
								loadSummary();
							}
						});
						alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int id)
							{
								dialog.dismiss();
							}
						});

						AlertDialog alertDialog = alertDialogBuilder.create();

						alertDialog.show();
					}
				}
				break;
			case R.id.btn_my_booking_reschedule:
			{
				//Source for Mixpanel Analytics
				HashMap<String, Object> properties = new HashMap<>();
				// Records the action source before opening time selection, then clears the
				// previous date and time and marks the booking object as a reschedule of this
				// appointment code.
				properties.put("ActionSource", "BookingDetailsReschedule");
				MixPanelStorage.getInstance().addMixPanelEventData(properties, "SelectTime", false);
				MixPanelStorage.getInstance().setSourceProperties("BookingDetail", summary.getPostBookResults().get(0).getLocationProviderId(),
						"RescheduleClicked");
				ZiffiAnalytics.trackSingleValueEvent("MyBookingsDetails", "Reschedule", null);
				bookingObject.setApptDate("");
				bookingObject.setApptTime("");
				bookingObject.setApptDisplayDate("");
				bookingObject.setApptDisplayTime("");
				if(summary.getPostBookResults().size() > 0)
				{
					bookingObject.setRescheduleApptCode(summary.getPostBookResults().get(0).getAppointmentCode());
				}
				bookingObject.setIsRescheduleObject(true);
				openBookingFlow(bookingObject);
			}
				break;
			case R.id.btn_my_booking_book_again:
				if(!summary.getPostBookResults().isEmpty())
				{
					MixPanelStorage.getInstance().setSourceProperties("BookingDetail", summary.getPostBookResults().get(0).getLocationProviderId(),
							"BookAgainClicked");
				}
				ZiffiAnalytics.trackSingleValueEvent("MyBookingsDetails", "BookAgain", null);
				//Source for Mixpanel Analytics
				HashMap<String, Object> properties = new HashMap<>();
				properties.put("ActionSource", "BookingDetailsBookAgain");
				MixPanelStorage.getInstance().addMixPanelEventData(properties, "SelectTime", false);
				// Clears date, time and reschedule code and turns off the reschedule flag, so the
				// same services are booked as a new appointment.
				bookingObject.setApptDate("");
				bookingObject.setApptTime("");
				bookingObject.setApptDisplayDate("");
				bookingObject.setApptDisplayTime("");
				bookingObject.setRescheduleApptCode("");
				bookingObject.setIsRescheduleObject(false);

				openBookingFlow(bookingObject);
				break;
		}
	}

	/**
	 * Opens the report-error dialog fragment with the returned items and the first result's code
	 * and status. A null reply only hides the progress bar.
	 */
	public void onEvent(ReportErrorVO data)
	{
		hideFragmentProgressBar();
		if(data != null)
		{
			ReportErrorFragment.newInstance(data.getReportErrorItems(), summary.getPostBookResults().get(0).getAppointmentCode(), summary.getPostBookResults().get(0).getStatus()).show(getFragmentManager(), ReportErrorFragment.TAG);
		}
	}

	/**
	 * Hides the report-error row once a report item arrives as an event.
	 */
	public void onEvent(ReportErrorItem item)
	{
		Log.e("issues", "recieved on eventbus");
		reportErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * Splits the selected services into comma-joined id strings for packages and for plain
	 * services. For example, a combo with id 12 plus services 5 and 7 gives serviceIds "5,7" and
	 * packageIds "12". It then opens time selection with them on the back stack.
	 */
	public void openBookingFlow(BookingObject bookingObject)
	{
		String serviceIds="";
		String packageIds="";
		for(ZiffiService service : bookingObject.getSelectedZiffiServices())
		{
			if(service.isComboService())
			{
				if(packageIds.isEmpty())
					packageIds = String.valueOf(service.getId());
				else
					packageIds = packageIds + "," + service.getId();
			}
			else
			{
				if(serviceIds.isEmpty())
					serviceIds = String.valueOf(service.getId());
				else
					serviceIds = serviceIds + "," + service.getId();
			}

		}
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.lnr_data_container, AppointmentTimeFragment.newInstance(
				bookingObject.getVertical(),
				serviceIds,
				packageIds, bookingObject));
		fragmentTransaction.addToBackStack(TAG);
		// Commits even if the activity state has already been saved; such a commit can be lost on
		// restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Forwards the chosen reason code and text with the cancel request. The reply arrives in
	 * onEvent(CancelApptVO), which hides the progress bar.
	 */
	@Override
	public void onReasonSelected(String reason, String reasonText)
	{
		if (summary.getPostBookResults().size() > 0)
		{
			showFragmentProgressBar();
			ApiRequestFacade.getInstance().cancelBooking(summary.getPostBookResults().get(0).getAppointmentCode(), summary.getPostBookResults().get(0).getVertical(), reason, reasonText);
		}
	}

	/**
	 * Shows the server message if it is valid, then records the cancellation. Because the flag is
	 * now true, loadSummary always sends a new request. Until onCreateView clears it, later
	 * displays also skip appending to the service lists.
	 */
	public void onEvent(CancelApptVO data)
	{
		if(AppUtils.isStringDataValid(data.getMessage().toString()))
		{
			((BaseActivity)getActivity()).showToast(data.getMessage().toString(), Toast.LENGTH_LONG);
		}

		ZiffiApplication.setBooleanZiffiPreference("isApptCancelled", true);
		hideFragmentProgressBar();
		loadSummary();
	}

	@Override
	public void onEvent(ErrorVO exceptionVO)
	{
		// Only a valid error message produces a toast, with its text centred when the message view
		// is found. The progress bar is hidden in every case.
		if(AppUtils.isStringDataValid(exceptionVO.getErrorMessage()))
		{
			Toast exceptionToast = Toast.makeText(getActivity(), exceptionVO.getErrorMessage(), Toast.LENGTH_LONG);
			TextView v = (TextView) exceptionToast.getView().findViewById(android.R.id.message);
			if (v != null)
			{
				v.setGravity(Gravity.CENTER);
			}
			exceptionToast.show();
		}
		hideFragmentProgressBar();
	}

	/**
	 * Same three-way test as the paycode section of displaySummary; it requires a non-empty result
	 * list.
	 */
	public boolean hasPaycode()
	{
		if(summary.getPostBookResults().get(0).getPaycode() != null && !summary.getPostBookResults().get(0).getPaycode().equals("null") && !summary.getPostBookResults().get(0).getPaycode().equals("")){
			return true;
		}
		return false;
	}

	/**
	 * Reads the first result, so it requires a non-empty result list.
	 */
	public boolean hasCashback(){

		return summary.getPostBookResults().get(0).isCashbackStatus();
	}

	/**
	 * Sets bottom margins in pixels. With neither paycode nor cashback, the payment-mode card gets
	 * a 190 bottom margin. With cashback, the payment-mode card gets 0. With only a paycode, the
	 * paycode card gets 190 and the payment-mode card 0.
	 */
	public void updatePaymentMargins()
	{
		if(!hasPaycode() && !hasCashback())
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paymentModeCard.getLayoutParams();
			params.setMargins(0, 3, 0, 190);
			paymentModeCard.setLayoutParams(params);
		}
		else if(hasCashback() ||(!hasCashback() && !hasPaycode()))
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paymentModeCard.getLayoutParams();
			// left, top, right, bottom
			params.setMargins(0, 3, 0, 0);
			paymentModeCard.setLayoutParams(params);
		}
		else if(!hasCashback() && hasPaycode())
		{
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) paycodeCard.getLayoutParams();
			params.setMargins(0, 3, 0, 190);
			paycodeCard.setLayoutParams(params);
			LinearLayout.LayoutParams paymentModeParams = (LinearLayout.LayoutParams) paymentModeCard.getLayoutParams();
			// left, top, right, bottom
			paymentModeParams.setMargins(0, 3, 0, 0);
			paymentModeCard.setLayoutParams(paymentModeParams);
		}

	}
}
