/*
 * Gathers the string and int constants the app shares: analytics property names (the KEY_ group),
 * event and screen-flow names (TAG_), property values such as screen names and menu labels
 * (VALUE_), and assorted identifiers for login types, file names, navigation targets, request
 * codes and offer types. Every field of an interface is implicitly public, static and final, so a
 * class can implement the interface to use the names unqualified, or refer to them through the
 * interface name. The String and int fields are compile-time constants, so their values are copied
 * into each class that uses them, and a changed value takes effect there only after that class is
 * rebuilt.
 */
package com.bellafen.android.Utils;

public interface ZiffiConstants {

    /**
     * Lower-case values for login method, gender and provider; Java string equality is
     * case-sensitive, so a value such as "Male" would not equal MP_MALE.
     */
    String MP_LOGIN = "login";
    String MP_SIGNUP = "signup";
    String MP_AUTOLOGIN = "autologin";
    String MP_ZIFFI = "zooty";
    String MP_MALE = "male";
    String MP_FEMALE = "female";
    String MP_UNISEX = "unisex";
    String MP_FB = "facebook";
    String MP_GOOGLE = "google";
    /**
     * Each city array holds two decimal strings, latitude at index 0 and longitude at index 1, and
     * a caller that needs numbers must parse them, for example
     * Double.parseDouble(MUMBAI_LAT_LNG[0]) gives 19.076. The final modifier fixes only the array
     * reference, and every user shares that one array object.
     */
    String[] MUMBAI_LAT_LNG = {"19.076000","72.877700"};
    String[] PUNE_LAT_LNG = {"18.520400","73.856700"};
    String[] BANGALORE_LAT_LNG = {"12.971600","77.594600"};
    String[] HYDERABAD_LAT_LNG = {"17.385000","78.486700"};
    String[] DELHI_LAT_LNG = {"28.704100","77.102500"};
    /**
     * Amounts and ids are kept as strings even where the text is numeric, so arithmetic needs
     * parsing first: Integer.parseInt(WALLET_BASE_RECHARGE_AMOUNT) yields 200.
     */
    String WALLET_BASE_RECHARGE_AMOUNT = "200";
    String WALLET_ID_CASH = "999";
    String WALLET_CHANNEL_ID = "WAP";


    /**
     * Renaming one of these constants leaves its text unchanged, while editing its value changes
     * the string that every user of the constant sends or stores; the values mix camelCase and
     * snake_case and must be kept exactly as written.
     */
    String KEY_OS = "os";
    String KEY_APP_VERSION = "appVersion";
    String KEY_LOGIN_CLICKED = "loginClicked";
    String KEY_SIGNUP_CLICKED = "signupClicked";
    String KEY_BUTTON_CLICKED = "clickedButton";
    String KEY_TIME_CLICKED = "loginClicked";
    /**
     * Selected and searched city use different texts, "selectedCityId" versus "searchedCityId", so
     * the two can be stored side by side under separate keys.
     */
    String KEY_SELECTED_CITY_ID ="selectedCityId";
    String KEY_SELECTED_CITY_NAME ="selectedCityName";
    String KEY_SEARCHED_CITY_ID = "searchedCityId";
    String KEY_SEARCHED_LOCATION = "searchLocation";
    String KEY_SELECTED_LOCATION_COORDINATE = "selectedLocationCoordinate";
    String KEY_INTENT = "intent";
    String KEY_URI = "uri";
    String KEY_REFERRER = "referrer";
    String KEY_SELECTED_VERTICAL = "selectedVertical";
    String KEY_SALON_ID="salonId";
    String KEY_SEARCH_RESULT_POSITION_CLICKED="searchResultClickedPosition";
    String KEY_SEARCHED_VERTICAL = "searchedVertical";
    String KEY_SEARCH_TERM = "searchTerm";
    String KEY_COUNT_OF_SERVICES = "countOfServices";
    String KEY_SERVICES_SELECTED = "servicesSelected";
    String KEY_ALREADY_LOGGED_IN = "alreadyLoggedIn";
    String KEY_VERTICAL = "vertical";
    String KEY_CUSTOMER_ID = "logged_in_user_id";
    String KEY_OFFERS_SCROLLED_HOME = "offersNavigatedHome";
    String KEY_SEARCH_CATEGORIES_CLICKED = "searchCategeroiesClicked";
    String KEY_SEARCH_SUGGESTIONS_CLICKED = "searchSuggestionsClicked";
    String KEY_SEARCH_LOCATION = "searchLocation";
    String KEY_SEARCH_CITY = "city";
    String KEY_BOOK_AGAIN = "bookAgainTappedFavorites";
    String KEY_MY_BOOKINGS_COUNT = "totalNoOfFavorites";
    String KEY_MY_BOOKINGS_POSITION_SELECTED = "positionOfFavorite";
    String KEY_MY_BOOKING_OPTION_SELECTED = "myBookingOptionSelected";
    String KEY_REFERRAL_CHANNEL = "channel";
    String KEY_REFERING_CLICKED = "referringClicked";
    String KEY_REFERRER_CODE = "referrer_code";
    String KEY_LOGIN_OPTION_SELECTED = "loginOptionSelected";
    String KEY_LAST_SEARCH = "last_search";
    String KEY_POPUP_ID = "popup_id";
    String KEY_LOCATION_ACCESS = "locationAccessDialog";
    String KEY_LOCATION_UPDATED = "locationUpdated";
    String KEY_ENTERED_PROMO_CODE = "promoCodeEntered";
    String KEY_APP_SHARED ="appShared";
    String KEY_MORE = "more";
    String KEY_CONFIRM_BOOKING_CLICKED = "confirmBookingClicked";
    String KEY_REGISTER = "register";

    // Payment props
    String KEY_WALLET_TAP = "walletHomeTapped";
    String KEY_WALLET_RECHARGE_AMOUNT = "rechargeAmount";
    String KEY_COUPON_CODE = "couponCode";
    String KEY_HOUR_OF_DAY = "hourOfDay";
    String KEY_HOUR_OF_APPOINTMENT = "hourOfAppointment";
    String KEY_DAY_OF_APPOINTMENT = "dayOfAppointment";
    String KEY_TIME_TO_APPT = "timeToAppointment";
    String KEY_DATE = "date";
    String KEY_TIME = "time";
    String KEY_DAY = "day";

    // For events
    String KEY_NO_OF_SERVICES = "Number Of services";
    /**
     * Unlike the camelCase keys above, these event property names contain spaces and capitals,
     * such as "Total Price" and "Number Of services"; any lookup by these keys must match that
     * exact text, including case and spaces.
     */
    String KEY_SELECTED_SERVICE = "Service";
    String KEY_TOTAL_COST = "Total Price";

    // Screens flow constants
    String TAG_ALL_PAGE = "allPage";
    /**
     * Several tag values share their text with constants in other groups, for example
     * TAG_HOME_SCREEN_VIEWED and VALUE_HOME_SCREEN are both "homeScreen" and TAG_SIGN_UP equals
     * MP_SIGNUP, so a string on its own does not show which constant produced it.
     */
    String TAG_HOME_PAGE = "homePage";
    String TAG_SEARCH_RESULT = "searchZResults";
    String TAG_SERVICES = "services";
    String TAG_DISCOVER = "discover";
    String TAG_OFFERS = "offers";
    String TAG_MY_BOOKINGS = "myBookings";
    String TAG_MORE = "morePage";
    String TAG_REGISTER = "SignUp";
    String TAG_DIRECT_LOGIN = "DirectLogin";
    String TAG_ALREADY_LOGGED_IN = "Direct (No log in)";
    String TAG_SIDE_NAV = "sideNav";
    String TAG_REFER = "refer";
    String TAG_SEARCH = "search";
    String TAG_PICK_A_TIME = "pickATime";
    String TAG_BOOK_APPOINTMENT = "bookAppointment";
    String TAG_E_WALLET = "ziffiWallet";
    String TAG_CONFIRMATION_PAGE = "confirmationPage";
    String TAG_CONTACT_US = "contactInitiatedWithZiffi";
    String TAG_APP_REFERRER = "appReferred";
    String TAG_BOOKING_COMPLETED = "bookingCompleted";
    String TAG_RATE_IN_PLAYSTORE = "appRatingInitiated";
    String TAG_BOOKING_SUMMARY_PAGE = "bookingSummaryPage";
    String TAG_LOCATION_ACCESS = "locationAccess";
    String TAG_SEARCH_LISTING = "searchListing";
    String TAG_SALON_DETAILS_PAGE = "salonDetailsPage";
    String TAG_BOOKING_SCHEDULED = "bookingScheduled";
    String TAG_NOTIFICATION = "notification";
    String TAG_E_WALLET_PROMO_CODE = "ziffiWalletPromoCode";
    String TAG_SCREEN_TRACKING = "screenTracking";
    String TAG_SIGN_UP = "signup";
    String TAG_LOGIN = "login";
    String TAG_SCHEDULE_PAGE = "schedulePage";
    String TAG_MY_BOOKINGS_HIDE_DETAILS = "favoritesHIDEDetailsTapped";
    String TAG_MY_BOOKINGS_SHOW_DETAILS = "favoritesShowDetailsTapped";
    String TAG_MY_BOOKINGS_BOOK_AGAIN = "bookAgainTappedFavorites";
    String TAG_SEARCH_PERFORMED = "searchPerformed";
    String TAG_SEARCH_CLICKED = "searchClicked";
    String TAG_SELECTED_SERVICES_POPUP_VIEWED = "selectedServicesPopupViewed";
    String TAG_HOME_SCREEN_VIEWED = "homeScreen";
    String TAG_BUTTON_CLICKED = "buttonClicked";
    String TAG_WALLET_PAGE = "walletPage";
    String TAG_SCHEDULE_MY_BOOKING = "scheduleMyBooking";

    /**
     *  value constants
     */

    String VALUE_HOME_SCREEN = "homeScreen";
    /**
     * Screen-tracking values, all camelCase; every one ends in "Screen" except the
     * service-provider profile entry, whose text ends in "Fragment".
     */
    String VALUE_FAVORITES_SCREEN = "favoritesScreen";
    String VALUE_LOGIN_SCREEN = "loginScreen";
    String VALUE_SIGN_UP_SCREEN = "signUpScreen";
    String VALUE_TIME_SELECTION_SCREEN = "timeSelectionScreen";
    String VALUE_SCHEDULING_SCREEN = "schedulingScreen";
    String VALUE_PRE_BOOKING_SUMMARY_SCREEN = "prebookSummaryScreen";
    String VALUE_BOOKING_FINALIZATION_SCREEN = "bookingFinalizationScreen";
    String VALUE_BOOKING_COMPLETED_SCREEN = "bookingCompletedScreen";
    String VALUE_MORE_SCREEN = "moreScreen";
    String VALUE_WALLET_SCREEN = "walletScreen";
    String VALUE_RECHARGE_WALLET_SCREEN = "rechargeWalletScreen";
    String VALUE_REFER_SCREEN = "referralScreen";
    String VALUE_FILTER_SCREEN = "filtersScreen";
    String VALUE_FORGOT_PASSWORD_SCREEN = "forgotPasswordScreen";
    String VALUE_NAVIGATION_FRAGMENT_SCREEN = "navigationDrawerScreen";
    String VALUE_NOTIFICATION_SCREEN = "notificationScreen";
    String VALUE_NO_NETWORK_SCREEN = "noNetworkScreen";
    String VALUE_SPLASH_SCREEN = "splashScreen";
    String VALUE_BOOKING_LIST_SCREEN = "bookingsListScreen";
    String VALUE_FEEDBACK_SCREEN = "feedbackScreen";
    String VALUE_COUPON_CODE_SCREEN = "couponCodesListingScreen";
    String VALUE_SEARCH_SUGGESTION_SCREEN = "searchSuggestionsScreen";
    String VALUE_DOCTOR_PROFILE_SCREEN = "doctorProfileScreen";
    String VALUE_DIAGNOSTIC_PROFILE_SCREEN = "diagnosticProfileScreen";
    String VALUE_SERVICE_PROVIDERT_PROFILE_SCREEN = "serviceProviderProfileFragment";
    String VALUE_DOCTORS_LISTING_SCREEN = "doctorsListingScreen";
    String VALUE_SALONS_LISTING_SCREEN = "salonsListingScreen";
    String VALUE_DIAGNOSTICS_LISTING_SCREEN = "diagnosticsListingScreen";
    String VALUE_REVIEWS_SCREEN = "reviewsScreen";
    String VALUE_DOCTORS_SEARCH_SCREEN = "doctorsSearchScreen";
    String VALUE_SALONS_SEARCH_SCREEN = "salonsSearchScreen";
    String VALUE_DIAGNOSTICS_SEARCH_SCREEN = "diagnosticsSearchScreen";
    String VALUE_OFFERS_LISTING_SCREEN = "offersListingScreen";
    String VALUE_CAB_LISTING_SCREEN = "cabListingScreen";
    String VALUE_OFFER_DETAILS_SCREEN = "offersDetailsScreen";
    String VALUE_SALON_PROFILE_SCREEN = "salonProfileScreen";
    String VALUE_CHANGE_PASSWORD = "changePasswordScreen";

    /**
     * Human-readable labels with spaces and capitals, unlike the camelCase screen values above,
     * while the referral channel values are single lower-case words.
     */
    String VALUE_RATE_PLAYSTORE = "Rate in Play Store";
    String VALUE_SHARE_WITH_FRIENDS = "Share App with Friends";
    String VALUE_REFERRAL_FACEBOOK = "facebook";
    String VALUE_REFERRAL_SMS = "sms";
    String VALUE_REFERRAL_EMAIL = "email";
    String VALUE_REFERRAL_WHATSAPP = "whatsapp";
    String VALUE_REFERRAL_SHARE = "deviceShare";
    String VALUE_ZIFFI_LOGIN = "Ziffi Sign In";
    String VALUE_FACEBOOK_LOGIN = "Facebook login";
    String VALUE_CONTACT_US = "Contact Us";
    String VALUE_ABOUT_US = "About Us";
    String VALUE_LOGOUT = "Logout";
    String VALUE_GOOGLE_LOGIN = "Google Login";

    /**
     *  Others
     */
    String LOGIN_TYPE_ZIFFI = "ziffi";
    /**
     * LOGIN_TYPE_FACEBOOK has the same text as MP_FB and VALUE_REFERRAL_FACEBOOK, so these
     * constants are equal in string comparisons even though their names mark different uses.
     */
    String LOGIN_TYPE_FACEBOOK = "facebook";
    String LOGIN_TYPE_GPLUS = "gplus";
    String PAYMENT_OPTIONS_CASH = "cash";
    /**
     * The search and offer filter names differ, so if both are used as file names neither
     * overwrites the other.
     */
    String ZIFFI_SEARCH_FILTERS_FILENAME = "ziffi_search_filter";
    String ZIFFI_OFFER_FILTERS_FILENAME = "ziffi_offer_filter";
    String HOME = "home";
    String LOOKS = "looks";
    String APPOINTMENTS = "appointments";
    String PROFILE = "profile";
    String OFFERS = "offers";
    String FRAGMENT_TO_DISPLAY = "displayFragment";
    String RATE_US = "rate_us";
    String COLLECTIONS = "collections";
    /**
     * The time-of-day bands are upper-case, unlike the other values in this group, and since
     * equality is case-sensitive "morning" would not equal MORNING.
     */
    String MORNING = "MORNING";
    String AFTERNOON = "AFTERNOON";
    String EVENING = "EVENING";
    String NIGHT = "NIGHT";
    String SERVICES = "salon_services";
    String LOOKS_DETAIL = "look_details";
    String REFER = "refer";
    String NOTIFICATION = "notifications";
    String VERTICAL_SALON_SPA = "salons-spas";
    String IS_VALID_LOCATION = "valid_location";
    String MP_SALON_SPA = "salon-spa";
    String MP_SALON = "salon";
    String MP_SPA = "spa";
    String APPOINTMENT_DETAILS = "appointment_details";
    String SEARCH = "search";
    String COUPON_CODE = "couponCode";
    String CURRENT_LOCATION = "Current Location";
    String RECHARGE = "recharge";
    String LOOKS_GALLERY = "looks_gallery";
    /**
     * A prefix rather than a whole key: a full key is this text followed by a suffix, for example
     * "location_" + 0 gives "location_0".
     */
    String RECENT_LOCATION_PREFIX = "location_";
    String TASK_PRICE_IDS = "taskPriceIds";
    String PACKAGE_PRICE_IDS = "packagePriceIds";
    String NOTIFICATION_INFO = "notification_info";
    String NOTIFICATION_RECEIVED = "recieved";
    String NOTIFICATION_CLICKED = "clicked";
    String WEB_UI = "web_ui";
    String ARG_LOOK_DESCRIPTION_DATA = "look_description_data";
    String BOOK_AGAIN = "book_again";
    /**
     * Request codes are plain ints kept distinct from one another (1000, 200 and
     * RIDE_WITH_CAB_CHECK below), so a result callback can tell which request a reply belongs to.
     */
    int REQUEST_CODE_CALL = 1000;
    int REQUEST_CODE_GPS_DIALOG = 200;
    String USER_PROFILE = "user_profile";
    String RECENTLY_FETCHED_LOCATION = "recently_fetched_location";
    String PRE_SEARCH = "pre_search";
    /**
     * The two notification file names differ only by the "_v2" suffix, so both can exist at the
     * same time.
     */
    String NOTIFICATION_FILENAME = "notification";
    String NOTIFICATION_FILENAME_V2 = "notification_v2";
    String FROM_CRRENT_LOCATION = "fromCurrentLocaton";
    String PAYMENT = "payment";
    String FROM_NOTIFICATION = "from_notification";
    String WEB_URL = "webUrl";
    String LOCATION_PROVIDER_ID = "locationProviderId";
    String FEEDBACK = "feedback";
    String RECHARGE_WALLET = "wallet_recharge";
    String RECHARGE_AMT = "rechargeAmt";

    /**
     * View levels are encoded as the strings "1", "2" and "3" rather than ints, so they must be
     * compared with equals; Integer.parseInt(VIEW_QUESTIONS) gives 3.
     */
    String VIEW_TOPICS = "1";
    String VIEW_SUBTOPIC = "2";
    String VIEW_QUESTIONS = "3";

    String CAME_FROM_UTM = "came_from_utm";
    String FROM_LOGIN = "fromLogin";
    String FROM_NOTIFICATION_TRUE = "from_notification_true";
    String LOCATION_SELECTION = "location_selection";
    String CITY_SELECTED = "city_selected";
    String LOCATION_POPUP = "locationPopup";
    String GALLERY = "gallery";
    String GOT_LOCATION = "gotLocation";

    String MEMBERSHIP = "membership";
    String MEMBERSHIP_ACTIVATED = "membership_activated";
    String NOTIFICATION_FRAGMENT_TAG = "notification_fragment_tag";
    String MY_REVIEWS = "my_reviews";
    /**
     * The four tiers are the consecutive ints 1 to 4, declared from highest to lowest.
     */
    int MP_TIER_FOUR = 4;
    int MP_TIER_THREE = 3;
    int MP_TIER_TWO = 2;
    int MP_TIER_ONE = 1;
    int RIDE_WITH_CAB_CHECK = 1992;
    /**
     * Permission outcomes as the plain texts "granted" and "denied", not Android's PackageManager
     * int results.
     */
    String PERMISSION_GIVEN = "granted";
    String PERMISSION_DENIED = "denied";

    /**
     * Offer-type values; like every string here, the stored text, not the field name, is what
     * equality checks see.
     */
    String MP_PACKAGE = "package";
    String MP_FLAT = "flat";
    String MP_BOGO = "bogo";
    String MP_PEERCENTAGE = "percenatge";
}
