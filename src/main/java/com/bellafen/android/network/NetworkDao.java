/*
 * Builds the app's HTTP API calls and hands each one to the shared Volley queue from
 * VolleyManager. Nearly every public method follows the same path: it fills a HashMap of form
 * fields from its arguments, skipping most null values, and creates a POST ParsedRequest with an
 * endpoint URL and the parser class for that response. It then sets a tag, adds the request to the
 * queue and returns the tag, which callers later pass to cancelRequests. File uploads use
 * ImageUploadRequest instead, and requestImageBitmap delivers its result or error as an EventBus
 * event. The only shared state is the lazily created singleton and a static slot that setRequest
 * fills and submitRequest enqueues.
 */
package com.bellafen.android.network;

import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.BitmapVO;
import com.bellafen.android.model.BookingHistoryVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.SearchSuggestionRequestVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiServicesVO;
import com.bellafen.android.parser.ActivateMembershipParser;
import com.bellafen.android.parser.AddAddressResponseParser;
import com.bellafen.android.parser.AddFeedbackParser;
import com.bellafen.android.parser.AddPriveParser;
import com.bellafen.android.parser.AddressParser;
import com.bellafen.android.parser.ApplicableDiscountsParser;
import com.bellafen.android.parser.AppointmentUpdateStatusParser;
import com.bellafen.android.parser.BenefitsParser;
import com.bellafen.android.parser.BookedAppointmentParser;
import com.bellafen.android.parser.BookingHistoryParser;
import com.bellafen.android.parser.CabResponseParser;
import com.bellafen.android.parser.CancelAppointmentParser;
import com.bellafen.android.parser.CategoryListParser;
import com.bellafen.android.parser.CollectionParser;
import com.bellafen.android.parser.ConfirmPaymentResponseParser;
import com.bellafen.android.parser.DeleteReviewImageParser;
import com.bellafen.android.parser.DeleteReviewParser;
import com.bellafen.android.parser.DiscountCategoriesParser;
import com.bellafen.android.parser.DiscountListingParser;
import com.bellafen.android.parser.DiscountParser;
import com.bellafen.android.parser.EditProfileDetailsResponseParser;
import com.bellafen.android.parser.FavouriteLookParser;
import com.bellafen.android.parser.FetchMasterTaskParser;
import com.bellafen.android.parser.FormattedCollectionParser;
import com.bellafen.android.parser.HelpDataParser;
import com.bellafen.android.parser.HomeStoryParser;
import com.bellafen.android.parser.LinkWalletResponseParser;
import com.bellafen.android.parser.LocalitySuggestionParser;
import com.bellafen.android.parser.LogoutParser;
import com.bellafen.android.parser.MembershipBenefitsParser;
import com.bellafen.android.parser.MixPanelDataParser;
import com.bellafen.android.parser.MixpanelEventParser;
import com.bellafen.android.parser.OTPLoginParser;
import com.bellafen.android.parser.OffersParser;
import com.bellafen.android.parser.OtpSuccessResponseParser;
import com.bellafen.android.parser.PopularDenominationsParser;
import com.bellafen.android.parser.PostBookingSummaryParser;
import com.bellafen.android.parser.PreBookingSummaryParser;
import com.bellafen.android.parser.ReferralParser;
import com.bellafen.android.parser.ReportErrorParser;
import com.bellafen.android.parser.RequestPasswordResetParser;
import com.bellafen.android.parser.ResolveUrlParser;
import com.bellafen.android.parser.ReviewImageResponseParser;
import com.bellafen.android.parser.ReviewParser;
import com.bellafen.android.parser.SalonListParser;
import com.bellafen.android.parser.SalonProfileParser;
import com.bellafen.android.parser.SalonReviewVoteParser;
import com.bellafen.android.parser.SearchDialogParser;
import com.bellafen.android.parser.SearchResultParser;
import com.bellafen.android.parser.SearchSuggestionCategoriesParser;
import com.bellafen.android.parser.SearchSuggestionParser;
import com.bellafen.android.parser.SendReportErrorParser;
import com.bellafen.android.parser.ServiceListingParser;
import com.bellafen.android.parser.ServicesParser;
import com.bellafen.android.parser.SetPasswordParser;
import com.bellafen.android.parser.SlotsAvailabilityParser;
import com.bellafen.android.parser.TrackInstallParser;
import com.bellafen.android.parser.UserParser;
import com.bellafen.android.parser.ValidLocalitiesParser;
import com.bellafen.android.parser.VerifyProfileParser;
import com.bellafen.android.parser.ViewMoreLooksParser;
import com.bellafen.android.parser.WalletBalanceParser;
import com.bellafen.android.parser.WalletPaymentParser;
import com.bellafen.android.parser.WalletRechargeResponseParser;
import com.bellafen.android.parser.WalletResponseParser;
import com.bellafen.android.parser.WalletTransactionsAllParser;
import com.bellafen.android.parser.WalletTransactionsCreditsParser;
import com.bellafen.android.parser.WalletTransactionsDebitsParser;
import com.bellafen.android.parser.WalletTransactionsEarningsParser;
import com.bellafen.android.parser.WishlistParser;
import com.bellafen.android.parser.ZiffiCreditsParser;
import com.bellafen.android.parser.services.CartResponseParser;
import com.bellafen.android.parser.services.ServicesCategoryParser;
import com.bellafen.android.parser.services.ServicesSearchParser;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Builds the app's API requests and adds them to the request queue.
 */
public class NetworkDao {

	/**
	 * The single shared object: the first getInstance call creates it and every later call returns
	 * the same one.
	 */
	private static NetworkDao instance = null;
	/**
	 * Holds the upload request passed to setMultipartRequest. Because the field is static, the
	 * value belongs to the class rather than to any one instance.
	 */
	private static ImageUploadRequest multipartRequest=null;
	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private NetworkDao() {
		// Exists only to defeat instantiation.
	}

	/**
	 * Creates the instance only while the field is still null and returns the stored one
	 * otherwise.
	 */
	public static NetworkDao getInstance() {
		if (instance == null) {
			instance = new NetworkDao();
		}
		return instance;
	}
	
	/**
	 * Static slot for a request built elsewhere. setRequest writes it and submitRequest reads it,
	 * so a value stored through one reference is seen from every other.
	 */
	private static ParsedRequest request = null;
	/**
	 * Writes the static slot through this and replaces any request stored earlier.
	 */
	public void setRequest(ParsedRequest request) {
		this.request = request;
	}
	public void setMultipartRequest(ImageUploadRequest multipartRequest) {
		this.multipartRequest = multipartRequest;
	}
	
	/**
	 * Enqueues whatever request setRequest stored last, so setRequest must be called first; while
	 * the slot is null nothing is sent. The slot keeps its value after the add.
	 */
	public void submitRequest() {

		if (request != null) {
			VolleyManager.getRequestQueue().add(request);
		}
	}

	/**
	 * Chooses between login and registration, and between token fields and credential fields, from
	 * the User's contents. It then posts to the chosen URL with UserParser and returns the URL as
	 * the tag. Example: a user with only email and password goes to the login URL with keys email
	 * and pass. Setting password2 switches to the register URL and adds pass2, first_name and,
	 * when present, phone and gender.
	 */
	public  Object loginUser(User user) {
		String url = "https://www.service.example/api/login/";
		// The 2 is only an initial capacity. The registration branch can put up to six keys, and
		// the map grows as needed.
		HashMap<String, String> params = new HashMap<String, String>(2);

		if (user != null) {
			// A non-null access token selects the token branch, and access_provider is always sent
			// in it. The provider then decides the field name: id_token for the first provider
			// string, compared exactly, and access_token for the second, compared ignoring case.
			// Any other provider sends access_provider alone.
			if (user.getAccessToken() != null) {
				params.put("access_provider", user.getAccessProvider());
				// getAccessProvider is dereferenced here, so a user with a token is expected to
				// have a provider set as well.
				if (user.getAccessProvider().equals("google")) {
					// A token that AppUtils does not accept as valid string data is left out, and
					// only access_provider goes to the server.
					if (AppUtils.isStringDataValid(user.getAccessToken()))
						params.put("id_token", user.getAccessToken());
				} else if ("facebook"
						.equalsIgnoreCase(user.getAccessProvider())) {
					url = "https://www.service.example/api/login/";
					// Same validity check as above. The URL is set again to the login URL it
					// already held, so this branch never switches endpoints.
					if (AppUtils.isStringDataValid(user.getAccessToken()))
						params.put("access_token", user.getAccessToken());
				}
			} else {
				// this is a simple user credential, check the register and login
				// separate things
				String email = user.getEmail();
				// Email and password are each sent only when non-null, so a login with a missing
				// field simply omits that key.
				if (email != null)
					params.put("email", email);
				String password = user.getPassword();
				if (password != null)
					params.put("pass", password);
				// Whether password2 is present is the only thing that separates registration from
				// login here; without it the same email and pass go to the login endpoint.
				if (user.getPassword2() == null) {
					url = "https://www.service.example/api/login/";
				} else {
					url = "https://www.service.example/api/register/";
					String password2 = user.getPassword2();
					params.put("pass2", password2);
					// phone and gender are null-checked before being put, but first_name below is
					// put with whatever getName returns.
					if (user.getPhone() != null)
						params.put("phone", user.getPhone());
					if (user.getGender() != null)
						params.put("gender", user.getGender());
					params.put("first_name", user.getName());
				}
			}
		} else {
			// With no user at all, an empty map is posted to the login URL.
			url = "https://www.service.example/api/login/";
		}
		
		ParsedRequest request = new ParsedRequest(url,
				Method.POST, UserParser.class);
		request.setParams(params);
		// The URL string itself becomes the tag. It is a string literal, so Java interns it and
		// every call from here returns the same object.
		request.setTag(url);
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}

	/**
	 * Posts an empty form map to the logout endpoint under the fixed tag "logout/".
	 */
	public Object logout() {
		String url = "https://www.service.example/api/logout/";
		ParsedRequest request = new ParsedRequest(url, Method.POST,
				LogoutParser.class);
		HashMap<String, String> params = new HashMap<String, String>();
		request.setParams(params);
		request.setTag("logout/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();

	}

	/**
	 * The email argument is sent under the key source_type, the only field in this request.
	 */
	public Object requestPasswordReset(String email) {
		String url = "https://www.service.example/api/login/resetpassword/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, RequestPasswordResetParser.class);
		HashMap<String, String> params = new HashMap<String,String>(1);
		params.put("source_type", email);
		request.setParams(params);
		request.setTag("login/resetpassword/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}
	
	/**
	 * id and code are always sent, so reset must not be null. pass and pass2 are added together
	 * only when AppUtils accepts the first password as valid data; an empty password therefore
	 * sends just id and code.
	 */
	public Object setPassword(PasswordResetVO reset) {
		String url = "https://www.service.example/api/login/setpassword/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, SetPasswordParser.class);
		HashMap<String, String> params = new HashMap<String,String>();
		params.put("id", String.valueOf(reset.getUserId()));
		params.put("code", reset.getCode());
		if (AppUtils.isStringDataValid(reset.getPassword())) {
			params.put("pass", reset.getPassword());
			params.put("pass2", reset.getPassword2());
		}
		request.setParams(params);
		request.setTag("login/setpassword/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}
	
	/**
	 * Shares its URL, parser and tag with resendVerificationCode. The verify field's value tells
	 * the two apart: here it submits the phone plus verification-code.
	 */
	public Object verifyProfile(String phone, String code) {
		String url = "https://www.service.example/api/account/verify/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, VerifyProfileParser.class);
		HashMap<String, String> params = new HashMap<String,String>(4);
		params.put("profile-phone", phone);
		params.put("verification-code", code);
		params.put("verify", "verify");
		request.setParams(params);
		request.setTag("account/verify/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}
	
	/**
	 * Sends the phone with the resend value in verify and no verification-code key, so the shared
	 * endpoint can tell this call from a code submission.
	 */
	public Object resendVerificationCode(String phone) {
		String url = "https://www.service.example/api/account/verify/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, VerifyProfileParser.class);
		HashMap<String, String> params = new HashMap<String,String>(4);
		params.put("profile-phone", phone);
		params.put("verify", "Re-Send verification code");
		request.setParams(params);
		request.setTag("account/verify/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}

	/**
	 * Forwards a map the caller built, unchanged, with a fixed tag.
	 */
	public Object getSlotsAvailability(HashMap<String, String> params) {
		String url = "https://www.service.example/api/appointments/get-availability/";
		ParsedRequest request = new ParsedRequest(
				url, Method.POST, SlotsAvailabilityParser.class);
		request.setParams(params);
		request.setTag("appointments/get-availability/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}

	/**
	 * Uses the criteria's own service URL when AppUtils accepts it as valid, and otherwise the
	 * default services endpoint. The tag stays the same either way, so both forms share one tag.
	 */
	public Object getServices(ZiffiServicesVO servicesCriteria) {
		String url = null;
		if (AppUtils.isStringDataValid(servicesCriteria.getServiceURL()))
			url = servicesCriteria.getServiceURL();
		else
			url = "https://www.service.example/api/providerlocation/services/";
		HashMap<String, String> params = new HashMap<String, String>(2);
		// vertical is always put, even when the criteria hold none.
		params.put("vertical", servicesCriteria.getVertical());
		// location_provider_id is sent only when AppUtils reads it as a non-zero integer.
		if (AppUtils.returnStringDataAsInteger(servicesCriteria.getLocationProviderId()) != 0)
			params.put("location_provider_id",
					String.valueOf(servicesCriteria.getLocationProviderId()));
		// package_object_ids goes out in its String.valueOf form and only when the getter returns
		// non-null.
		if (servicesCriteria.getPackageObjectIds() != null)
			params.put("package_object_ids",
					String.valueOf(servicesCriteria.getPackageObjectIds()));
		ParsedRequest request = new ParsedRequest(url,
				Method.POST, ServicesParser.class);
		request.setParams(params);
		request.setTag("providerlocation/services/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	}

	/**
	 * Search for location suggestions
	 */
	public Object searchLocationSuggestions(SearchSuggestionRequestVO vo,
			Response.Listener suggestionListener,
			Response.ErrorListener errorListener) {
		// Logs at error level on every call before delegating to the shared suggestion builder
		// with the location endpoint.
		Log.e("Network DAO", "Making the correct API request.");
		return postSearchSuggestion("https://www.service.example/api/search/suggestions/location/",
				vo, suggestionListener, errorListener);

	}

	/**
	 * Search for suggestions, for all descriptive search queries
	 */
	public Object searchSuggestions(SearchSuggestionRequestVO vo) {
		// Uses the shared ResponseHandler instance as both the success listener and the error
		// listener for query suggestions.
		return searchQuerySuggestions(vo, ResponseHandler.getInstance(),
				ResponseHandler.getInstance());
	}

	/**
	 * Same body as the location search, but it posts to the q suggestions endpoint with the
	 * listeners the caller supplies.
	 */
	public Object searchQuerySuggestions(SearchSuggestionRequestVO vo,
			Response.Listener suggestionListener,
			Response.ErrorListener errorListener) {
		return postSearchSuggestion(
				"https://www.service.example/api/search/suggestions/q/", vo, suggestionListener,
				errorListener);
	}

	/**
	 * Makes a request to the search suggestion api with the specified url.
	 */
	public Object postSearchSuggestion(String url,
			SearchSuggestionRequestVO vo,
			Response.Listener suggestionListener,
			Response.ErrorListener errorListener) {
		// Unlike most methods here, the ParsedRequest receives the caller's listener pair along
		// with SearchSuggestionParser.
		ParsedRequest request = new ParsedRequest(
				url, Method.POST, suggestionListener, errorListener,
				SearchSuggestionParser.class);
		HashMap<String, String> params = new HashMap<String, String>(1);
		// vertical is always sent. str is added only for a non-null query, so a null query sends
		// no str key.
		params.put("vertical", vo.getVertical());
		if (vo.getQuery() != null)
			params.put("str", vo.getQuery());
		// Latitude and longitude are joined with a comma into one field. For example, lat 12.97
		// and longitude 77.59 give "12.97,77.59".
		params.put("coordinates", vo.getLat() + "," + vo.getLongitude());
		request.setParams(params);
		// The tag is the endpoint URL passed in, so location suggestions and query suggestions
		// carry different tags.
		request.setTag(url);
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();

	}

	/**
	 * Posts the caller's map to the search endpoint with SearchResultParser.
	 */
	public Object searchResults(SearchResultsVO vo, HashMap<String, String> params) {
		String url = "https://www.service.example/api/search/";
		ParsedRequest request = new ParsedRequest(
				url, Method.POST, SearchResultParser.class);
		request.setParams(params);
		// Appending the current time in milliseconds gives every search its own tag string, such
		// as the base URL followed by 12345. Only the object returned from this call cancels that
		// request.
		request.setTag("https://www.service.example/api/search/" + System.currentTimeMillis());
		// Turns off Volley's response cache for this request, so a repeated search is not answered
		// from a cached entry for the same URL.
		request.setShouldCache(false);
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();

	}

	/**
	 * Posts to the same search URL as searchResults but with SalonListParser and a fixed tag, and
	 * leaves caching at the request default.
	 */
	public Object getSalonList(HashMap<String, String> params) {
		String url = "https://www.service.example/api/search/";
		ParsedRequest request = new ParsedRequest(url,
				Method.POST, SalonListParser.class);
		request.setParams(params);
		request.setTag("https://www.service.example/api/search/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();

	}

	/**
	 * Coordinate suggestions reuse SearchSuggestionParser and use the URL as the tag.
	 */
	public Object getCoordinateSuggestions(HashMap<String, String> params) {
		String url = "https://www.service.example/api/search/suggestions/coordinates";
		ParsedRequest request = new ParsedRequest(
				url, Method.POST, SearchSuggestionParser.class);
		request.setParams(params);
		request.setTag("https://www.service.example/api/search/suggestions/coordinates");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();

	}
	
	/**
	 * Sends a request only when the filter carries a page. Otherwise nothing is queued and null is
	 * returned, and Volley's cancelAll throws IllegalArgumentException for a null tag, so callers
	 * must check before cancelling.
	 */
	public Object getBookingHistory(BookingHistoryVO bookingFilterObj) {
		
		if (bookingFilterObj.getPage() != null) {
			String url = "https://www.service.example/api/appointments/bookedhistory/";
			ParsedRequest request = new ParsedRequest(url, Method.POST, BookingHistoryParser.class);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page", bookingFilterObj.getPage());
			request.setParams(params);
			request.setTag("https://www.service.example/api/appointments/bookedhistory/");
			// Caching is off so each page of history is fetched from the network.
			request.setShouldCache(false);
			VolleyManager.getRequestQueue().add(request);
			return request.getTag();
		} else {
			return null;
		}
	}
	
	/**
	 * The page value goes into both the URL query string and the form body. Example: page "2"
	 * gives listing?page=2 plus a page=2 field. A missing page becomes the text "null" in both,
	 * because null + "" yields "null". The caller's map is changed in place.
	 */
	public Object getOffers(HashMap<String, String> params) {
		
		String url = String.format("https://www.service.example/api/discounts/listing?page=%1$s", params.get("page")+"");
		ParsedRequest request = new ParsedRequest(url, Method.POST, OffersParser.class);
		params.put("page", params.get("page")+"");
		request.setParams(params);
		// The optional tag entry is appended to the tag with no separator: tag "Top" gives
		// "discounts/listingTop". That entry stays in the map handed to setParams.
		if(params.get("tag")!=null){
			request.setTag("discounts/listing"+params.get("tag"));
		}else{
			request.setTag("discounts/listing");
		}
		request.setShouldCache(false);
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	
	}
	
/**
 * Puts salon_id, appointment_code and vertical without null checks and turns caching off. The URL
 * is the tag.
 */
public Object postBookSummary(String salonID, String appointmentCode, String vertical) {
		
			String url = "https://www.service.example/api/appointments/post_book_summary/";
			ParsedRequest request = new ParsedRequest(url, Method.POST, PostBookingSummaryParser.class);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("salon_id", salonID);
			params.put("appointment_code", appointmentCode);
			params.put("vertical", vertical);
			request.setParams(params);
			request.setTag(url);
			request.setShouldCache(false);
			VolleyManager.getRequestQueue().add(request);
			return request.getTag();
		
	}

/**
 * user_id goes through String.valueOf, so a null userId is sent as the text "null".
 */
public Object getPopularDenominations(String userId) {
	
	String url = "https://www.service.example/api/wallets/popular-denominations/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, PopularDenominationsParser.class);
	HashMap<String, String> params = new HashMap<String, String>(1);
	params.put("user_id", String.valueOf(userId));
	request.setParams(params);
	request.setTag("wallets/popular-denominations/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Recharge discounts pass null for every appointment field and 0 for the profile id.
 * applyDiscount's checks drop all of them, leaving coupon_code and amount.
 */
public Object applyRechargeDiscount(String couponCode, Double rechargeAmount) {
	return applyDiscount("Recharge", "discounts/apply-recharge/",
			couponCode, rechargeAmount, null, null, null, 0, null, null);
			
}

/**
 * Shared builder for discount calls. discountUrl is appended to the API base and also used as the
 * tag; for example "discounts/apply-recharge/" is both the path and the tag. coupon_code is always
 * put, and every other field only when it is non-null, or above zero for the profile id.
 */
private Object applyDiscount(String applicableOn,
		String discountUrl, String couponCode, Double amount,
		String appointmentCode, String appointmentDate, String appointmentTime,
		int appointmentProfileId, int[] task_price_ids, int[] package_ids) {
	String url = "https://www.service.example/api/" + discountUrl;
	ParsedRequest request = new ParsedRequest(url, Method.POST, DiscountParser.class);
	HashMap<String, String> params = new HashMap<String, String>(2);
	params.put("coupon_code", couponCode);
	if (amount != null) {
		params.put("amount", String.valueOf(amount));
	}
	if (appointmentCode != null) {
		params.put("appointment_code", appointmentCode);
	}
	if (appointmentDate != null) {
		params.put("appointment_date", appointmentDate);
	}
	if (appointmentTime != null) {
		params.put("appointment_time", appointmentTime);
	}
	if (appointmentProfileId > 0) {
		params.put("appointment_profile_id",
				String.valueOf(appointmentProfileId));
	}
	// Arrays become indexed keys in array order. Task price ids {11, 42} produce
	// location_provider_task_price_ids[0]=11 and location_provider_task_price_ids[1]=42. An empty
	// array adds nothing.
	if (task_price_ids != null) {
		for (int i = 0; i < task_price_ids.length; i++) {
			params.put(new StringBuilder()
					.append("location_provider_task_price_ids")
					.append("[").append(i).append("]").toString(),
					String.valueOf(task_price_ids[i]));
		}
	}
	// Package ids follow the same indexed scheme under package_discount_ids[i].
	if (package_ids != null) {
		for (int i = 0; i < package_ids.length; i++) {
			params.put(new StringBuilder()
					.append("package_discount_ids").append("[")
					.append(i).append("]").toString(),
					String.valueOf(package_ids[i]));
		}
	}
	request.setParams(params);
	request.setTag(discountUrl);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Passes "0" as the payment id, which is not above zero, so the recharge request carries no
 * payment_id.
 */
public Object rechargeWallet(String userId, String couponCode, String amount) {
	return postWalletPayment("wallets/recharge_wallet/", userId, couponCode, amount, "0");
}

/**
 * Passes null coupon and amount so the confirmation carries only user_id and payment_id.
 */
public Object confirmWalletPayment(String userId, String paymentId) {
	return postWalletPayment("wallets/confirm_payment/", userId, null, null, paymentId);
}

/**
 * walletUrl is both the path after the API base and the tag. user_id is always put and becomes
 * "null" text when userId is null. payment_id is added only when AppUtils reads it as an integer
 * above zero.
 */
private Object postWalletPayment(String walletUrl, String userId, String couponCode, String amount, String paymentId) {
	String url = "https://www.service.example/api/" + walletUrl;
	ParsedRequest request = new ParsedRequest(url, Method.POST, WalletPaymentParser.class);
	HashMap<String, String> params = new HashMap<String, String>(2);
	params.put("user_id", String.valueOf(userId));
	if (couponCode != null) {
		params.put("coupon_code", couponCode);
	}
	if (amount != null) {
		params.put("amount", String.valueOf(amount));
	}
	if (AppUtils.returnStringDataAsInteger(paymentId) > 0) {
		params.put("payment_id", String.valueOf(paymentId));
	}
	request.setParams(params);
	request.setTag(walletUrl);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * pageType must be non-null, since equals is called on it first. It picks one of four parsers by
 * exact name: All, Credits, Debits or Earnings.
 */
public Object getWalletTransactions(String userId, String transactionType, int[] transactionTypeIdsNarration,
		int pageNumber, String pageType) {
	Class transactionsParser = null;
	if (pageType.equals("All")) {
		transactionsParser = WalletTransactionsAllParser.class;
	} else if (pageType.equals("Credits")) {
		transactionsParser = WalletTransactionsCreditsParser.class;
	} else if (pageType.equals("Debits")) {
		transactionsParser = WalletTransactionsDebitsParser.class;
	} else if (pageType.equals("Earnings")) {
		transactionsParser = WalletTransactionsEarningsParser.class;
	}
	String url = "https://www.service.example/api/wallets/view-wallet-transactions/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, transactionsParser);
	HashMap<String, String> params = new HashMap<String, String>(3);
	// user_id is included only when AppUtils reads it as a positive integer.
	if (AppUtils.returnStringDataAsInteger(userId) > 0) {
		params.put("user_id", String.valueOf(userId));
	}

	if (transactionType != null) {
		params.put("transaction_type", transactionType);
	}

	// The narration ids become one bracketed, comma-separated field. For {3, 7}, the loop builds
	// "[3,7," and dropping the last character then appending "]" gives "[3,7]".
	if (transactionTypeIdsNarration != null) {
		String transactionTypeIdsNarrationString = "[";
		for (int transactionTypeId : transactionTypeIdsNarration) {
			transactionTypeIdsNarrationString += transactionTypeId + ",";
		}
		transactionTypeIdsNarrationString =
			transactionTypeIdsNarrationString.substring(0,
				transactionTypeIdsNarrationString.length() - 1) + "]";
		params.put("transaction_type_narration", transactionTypeIdsNarrationString);
	}
	
	// page is sent only for pages above 1, so page 1 or lower sends no page key.
	if (pageNumber > 1) {
		params.put("page", String.valueOf(pageNumber));
	}
	
	if (pageType != null) {
		params.put("page_type", pageType);
	}
	request.setParams(params);
	request.setTag("wallets/view-wallet-transactions/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();

}

/**
 * Every field is optional. The couponCode argument is sent as appointment_code, while the booking
 * object's own coupon goes out as coupon_code.
 */
public Object getWallets(String userId, String localityProviderId, String couponCode, BookingObject bookingObject) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (localityProviderId != null) {
			params.put("location_provider_id", localityProviderId);
		}
		if (userId != null) {
			params.put("user_id", userId);
		}
		if (couponCode != null) {
			params.put("appointment_code", couponCode);
		}
		if (bookingObject != null) {
			
			// Task and package price ids from the booking object become indexed keys, such as
			// location_provider_task_price_ids[0], in list order.
			if(bookingObject.getTaskPriceIds()!=null){
	            for(int i=0;i<bookingObject.getTaskPriceIds().size();i++){
	                  params.put("location_provider_task_price_ids"+"["+i+"]", 
	                        String.valueOf(bookingObject.getTaskPriceIds().get(i)));
	            	}
	           }
	      if(bookingObject.getPackagePriceIds()!=null){
	            for(int i=0;i<bookingObject.getPackagePriceIds().size();i++){
	                  params.put("package_discount_ids"+"["+i+"]", 
	                        String.valueOf(bookingObject.getPackagePriceIds().get(i)));
	            }
	      }
	      if(bookingObject.getCouponCode()!=null){
	            params.put("coupon_code", bookingObject.getCouponCode());
	      }
	      if(bookingObject.getApptDate()!=null){
	            params.put("appt_date", bookingObject.getApptDate());
	      }
			
			if(bookingObject.getApptTime()!=null){
	            params.put("appt_time", bookingObject.getApptTime());
	      }
		}
		
		String url = "https://www.service.example/api/wallets_new/get_wallets";
		ParsedRequest request = new ParsedRequest(url, Method.POST, WalletResponseParser.class);
		request.setParams(params);
		request.setTag("wallets_new/get_wallets");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
		
}

/**
 * The main profile is read before anything else, so User must have a main profile when this is
 * called. Its id is the customer_id fallback when no customerId is given.
 */
public Object bookAppointment(String customerName, String customerGender, String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds,
		String locationProviderId, String vertical, String couponCode, String userWalletId, String profileAddressId, String customerId) {
	
	String bookProvider = String.valueOf(User.getInstance().getMainProfile().getId());
	
	HashMap<String, String> params = new HashMap<String, String>();
	// Name and gender are sent as a pair: both only when the name is non-null and non-empty and
	// the gender is non-null.
	if ((customerName != null && !customerName.isEmpty()) && customerGender != null) {
		params.put("customer_name", customerName);
		params.put("customer_gender", customerGender);
	}
	if (profileAddressId != null){
	  params.put("profile_address_id", profileAddressId);
	}
	if (appointmentDate != null) {
		params.put("appt_date", appointmentDate);
	}
	if (appointmentTime != null) {
		params.put("appt_time", appointmentTime);
	}
	// An explicit customerId wins. Otherwise the main profile's id string fills customer_id.
	if (customerId != null) {
		params.put("customer_id", customerId);
	} else { 
		if (bookProvider != null) {
			params.put("customer_id", bookProvider);
		}
	}
	
	if (locationProviderId != null) {
		params.put("location_provider_id", locationProviderId);
	}
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	// Each list entry becomes an indexed key in list order, such as package_discount_ids[1] for
	// the second package id.
	if (locationProviderTaskPriceIds != null) {
		for (int i = 0; i < locationProviderTaskPriceIds.size(); i++) {
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
		}
	}
	if (packageDiscountIds != null) {
		for (int i = 0; i < packageDiscountIds.size(); i++) {
			params.put("package_discount_ids"+"["+i+"]", String.valueOf(packageDiscountIds.get(i)));
		}
	}
	if (couponCode != null) {
		params.put("coupon_code", couponCode);
	}
	if (userWalletId != null) {
		// The wallet argument is sent under user_wallet_link_id.
		params.put("user_wallet_link_id", userWalletId);
	}
	
	String url = "https://www.service.example/api/appointments/add-appointment/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, BookedAppointmentParser.class);
	request.setParams(params);
	request.setTag("appointments/add-appointment/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * Sends profile_id and salon_id when present. The boolean argument is not put in the request.
 */
public Object getAddresses(String profileId, boolean b, String salonId) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (profileId != null) {
			params.put("profile_id", profileId);
		}
		if (salonId != null) {
			params.put("salon_id", salonId);
		}
		String url = "https://www.service.example/api/users/get_addresses/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, AddressParser.class);
		request.setParams(params);
		request.setTag("users/get_addresses/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
			
}

/**
 * Each address field is added only when non-null, so the server receives just the fields supplied.
 */
public Object addAddress(String profileId, String localityId, String address, String name, String gender,
		String phone, String landmark, String pincode) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (profileId != null) {
			params.put("profile_id", profileId);
		}
		if (name != null) {
			params.put("name", name);
		}
		if (gender != null) {
			params.put("gender", gender);
		}
		if (phone != null) {
			params.put("phone", phone);
		}
		if (localityId != null) {
			params.put("locality_id", localityId);
		}
		if (address != null) {
			params.put("address", address);
		}
		if (landmark != null) {
			params.put("landmark", landmark);
		}
		if (pincode != null) {
			params.put("pincode", pincode);
		}
		
		String url = "https://www.service.example/api/users/add_address/";
		ParsedRequest request = new ParsedRequest(url, Method.POST, AddAddressResponseParser.class);
		request.setParams(params);
		request.setTag("users/add_address/");
		VolleyManager.getRequestQueue().add(request);
		return request.getTag();
	
}

/**
 * Takes the same fields as addAddress plus profile_address_id, which identifies the address being
 * edited, and shares AddAddressResponseParser.
 */
public Object editAddress(String profileId, String localityId, String address, String name, String gender,
		String phone, String landmark, String pincode,String address_id) {
	
	HashMap<String, String> params = new HashMap<String, String>();
	if (profileId != null) {
		params.put("profile_id", profileId);
	}
	if (name != null) {
		params.put("name", name);
	}
	if (gender != null) {
		params.put("gender", gender);
	}
	if (phone != null) {
		params.put("phone", phone);
	}
	if (localityId != null) {
		params.put("locality_id", localityId);
	}
	if (address != null) {
		params.put("address", address);
	}
	if (landmark != null) {
		params.put("landmark", landmark);
	}
	if (pincode != null) {
		params.put("pincode", pincode);
	}
	if (address_id != null) {
		params.put("profile_address_id", address_id);
	}
	
	String url = "https://www.service.example/api/users/edit_address/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, AddAddressResponseParser.class);
	request.setParams(params);
	request.setTag("users/edit_address/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * salon_id is sent when given. Otherwise an empty map is posted.
 */
public Object getHomeSalonLocalities(String salonId) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (salonId != null) {
		params.put("salon_id", salonId);
	}
	
	String url = "https://www.service.example/api/salons_spas/home_salon_localities/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, ValidLocalitiesParser.class);
	request.setParams(params);
	request.setTag("salons_spas/home_salon_localities/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Reads the main profile only when one exists, so customer_id is omitted when User has no main
 * profile.
 */
public Object preBookSummary(String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds,
		List<String> packageDiscountIds, String locationProviderId, String vertical, String appointmentCode, String couponCode) {
	String profileID = null;
	if(User.getInstance().getMainProfile()!=null)
		{profileID = User.getInstance().getMainProfile().getId();}
	
	HashMap<String, String> params = new HashMap<String, String>();
	if (appointmentDate != null) {
		params.put("appt_date", appointmentDate);
	}
	if (appointmentTime != null) {
		params.put("appt_time", appointmentTime);
	}
	if (profileID != null) {
		params.put("customer_id", profileID);
	}
	if (locationProviderId != null) {
		params.put("location_provider_id", locationProviderId);
	}
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	if (locationProviderTaskPriceIds != null) {
		for (int i = 0; i < locationProviderTaskPriceIds.size(); i++) {
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
		}
	}
	if (packageDiscountIds != null) {
		for (int i = 0; i < packageDiscountIds.size(); i++) {
			params.put("package_discount_ids"+"["+i+"]", String.valueOf(packageDiscountIds.get(i)));
		}
	}
	if (appointmentCode != null) {
		params.put("appointment_code", appointmentCode);
	}
	if (couponCode != null) {
		params.put("coupon_code", couponCode);
	}
	
	String url = "https://www.service.example/api/appointments/pre_book_summary/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, PreBookingSummaryParser.class);
	request.setParams(params);
	request.setTag("appointments/pre_book_summary/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * user_id comes from String.valueOf on the user's id, which always yields a non-null string, so
 * the user_id key is always put.
 */
public Object applicableDiscounts(String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds,
		List<String> packageDiscountIds, String locationProviderId, String vertical, String appointmentCode) {
	HashMap<String, String> params = new HashMap<String, String>();
	
	
	String userId = String.valueOf(User.getInstance().getId());
	
	if (appointmentDate != null) {
		params.put("appt_date", appointmentDate);
	}
	if (appointmentTime != null) {
		params.put("appt_time", appointmentTime);
	}
	if (locationProviderId != null) {
		params.put("location_provider_id", locationProviderId);
	}
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	// Every put inside the loop writes the same key with the same value, so the map ends with one
	// entry per index.
	if (locationProviderTaskPriceIds != null) {
		for (int i = 0; i < locationProviderTaskPriceIds.size(); i++) {
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
		}
	}
	if (userId != null) {
		params.put("user_id", userId);
	}
	if (packageDiscountIds != null) {
		for (int i = 0; i < packageDiscountIds.size(); i++) {
			params.put("package_discount_ids"+"["+i+"]", String.valueOf(packageDiscountIds.get(i)));
		}
	}
	if (appointmentCode != null) {
		params.put("appointment_code", appointmentCode);
	}
	
	String url = "https://www.service.example/api/discounts/applicable_discounts/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, ApplicableDiscountsParser.class);
	request.setParams(params);
	request.setTag("discounts/applicable_discounts/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * vertical must be non-null because equals is called on it. review_context_id is "5" for the one
 * vertical compared here and "1" for all others, and it is sent only when a rating is given.
 */
public Object addReview(String salonId, String vertical, String appointmentCode, String rating, String reviews) {
	
	HashMap<String, String> params = new HashMap<String, String>();
	if (vertical != null) {
		params.put("object_type", vertical);
	}
	if (appointmentCode != null) {
		params.put("appointment_id", appointmentCode);
	}
	if (salonId != null) {
		params.put("object_id", salonId);
	}
		
	if(!(vertical.equals("ziffi"))){
	 if (rating != null) {
		params.put("review_info[0][review_context_id]", "1");
	    }
	}else{
		 if (rating != null) {
				params.put("review_info[0][review_context_id]", "5");
			    }
	}
	// review_txt depends only on rating being non-null, so it can carry a null text. The rating
	// itself is sent only when both rating and text are present.
	if (rating != null) {
		params.put("review_info[0][review_txt]", reviews);
	}
	
	if (rating != null && reviews != null) {
		params.put("review_info[0][rating]", rating);
	}
	
	
	String url = "https://www.service.example/api/reviews/add/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, AddFeedbackParser.class);
	request.setParams(params);
	request.setTag("reviews/add/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}
/**
 * Sends the review id, text and rating under review_info[0]. Text and rating follow the same null
 * rules as addReview.
 */
public Object editReview(String salonId, String vertical, String appointmentCode, String rating, String reviews,String review_id) {
	
	HashMap<String, String> params = new HashMap<String, String>();
	
	if (review_id != null) {
		params.put("review_info[0][review_id]", review_id);
	}
	
	
	if (rating != null) {
		params.put("review_info[0][review_txt]", reviews);
	}
	
	if (rating != null && reviews != null) {
		params.put("review_info[0][rating]", rating);
	}
	
	
	String url = "https://www.service.example/api/reviews/edit";
	ParsedRequest request = new ParsedRequest(url, Method.POST, AddFeedbackParser.class);
	request.setParams(params);
	request.setTag("reviews/edit");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * Each of the four fields is added only when non-null, and the request uses
 * AppointmentUpdateStatusParser.
 */
public Object reportNoShow(String salonId, String vertical, String appointmentCode, String reason) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	if (salonId != null) {
		params.put("salon_id", salonId);
	}
	if (appointmentCode != null) {
		params.put("appointment_code", appointmentCode);
	}
	if (reason != null) {
		params.put("reason", reason);
	}
	
	String url = "https://www.service.example/api/appointments/no_show";
	ParsedRequest request = new ParsedRequest(url, Method.POST, AppointmentUpdateStatusParser.class);
	request.setParams(params);
	request.setTag("appointments/no_show");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Reads the main profile up front, so one must exist. The appointment code goes under
 * appointmentcode, without an underscore, the same key cancelAppointment uses.
 */
public Object rescheduleAppointment(String appointmentCode, String appointmentDate, String appointmentTime,
		List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds,
		String locationProviderId, String vertical, String couponCode, String userWalletId, String profileAddressId, String customerId) {
	String profileId = String.valueOf(User.getInstance().getMainProfile().getId());
	HashMap<String, String> params = new HashMap<String, String>();
	if (appointmentCode != null) {
		params.put("appointmentcode", appointmentCode);
	}
	if (appointmentDate != null) {
		params.put("appt_date", appointmentDate);
	}
	if (appointmentTime != null) {
		params.put("appt_time", appointmentTime);
	}
	// customer_id takes the explicit customerId when given and the main profile id otherwise, as
	// in bookAppointment.
	if (customerId != null) {
		params.put("customer_id", customerId);
	} else { 
		if (profileId != null) {
			params.put("customer_id", profileId);
		}
	}
	if (locationProviderId != null) {
		params.put("location_provider_id", locationProviderId);
	}
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	
	if (profileAddressId != null) {
		params.put("profile_address_id", profileAddressId);
	}
	
	if (locationProviderTaskPriceIds != null) {
		for (int i = 0; i < locationProviderTaskPriceIds.size(); i++) {
			params.put("location_provider_task_price_ids"+"["+i+"]", String.valueOf(locationProviderTaskPriceIds.get(i)));
		}
	}
	if (packageDiscountIds != null) {
		for (int i = 0; i < packageDiscountIds.size(); i++) {
			params.put("package_discount_ids"+"["+i+"]", String.valueOf(packageDiscountIds.get(i)));
		}
	}
	if (couponCode != null) {
		params.put("coupon_code", couponCode);
	}
	
	if (userWalletId != null) {
		params.put("user_wallet_link_id", userWalletId);
	}
	
	String url = "https://www.service.example/api/appointments/reschedule/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, BookedAppointmentParser.class);
	request.setParams(params);
	request.setTag("appointments/reschedule/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * Without coordinates, the request falls back to the fixed city_id "4" so it still carries a
 * location key.
 */
public Object getTopSearchSuggestions(String cordinates) {
	
	HashMap<String, String> params = new HashMap<String, String>();
	
	if (cordinates != null) {
		params.put("coordinates", cordinates);
	} else {
		params.put("city_id", "4");
	}
	
	String url = "https://www.service.example/api/search/suggestions/top";
	ParsedRequest request = new ParsedRequest(url, Method.POST, SearchSuggestionCategoriesParser.class);
	request.setParams(params);
	request.setTag("search/suggestions/top");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the caller's map unchanged to transaction history with ZiffiCreditsParser.
 */
public Object getWalletTransactionHistory(HashMap<String, String> parms) {
	String url = "https://www.service.example/api/wallets/transaction_history/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, ZiffiCreditsParser.class);
	
	request.setParams(parms);
	request.setTag("wallets/transaction_history/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();

}

/**
 * Every field is optional, and the appointment code uses the appointmentcode key.
 */
public Object cancelAppointment(String appointmentCode, String vertical, String reason, String reasonType) {

	HashMap<String, String> params = new HashMap<String, String>();

	if (appointmentCode != null) {
		params.put("appointmentcode", appointmentCode);
	}
	if (vertical != null) {
		params.put("vertical", vertical);
	}
	if (reason != null) {
		params.put("reason", reason);
	}
	if (reasonType != null) {
		params.put("reason_type", reasonType);
	}

	String url = "https://www.service.example/api/appointments/cancel/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, CancelAppointmentParser.class);
	request.setParams(params);
	request.setTag("appointments/cancel/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();

}
/**
 * referrer is put even when null.
 */
public Object trackInstall(String referrer) {

	HashMap<String, String> params = new HashMap<String, String>();

	
	params.put("referrer", referrer);
	

	String url = "https://www.service.example/api/trackers/install/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, TrackInstallParser.class);
	request.setParams(params);
	request.setTag("trackers/install/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();

}

/**
 * Volley's cancelAll matches tags by reference, so pass back the objects returned by the methods
 * above. A null element makes cancelAll throw IllegalArgumentException.
 */
public void cancelRequests(Set<Object> tags) {

	for (Object t : tags) {
		VolleyManager.getRequestQueue().cancelAll(t);
	}
}


/**
 * Each coordinate and the nickname are sent only when non-null.
 */
public Object getCabEstimate(String nickname, String start_latitude,
		String start_longitude, String end_latitude, String end_longitude) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (nickname != null) {
		params.put("nickname", nickname);
	}
	if (start_latitude != null) {
		params.put("start_latitude", start_latitude);
	}
	if (start_longitude != null) {
		params.put("start_longitude", start_longitude);
	}
	if (end_latitude != null) {
		params.put("end_latitude", end_latitude);
	}
	if (end_longitude != null) {
		params.put("end_longitude", end_longitude);
	}

	String url = "https://www.service.example/api/cabs/get_estimate";
	
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, CabResponseParser.class);
	request.setParams(params);
	request.setTag("cabs/get_estimate");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}
/**
 * Delegates to getWallets with only the user id, so the request carries just user_id.
 */
public Object getWalletsForUser(String userId) {
	return getWallets(userId, null, null, null);
}
/**
 * amount, user_id, wallet_id and channel are each optional.
 */
public Object rechargeWalletNew(String userId, String walletId, String amount, String channel) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (amount != null) {
		params.put("amount", amount);
	}
	if (userId != null) {
		params.put("user_id", userId);
	}
	if (walletId != null) {
		params.put("wallet_id", walletId);
	}
	if (channel != null) {
		params.put("channel", channel);
	}
	String url = "https://www.service.example/api/wallets_new/recharge_wallet";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, WalletRechargeResponseParser.class);
	request.setParams(params);
	request.setTag("wallets_new/recharge_wallet");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}


/**
 * Sends user_id and wallet_id when present.
 */
public Object linkWallet(String userId,String walletId) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (userId != null) {
		params.put("user_id", userId);
	}
	if (walletId != null) {
		params.put("wallet_id", walletId);
	}
	String url = "https://www.service.example/api/wallets_new/link_wallet";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, LinkWalletResponseParser.class);
	request.setParams(params);
	request.setTag("wallets_new/link_wallet");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * meta carries profileId and is added whenever otp is non-null, regardless of profileId.
 */
public Object verifyOtp(String userId,String otp,String profileId) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (userId != null) {
		params.put("user_id", userId);
	}
	if (otp != null) {
		params.put("otp", otp);
	}
	if(otp!=null){
		params.put("meta", profileId);
	}
	String url = "https://www.service.example/api/wallets_new/verify_otp";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, OtpSuccessResponseParser.class);
	request.setParams(params);
	request.setTag("wallets_new/verify_otp");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Each of the three ids is sent only when non-null.
 */
public Object getWalletBalance(String userId, String walletId,String userWalletLinkId) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (userWalletLinkId != null) {
		params.put("user_wallet_link_id", userWalletLinkId);
	}
	if (userId != null) {
		params.put("user_id", userId);
	}
	if (walletId != null) {
		params.put("wallet_id", walletId);
	}
	String url = "https://www.service.example/api/wallets_new/get_balance";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, WalletBalanceParser.class);
	request.setParams(params);
	request.setTag("wallets_new/get_balance");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}


/**
 * Logs both ids at error level before building the request.
 */
public Object confirmPayment(String userId,String orderId) {
	HashMap<String, String> params = new HashMap<String, String>();
	if (userId != null) {
		params.put("user_id", userId);
		
	}
	Log.e("user_id", userId);
	if (orderId != null) {
		params.put("order_id", orderId);
	}
	Log.e("order_id", orderId);
	String url = "https://www.service.example/api/wallets_new/confirm_payment";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, ConfirmPaymentResponseParser.class);
	request.setParams(params);
	request.setTag("wallets_new/confirm_payment");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}
/**
 * The URL to resolve travels as the url field of a post to the resolve endpoint. The local
 * variable router holds the endpoint itself.
 */
public Object resolveUrl(String url) {
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("url", url);
	String router = "https://www.service.example/api/home/resolve/";
	ParsedRequest request = new ParsedRequest(router,
			Method.POST, ResolveUrlParser.class);
	request.setParams(params);
	request.setTag("home/resolve/");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Uses UserParser, the same parser as the login calls, and tags the request with its URL.
 */
public Object editProfile(HashMap<String, String> params) {
	String url = "https://www.service.example/api/account/edit_profile";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, UserParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Builds a multipart ImageUploadRequest that carries the file along with the map added through
 * addParams. It shares its URL and tag literal with editProfileDetails, so cancelling one tag
 * reaches both forms.
 */
public Object editProfileDetailsWithFile(HashMap<String, String> params,final File file){
	String url = "https://www.service.example/api/account/edit_details/";
	ImageUploadRequest request = new ImageUploadRequest(url, 
			Method.POST,EditProfileDetailsResponseParser.class,file);
	request.addParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

public Object editProfileDetails(HashMap<String, String> params) {
	String url = "https://www.service.example/api/account/edit_details/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, EditProfileDetailsResponseParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * The timestamp suffix gives each story request its own tag string, so cancelling one story does
 * not reach another.
 */
public Object getHomeStory(HashMap<String, String> params)

{
	String url = "https://www.service.example/api/storyboards/story/";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, HomeStoryParser.class);
	request.setParams(params);

	request.setTag("storyboards/story/" + System.currentTimeMillis());
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Salon profiles are fetched with caching off.
 */
public Object getSalonProfile(HashMap<String, String> params)

{
	String url = "https://www.service.example/api/providerlocation/view/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, SalonProfileParser.class);
	request.setParams(params);
	request.setTag("providerlocation/view/");
	request.setShouldCache(false);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Reviews are fetched with caching off, under a fixed tag.
 */
public Object getReviews(HashMap<String, String> params) {
	String url = "https://www.service.example/api/reviews/get/";
	ParsedRequest request = new ParsedRequest(url,
			Method.POST, ReviewParser.class);
	request.setParams(params);
	request.setTag("reviews/get/");
	request.setShouldCache(false);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts the caller's map with SalonReviewVoteParser and the URL as the tag.
 */
public Object voteReview(HashMap<String, String> params)

{
	String url = "https://www.service.example/api/reviews/vote/";
	ParsedRequest request = new ParsedRequest(
			url, Method.POST, SalonReviewVoteParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the caller's map to the collections endpoint with a fixed tag.
 */
public Object getCollections(HashMap<String, String> params) {
	
	String url="https://www.service.example/api/cards/collections";
	ParsedRequest request=new ParsedRequest(url,Method.POST,CollectionParser.class);
	request.setParams(params);
	request.setTag("cards/collections");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Its tag literal is the same string fetchMasterTasks uses. Java interns equal literals, so
 * cancelling with this returned tag also reaches that request.
 */
public Object getCategories(HashMap<String, String> params) {
	String url="https://www.service.example/api/salons_spas/categories";
	ParsedRequest request=new ParsedRequest(url,Method.POST,CategoryListParser.class);
	request.setParams(params);
	request.setTag("salons_spas/categories");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}


/**
 * All four keys are put without null checks. page is converted with Integer.toString, so 3 becomes
 * "3".
 */
public Object getServiceListing(String salon_id, String category_id,String for_gender,int page) {
	HashMap<String,String> params=new HashMap<>();
	params.put("salon_id", salon_id);
	params.put("page", Integer.toString(page));
	params.put("category_id", category_id);
	params.put("for_gender", for_gender);
	
	String url="https://www.service.example/api/salons_spas/services/list";
	ParsedRequest requestService=new ParsedRequest(url,Method.POST,ServiceListingParser.class);
	requestService.setParams(params);
	requestService.setTag("salons_spas/services/list");
	VolleyManager.getRequestQueue().add(requestService);
	return requestService.getTag();
}
/**
 * Sends the fixed values booking_source "18" and grouped "0" to the categories URL with
 * FetchMasterTaskParser. No tag is returned, so it can be cancelled only through getCategories'
 * shared tag.
 */
public void fetchMasterTasks() {
	HashMap<String,String> params=new HashMap<>();
	params.put("booking_source", "18");
	params.put("grouped", "0");
	
	
	String url="https://www.service.example/api/salons_spas/categories";
	ParsedRequest requestService=new ParsedRequest(url,Method.POST,FetchMasterTaskParser.class);
	requestService.setParams(params);
	requestService.setTag("salons_spas/categories");
	VolleyManager.getRequestQueue().add(requestService);
	
	
	
}

/**
 * Forwards the map to the review delete endpoint under a fixed tag.
 */
public Object deleteReview(HashMap<String,String > params) 
{
	String url = "https://www.service.example/api/reviews/delete";
	ParsedRequest request=new ParsedRequest(url, Method.POST, DeleteReviewParser.class);
	request.setParams(params);
	request.setTag("reviews/delete");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}


/**
 * Forwards the map with ReferralParser and the URL as the tag.
 */
public Object addReferral(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/account/add_referral";
	ParsedRequest request=new ParsedRequest(url, Method.POST, ReferralParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * The map's keys choose the endpoint. With first_name it posts to add_profile; otherwise, with
 * profile_id, it posts to add_update_phone; with neither, it posts to the bare API base. The
 * chosen URL is also the tag.
 */
public Object addProfile(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/";
	
	if(params.containsKey("first_name")){
		url = "https://www.service.example/api/account/add_profile";
	}else if(params.containsKey("profile_id")){
		url = "https://www.service.example/api/account/add_update_phone";
	}
	ParsedRequest request=new ParsedRequest(url, Method.POST, UserParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * Posts an empty map; help topics need no input.
 */
public Object getHelpTopics()
{
	HashMap<String,String> params=new HashMap<String,String>();
	String url = "https://www.service.example/api/faqs/get_topics";
	ParsedRequest request=new ParsedRequest(url, Method.POST, HelpDataParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}

/**
 * FAQs share HelpDataParser with the topic call but use their own endpoint and tag.
 */
public Object getFaqs(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/faqs/get_faqs";
	ParsedRequest request=new ParsedRequest(url, Method.POST, HelpDataParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map to membership activation with ActivateMembershipParser.
 */
public Object activateMembership(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/membership/add/";
	ParsedRequest request=new ParsedRequest(url, Method.POST, ActivateMembershipParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map to the locality suggestion endpoint with the URL as the tag.
 */
public Object getLocalitySuggestions(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/account/get_localities_for_suggestion";
	ParsedRequest request=new ParsedRequest(url, Method.POST, LocalitySuggestionParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Shares URL and tag with getMembershipBenefits and differs only in the parser, so a cancel with
 * either tag reaches both.
 */
public Object getBenefits(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/membership/showcase_benefits/";
	ParsedRequest request=new ParsedRequest(url, Method.POST, BenefitsParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
	
}
/**
 * Same benefits endpoint as getBenefits, with MembershipBenefitsParser.
 */
public Object getMembershipBenefits(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/membership/showcase_benefits/";
	ParsedRequest request=new ParsedRequest(url, Method.POST, MembershipBenefitsParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Fetches an image with Volley's ImageRequest instead of ParsedRequest and reports the result
 * through EventBus rather than a returned tag.
 */
public void requestImageBitmap(final String url) {
	Log.d("NetworkDAO", "ImageBitmapRequest");
	// Max width and height of 0 make ImageRequest decode at full size. RGB_565 stores two bytes
	// per pixel and no alpha channel.
	ImageRequest request = new ImageRequest(url,
				new com.android.volley.Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap bitmap) {
						deliverBitmap(bitmap);
					}

					// Wraps the bitmap with the request URL as its tag, so subscribers can tell
					// which image arrived.
					public void deliverBitmap(Bitmap bitmap) {
						BitmapVO bitmapObj = new BitmapVO();
						bitmapObj.setBitmap(bitmap);
						bitmapObj.setTag(url);
						EventBus.getDefault().post(bitmapObj);
						Log.d("NetworkDAO", "ImageBitmapResult");
					}
				}, 0, 0, null, Bitmap.Config.RGB_565,
				new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error event carries only a fixed message, not the URL.
						ErrorVO errorVO = new ErrorVO();
						errorVO.setErrorMessage("Could not load image bitmap");
						EventBus.getDefault().post(errorVO);
					}
					
				});
	// No tag is set on this request, so cancelRequests cannot reach it.
	VolleyManager.getRequestQueue().add(request);
	}

/**
 * Fetches report issue options with ReportErrorParser, tagged by URL.
 */
public Object getReportIssues(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/appointments/get_report_issues";
	ParsedRequest request=new ParsedRequest(url, Method.POST, ReportErrorParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts the user's report with SendReportErrorParser, tagged by URL.
 */
public Object sendReportIssues(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/appointments/add_report_issues";
	ParsedRequest request=new ParsedRequest(url, Method.POST, SendReportErrorParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts to the same q suggestion endpoint as searchQuerySuggestions but reads the reply with
 * SearchDialogParser.
 */
public Object searchDialog(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/search/suggestions/q/";
	ParsedRequest request=new ParsedRequest(url, Method.POST, SearchDialogParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards analytics fields to the appointments mix_panel endpoint.
 */
public Object sendMixpanelData(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/appointments/mix_panel";
	ParsedRequest request=new ParsedRequest(url, Method.POST, MixPanelDataParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Uploads the file with the map as a multipart ImageUploadRequest and tags it with the URL.
 */
public Object uploadReviewImage(HashMap<String,String> params,final File file)
{
	String url = "https://www.service.example/api/reviews/upload_image";
	ImageUploadRequest request = new ImageUploadRequest(url, Method.POST,ReviewImageResponseParser.class,file);
	request.addParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map to the review image delete endpoint.
 */
public Object deleteReviewImage(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/reviews/delete_image";
	ParsedRequest request=new ParsedRequest(url, Method.POST, DeleteReviewImageParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map with AddPriveParser, tagged by URL.
 */
public Object addPrive(HashMap<String,String> params)
{
	String url = "https://www.service.example/api/prive/add_prive";
	ParsedRequest request=new ParsedRequest(url, Method.POST, AddPriveParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Discount categories are fetched with caching off.
 */
public Object getDiscountCategories(HashMap<String, String> params)
{
	String url = "https://www.service.example/api/discounts/get_discount_categories/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, DiscountCategoriesParser.class);
	request.setParams(params);
	request.setTag(url);
	request.setShouldCache(false);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Discount listings are fetched with caching off. The path ends in a slash, unlike the one
 * getOffers builds.
 */
public Object getDiscountListings(HashMap<String, String> params)
{
	String url = "https://www.service.example/api/discounts/listing/";
	ParsedRequest request = new ParsedRequest(url, Method.POST,DiscountListingParser.class);
	request.setParams(params);
	request.setTag(url);
	request.setShouldCache(false);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map with ServicesCategoryParser, tagged by URL.
 */
public Object getServicesCategories(HashMap<String, String> params) {
	String url = "https://www.service.example/api/salons_spas/get_categories/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, ServicesCategoryParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * A TAG entry in the map replaces the default URL tag and is left in the map handed to setParams.
 * The fully qualified name selects the ServicesParser from the services package, not the one
 * imported at the top.
 */
public Object getServiceCategoryDetails(HashMap<String, String> params) {
	
	String url = "https://www.service.example/api/salons_spas/get_category_details_limited/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, com.bellafen.android.parser.services.ServicesParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
	request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Forwards the map with ServicesSearchParser, tagged by URL.
 */
public Object getMasterTaskDetails(HashMap<String, String> params) {
	
	String url = "https://www.service.example/api/salons_spas/get_master_task_details/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, ServicesSearchParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Uses the same TAG override as getServiceCategoryDetails.
 */
public Object getCartDetails(HashMap<String, String> params) {
	
	String url = "https://www.service.example/api/salons_spas/get_cart_details/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, CartResponseParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
	request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * When TAG is present, toString is called on its value, so a TAG key mapped to null would throw.
 * Caching is off.
 */
public Object getFormattedCollections(HashMap<String, String> params) {
	String url="https://www.service.example/api/content/collections/get_formatted_collections";
	ParsedRequest request = new ParsedRequest(url, Method.POST, FormattedCollectionParser.class);
	request.setParams(params);
	if (params.containsKey("TAG")) {
		request.setTag(params.get("TAG").toString());
	} else {
		request.setTag("https://www.service.example/api/content/collections/get_formatted_collections");
	}
	request.setShouldCache(false);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts the favourite with FavouriteLookParser, tagged by the TAG entry when present.
 */
public Object markFavourite(HashMap<String, String> params) {
	
	String url = "https://www.service.example/api/favourites/mark_favourite";
	ParsedRequest request = new ParsedRequest(url, Method.POST, FavouriteLookParser.class);
	request.setParams(params);
	if (params.containsKey("TAG")) {
		request.setTag(params.get("TAG").toString());
	} else {
		request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Builds the same request as markFavourite, including the TAG override.
 */
public Object markFavouriteTagged(HashMap<String, String> params) {
	String url = "https://www.service.example/api/favourites/mark_favourite";
	ParsedRequest request = new ParsedRequest(url, Method.POST, FavouriteLookParser.class);
	request.setParams(params);
	if (params.containsKey("TAG")) {
		request.setTag(params.get("TAG").toString());
	} else {
		request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}
/**
 * The map is created empty here, so containsKey finds no TAG and the tag is always the URL.
 */
public Object getWishlist() {
	HashMap<String, String> params = new HashMap<String, String>();
	String url = "https://www.service.example/api/favourites/get_favourites";
	ParsedRequest request = new ParsedRequest(url, Method.POST, WishlistParser.class);
	request.setParams(params);
	if (params.containsKey("TAG")) {
		request.setTag(params.get("TAG").toString());
	} else {
		request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Analytics events go to a separate stats host over http rather than to the main API host.
 */
public Object trackMixpanelEvent(HashMap<String,String> params)
{
	String url ="http://stats.service.example/api/third_party_analytics/track";
			
	ParsedRequest request=new ParsedRequest(url, Method.POST, MixpanelEventParser.class);
	request.setParams(params);
	request.setTag("http://stats.service.example/api/third_party_analytics/track");
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Same path as getMasterTaskDetails without the trailing slash, read with ViewMoreLooksParser.
 */
public Object getMoreLooks(HashMap<String, String> params) {
	
	String url = "https://www.service.example/api/salons_spas/get_master_task_details";
	ParsedRequest request = new ParsedRequest(url, Method.POST, ViewMoreLooksParser.class);
	request.setParams(params);
	request.setTag(url);
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Uses the TAG entry as the tag when present and the URL otherwise.
 */
public Object otpLogin(HashMap<String, String> params) {
	String url = "https://www.service.example/api/login/otp_login/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, OTPLoginParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
	request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts to the same login URL as loginUser, but its default tag is "api/login", not the URL, so
 * the two calls' tags never match.
 */
public Object login(HashMap<String, String> params) {
	String url = "https://www.service.example/api/login/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, 
			UserParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
	request.setTag("api/login");
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts to the register endpoint with OTPLoginParser, with the same TAG override.
 */
public Object registerOtp(HashMap<String, String> params) {
	String url = "https://www.service.example/api/register/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, OTPLoginParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
        request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

/**
 * Posts to the register endpoint with UserParser, the parser used by loginUser's registration
 * path.
 */
public Object register(HashMap<String, String> params) {
	String url = "https://www.service.example/api/register/";
	ParsedRequest request = new ParsedRequest(url, Method.POST, 
			UserParser.class);
	request.setParams(params);
	if (params.get("TAG") != null) {
		request.setTag(params.get("TAG"));
	} else {
        request.setTag(url);
	}
	VolleyManager.getRequestQueue().add(request);
	return request.getTag();
}

}
