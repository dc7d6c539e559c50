/*
 * Declares String constants that serve as shared literal text for tracked event names, the
 * property keys sent with them, the values those keys take, screen names and two file names, so
 * every caller uses one spelling. Nothing here runs: each field is a compile-time constant, so a
 * class that reads one gets the literal copied into its own compiled code, and a changed value
 * only reaches callers that are recompiled. Several fields under different names hold the same
 * text, so renaming a Java field is harmless, but changing a value moves any data recorded under
 * it to a new name.
 */
package com.bellafen.android.Utils.mixpanel;

/**
 * Because this is an interface, every field is implicitly public, static and final, so the
 * modifiers written on each line change nothing, and any implementing class can use the names
 * unqualified. Equal literals are interned to one String object, so two fields with the same text
 * are indistinguishable once their value has been passed on.
 */
public interface MixPanelConstants {

    //Event Names
    public final static String EVENT_APP_LAUNCHED = "AppLaunched";
    public final static String SEARCH_EVENT = "Search";
    /**
     * SEARCH_TERM and KEY_SEARCH_TERM both hold "SearchTerm", and SEARCH_TYPE and KEY_SEARCH_TYPE
     * both hold "SearchType", so a property set through either field lands under the same key.
     * Editing one value without the other would split that data across two keys.
     */
    public final static String SEARCH_TERM = "SearchTerm";
    public final static String SEARCH_TYPE = "SearchType";
    public final static String SEARCH_RESULT_COUNT = "SearchResultCount";
    public final static String SEARCH_SUGGESTION_COUNT = "SearchSuggestionCount";
    public final static String SEARCH_SUGGESTION_RANK = "SearchSuggestionRank";
    /**
     * TYPE and KEY_TYPE both hold "Type", so callers may use either and still produce the same
     * key.
     */
    public final static String TYPE = "Type";
    public final static String TAB_SELECTED = "TabSelected";
    public final static String CITY = "City";
    public final static String USER_CITY = "UserCity";
    /**
     * USER_LOCATION shares its text with KEY_USER_LOCATION, so both fields name the same key.
     */
    public final static String USER_LOCATION = "UserLocation";
    /**
     * This value is lowercase and contains a space, unlike the CamelCase keys around it; anything
     * matching it by text must use this exact spacing and case.
     */
    public final static String SELECTED_SERVICES = "selected services";
    /**
     * BROWSE_EVENT and EVENT_BROWSE both hold "Browse", so the two fields name one event.
     */
    public final static String BROWSE_EVENT = "Browse";
    public final static String CASHBACK_STRING = "CashbackString";
    public final static String CASHBACK = "Cashback";
    public final static String BOOKING_TIME = "BookingTime";
    /**
     * "Notification" is also the value of VALUE_NOTIFICATION_SCREEN and APP_OPEN_NOTIFICATION, so
     * the text alone does not show which of the three a caller meant; the key it is stored under
     * has to tell them apart.
     */
    public final static String NOTIFICATION = "Notification";
    public final static String DRAWER = "Drawer";
    public final static String ACCOUNTS = "AccountsPage";
    public final static String MEMBERSHIP = "MembershipPage";


    /**
     * BOOKING_SUCCESS_EVENT and EVENT_BOOKING_SUCCESS both hold "BookingSuccess", so both fields
     * name a single event.
     */
    public final static String BOOKING_SUCCESS_EVENT = "BookingSuccess";
    public final static String HOMEPAGE = "Homepage";
    public final static String KEY_INSPIRATION_ID = "InspirationId";
    public final static String KEY_INSPIRATION_NAME = "InspirationName";
    public final static String KEY_INSPIRATION_DESCRIPTION = "InspirationDescription";
    public final static String KEY_COUNT = "Count";
    public final static String INSPIRATION_LIST_EVENT = "InspirationList";
    public final static String KEY_BOOKMARKED = "Bookmarked";

   //OfferListView
    public final static String OFFER_SERVICES = "OfferServices";
    public final static String OFFER_LIST_EVENT="OfferListView";
    /**
     * SOURCE and KEY_SOURCE both hold "Source" and name the same key.
     */
    public final static String SOURCE = "Source";
    public final static String CATEGORIES = "Categories";
    /**
     * OFFERS holds the same text as SC_OFFERS, so a key and a screen name share "Offers".
     */
    public final static String OFFERS = "Offers";
    /**
     * OFFER_ID and KEY_OFFER_ID both hold "OfferId".
     */
    public final static String OFFER_ID = "OfferId";
    public final static String OFFER_BRANCH_CHANGE_TAP = "OfferBranchChangeTap";
    public final static String OFFER_SALON_KNOW_MORE_CLICKED = "SalonKnowMoreClick";
    /**
     * This value ends in "Click", while AC_SEE_SERV_CLK holds "SeeServicesClicked"; the two are
     * different strings and are recorded as separate names.
     */
    public final static String OFFER_SEE_SERVICES_CLICK = "SeeServicesClick";


    //Service Listing
    public final static String SERVICE_LISTING_EVENT="ServiceListView";

    //Salon Profile View
    public final static String SALON_PROFILE_EVENT = "SalonProfileView";
    public final static String SALON_PROFILE = "SalonProfileLoaded";
    public final static String SALON_PROFILE_PAGE = "SalonProfilePage";
    public final static String SALON_LISTING = "SalonListingLoaded";
    /**
     * KEY_REVIEW_RATING holds the same "SalonReviewRating" text.
     */
    public final static String SALON_REVIEW_RATING = "SalonReviewRating";
    public final static String TOTAL_SALON_PROFILE_VISITED = "TotalSalonProfileVisited";
    public final static String OPEN_STATUS = "OpenStatus";
    public final static String NO_OF_SALONS_IN_RESULT_PAGE = "NoOfSalonsInResultPage";
    public final static String MULTIPLE_SALONS = "MultipleSalons";
    public final static String NO_OF_PRIVE_SALONS_IN_FIRST_10RESULTS = "NoOfPriveSalonsInFirst10Results";
    public final static String REVIEW_LIST_VIEW_EVENT = "ReviewListView";
    public final static String PRIVE_ACTIVATED = "PriveActivated";
    public final static String PRIVE_CONVERSION = "PriveConversion";
    public final static String PRIVE_PRE_PURCHASE_EVENT = "PrivePrePurchase";
    /**
     * This value and the next contain spaces and read as plain words rather than CamelCase
     * identifiers; any comparison against them must use this exact text, spaces included.
     */
    public final static String PRIVE_TITLE = "Prive Salons";
    public final static String PRIVE_SUBTITLE = "Nearby you";

    //Salon Collection View
    public final static String SALON_COLLECTION_EVENT = "SalonCollectionView";

    //Scheduling Appointment
    public final static String EVENT_SCHEDULING_APPOINTMENT = "SchedulingAppointment";
    /**
     * This holds "Scheduling", which differs from EVENT_SCHEDULING_APPOINTMENT's
     * "SchedulingAppointment", so the two similarly named fields produce two distinct event names.
     */
    public final static String SCHEDULING_APPOINTMENT_EVENT = "Scheduling";
    public final static String TOTAL_APPOINTMENT_COST="TotalAppointmentCost";
    /**
     * The value mixes a capital letter with an underscore, unlike most keys here, and it must be
     * matched exactly as written.
     */
    public final static String IS_PACKAGE="Is_package";

    //Select Time
    public final static String SELECT_TIME_EVENT= "SelectTime";
    public final static String APPOINTMENT_TIME_SLOT = "AppointmentTimeSlot";

    //Booking Success
    public final static String EVENT_BOOKING_SUCCESS = "BookingSuccess";
    public final static String APPOINTMENT_CODE = "AppointmentCode";
    public final static String APPOINTMENT_DATE = "AppointmentDate";
    /**
     * SC_APPT_TIME holds the same "AppointmentTime", so this key and that screen name cannot be
     * told apart by text.
     */
    public final static String APPOINTMENT_TIME= "AppointmentTime";

    //filter event
    public static final String DISCOUNT_PERCENT ="Discount%";
    public static final String EVENT_FILTER_START ="FilterStart";
    public static final String EVENT_FILTER_END ="FilterEnd";
    /**
     * DISCOUNT_PERCENT holds "Discount%" with a percent sign, while this holds
     * "PercentageDiscount"; they are separate keys despite the similar meaning of their names.
     */
    public static final String PERCENTAGE_DISCOUNT = "PercentageDiscount";
    public static final String KEY_PACKAGE_DISCOUNT_IDS = "PackageDiscountIds";
    public static final String KEY_TASK_PRICE_IDS = "TaskPriceIds";
    public static final String KEY_EXPANDED="Expanded";
    public static final String KEY_IDENTIFIER="Identifier";
    /**
     * VALUE_FILTER_SCREEN holds the same "Filter" text.
     */
    public static final String FILTER = "Filter";
    public static final String SORT = "Sort";
    public static final String FILTER_GENDER = "FilterGender";
    public static final String KEY_TITLE = "Title";
    public static final String EVENT_FAV_INSP = "FavoriteInspirations";
    public static final String REVIEW_COUNT = "ReviewCount";
    /**
     * KEY_PHOTOS_COUNT holds the same "PhotosCount".
     */
    public static final String PHOTOS_COUNT = "PhotosCount";
    public static final String OFFER_LISTING_PAGE = "OfferListingPage";
    public static final String ADD_PRIVE_CODE = "AddPriveCode";

    //Services: Categories Selected
    public static final String CATEGORIES_SELECTED = "CategoriesSelected";
    public static final String NUMBER_OF_SERVICES_SELECTED = "NoOfServicesSelected";
    /**
     * This value is all lowercase, unlike the CamelCase keys beside it; equals is case-sensitive,
     * so "Others" would not match it.
     */
    public static final String OTHERS = "others";

    //Profile
    public static final String GET_PRIVE_EVENT = "GetPrive";

    //AddServices
    public static final String EVENT_ADD_SERVS = "AddServices";
    public static final String EVENT_SERVICE_LIST_OFFER_START = "ServiceListOfferStart";

    //Cart
    public static final String EVENT_CART_VIEW = "CartView";


    //Similar Services
    public static final String EVENT_SIM_SERV = "SimilarServices";

    //Service View More
    public static final String EVENT_SERVICE_VIEW_MORE = "ServiceViewMore";

    //notification
    public static final String SOURCE_CARD_NAME = "SourceCardName";
    /**
     * WORD_COUNT holds the same "WordCount", so either field yields one key.
     */
    public static final String KEY_WORD_COUNT = "WordCount";

    //Wishlist
    public static final String EVENT_MARK_FAV = "MarkFavourite";

    //WriteReview
    public static final String EVENT_WRITE_REV = "WriteReview";
    /**
     * EVENT_WRITE_REV on the line above holds the same "WriteReview", so both fields name one
     * event.
     */
    public static final String WRITE_REVIEW_EVENT = "WriteReview";

    public static final String SEARCH_GENDER = "SearchGender";


    /**
     * These install keys use lowercase with underscores, like the UTM_ constants below, but their
     * text differs ("install_source" versus "utm_source"), so the two groups record under separate
     * keys.
     */
    public static final String INSTALL_SOURCE = "install_source";
    public static final String INSTALL_MEDIUM = "install_medium";
    public static final String INSTALL_CAMPAIGN = "install_campaign";
    /**
     * The new and old location and city keys come as two pairs; each pair differs only in its
     * "New" or "Old" prefix.
     */
    public static final String KEY_NEW_LOC = "NewLocation";
    public static final String KEY_NEW_CITY = "NewCity";
    public static final String KEY_OLD_LOC = "OldLocation";
    public static final String KEY_OLD_CITY = "OldCity";


    //Scrren name
    public static final String KEY_SCREEN_NAME = "ScreenName";
    public static final String KEY_TYPE = "Type";
    public static final String PACKAGE_DETAILS_EVENT = "PackageDetails";
    public static final String PACKAGE_DETAILS_PAGE = "PackageDetailsPage";
    /**
     * KEY_PACKAGE_ID holds the same "PackageId".
     */
    public static final String PACKAGE_ID = "PackageId";
    public static final String OFFER_GENDER = "OfferGender";
    public static final String PROVIDER_NAME = "ProviderName";
    public static final String PROVIDER_ID = "ProviderId";
    public static final String PROVIDER_GENDER = "ProviderGender";
    public static final String PROVIDER_LOCATION = "ProviderLocation";
    public static final String PROVIDER_TYPE = "ProviderType";
    public static final String SALON = "Salon";
    public static final String SPA = "Spa";
    public static final String PRIVE_SALON = "PriveSalon";
    public static final String AMENITIES = "Amenities";

    //Keys
    public static final String PRICE_INDEX = "Price Index";
    public static final String DISCOUNT_APPLIED="DiscountApplied";
    public static final String COUPON_APPLIED = "CouponApplied";
    public static final String DISCOUNT_TYPE = "DiscountType";



    // Action Source Values
    public static final String ACTION_SOURCE="ActionSource";
    public static final String VERTICAL = "Vertical";
    /**
     * This is lowercase "rank", while KEY_RANK is "Rank"; since equals is case-sensitive, these
     * are two distinct keys.
     */
    public static final String RANK="rank";

    public static final String SUGGESTION_PAGE = "SuggestionPage";
    public static final String KEY_SALON_NAME = "SalonName";
    public static final String KEY_SALON_ID = "SalonId";
    public static final String KEY_SALON_GENDER = "SalonGender";

    //Page Constants
    public static final String OFFER_DETAILS = "OfferDetails";
    public static final String VALUE_EDIT = "Edit";
    /**
     * The weekday values are all lowercase and split across the interface: FRIDAY, SATURDAY and
     * SUNDAY are declared further down. Declaration order does not matter for interface constants.
     */
    public static final String MONDAY = "monday";
    public static final String TUESDAY = "tuesday";
    public static final String WEDNESDAY = "wednesday";
    public static final String THURSDAY = "thursday";


    //Hair Key mapping
    public final static String CATEGORY_HAIR = "hair";

    //Face Key mapping
    public final static String CATEGORY_FACE = "face";

    //Body Key mapping
    public final static String CATEGORY_BODY = "body";

    //Make Up Key mapping
    public final static String CATEGORY_MAKE_UP = "make_up";

    //Nail Key mapping
    public final static String CATEGORY_NAIL = "nail";

    //Mens Only Key mapping
    public final static String CATEGORY_MENS_ONLY = "mens_only";

    //Hair Removal Key mapping
    public final static String CATEGORY_HAIR_REMOVAL = "hair_removal";

    //Massage Spa Key mapping
    public final static String CATEGORY_MASSAGE_SPA = "massage_spa";

    //Sort Value
    public final static String RATING = "Rating";
    /**
     * The two cost values contain spaces, while RATING and DISTANCE_FROM_USER are CamelCase and
     * the SORT_BY_ values below are single lowercase words; each must be matched exactly as
     * written.
     */
    public final static String COST_ASCENDING = "cost ascending";
    public final static String COST_DESCENDING = "cost descending";
    public final static String DISTANCE_FROM_USER = "DistanceFromUser";

    public final static String FRIDAY = "friday";


    //Filter values

    public final static String FILTER_NO = "no";
    public final static String FILTER_FEMALE="female";
    public final static String FILTER_PACKAGE = "package";
    public final static String FILTER_COUPON = "coupon";
    public final static String FILTER_NONE="none";

    public final static String SORT_BY_DISCOUNT="discount";
    public final static String SORT_BY_DISTANCE="distance";
    public final static String SORT_BY_POPULARITY = "popularity";
    public final static String FILTER_MALE="male";
    /**
     * FILTER_YES is "yes", while VALUE_YES is "Yes". "yes".equals("Yes") is false, so a caller
     * comparing against the wrong one misses a match that equalsIgnoreCase would find.
     */
    public final static String FILTER_YES = "yes";
    public final static String SATURDAY = "saturday";
    public final static String SUNDAY = "sunday";

    //Actions
    public final static String AC_BOOK_AGAIN_CLK = "BookAgainClicked";
    public final static String AC_INVITE_FRIENDS_CLK = "InviteFriendsClicked";
    public final static String AC_LOCATION_INITIATED = "LocationChangeInitiated";
    public final static String AC_LOCATION_END = "LocationChangeEnded";


    //Price Index Values
    public final static String PRICE_INDEX_1 = "1";
    /**
     * Like PRICE_INDEX_1, these values are digit strings, not numbers. "2".equals(2) is false,
     * because the int is boxed to an Integer, so a caller holding an int must convert it to a
     * String before comparing.
     */
    public final static String PRICE_INDEX_2 = "2";
    public final static String PRICE_INDEX_3 = "3";
    public final static String PRICE_INDEX_4 = "4";

    public final static String WORD_COUNT = "WordCount";
    public final static String KEY_REVIEW_RATING = "SalonReviewRating";
    public final static String KEY_SEARCH_TYPE = "SearchType";
    public final static String PACKAGE_AMOUNT = "PackageAmount";
    /**
     * The stored text is "ServicesInCart", not an id-style name, so data recorded through this
     * field appears under that key.
     */
    public final static String KEY_SERVICES_ID = "ServicesInCart";
    public final static String PAYMENT_MODE_AVAILABLE ="PaymentModeAvailable";


    //Offer Detail
    public final static String SERVICE_LIST="ServiceList";
    public final static String IMAGE_COUNT = "ImageCount";

    //Wallet Key Mapping
    public final static String SEARCH_SUGGESTION = "SearchSuggestion";
    public final static String SEARCH_RESULTS_PAGE = "SearchResultsPage";
    public final static String KEY_OFFER_ID = "OfferId";
    /**
     * "Wallet accepts" contains a space, while the applied and not-applied values below start in
     * lowercase camel case; each must be compared using its exact text.
     */
    public final static String WALLET_ACCEPTS = "Wallet accepts";
    public final static String WALLET_ACCEPTS_APPLIED = "walletAcceptFilterApplied";
    public final static String WALLET_ACCEPTS_NOT_APPLIED = "walletAcceptFilterNotApplied";
    public final static String WALLET_USED = "WalletUsed";


    //Campaign
    public final static String UTM_MEDIUM = "utm_medium";
    /**
     * These UTM keys are lowercase with underscores, which keeps them distinct from KEY_CAMPAIGN's
     * "Campaign".
     */
    public final static String UTM_SOURCE = "utm_source";
    public final static String UTM_CAMPAIGN = "utm_campaign";

    //Screen Name
    public final static String KEY_CARD_ID = "CardID";
    /**
     * "CardID" ends in uppercase "ID", unlike "OfferId" or "PackageId"; any case-sensitive lookup
     * must use this exact form.
     */
    public final static String KEY_CARD_TAPPED = "CardTapped";
    public final static String KEY_PATH = "Path";
    public final static String INTENT = "Intent";
    public final static String KEY_SEARCH_TERM = "SearchTerm";
    public final static String KEY_SERVICES_OFFERED = "NoOfServicesOffered";
    public final static String KEY_BOOKMARKED_INSPIRATION = "BookmarkedInspiration";
    public final static String BOOKING_DATE = "BookingDate";
    public final static String VALUE_CART_DIALOG = "CartDialog";
    /**
     * SC_HOME and SC_ACCOUNT hold the same text as this field and the next, so the VALUE_ and SC_
     * screen groups overlap for these screens.
     */
    public final static String VALUE_HOME_SCREEN = "Home";
    public final static String VALUE_ACCOUNTS_SCREEN = "Account";
    public final static String VALUE_OFFER_SEARCH_SCREEN = "OfferSearch";
    public final static String VALUE_OFFER_SCREEN = "Offer";
    public final static String VALUE_OFFER_FILTER_SCREEN = "OfferFilter";
    /**
     * OFFER_DETAILS holds the same "OfferDetails" text.
     */
    public final static String VALUE_OFFER_DETAILS_SCREEN = "OfferDetails";
    /**
     * SC_SALON_PROFILE and EVENT_SALON_PROF also hold "SalonProfile", so one string serves as both
     * a screen name and an event name.
     */
    public final static String VALUE_SALON_PROFILE_SCREEN = "SalonProfile";
    public final static String VALUE_SERVICES_SCREEN = "Services";
    public final static String VALUE_SERVICES_VIEW_MORE_SCREEN = "ServicesViewMore";
    public final static String VALUE_OTP_VERIFICATION_SCREEN = "OTPVerification";
    public final static String VALUE_RECHARGE_SCREEN = "Recharge";
    public final static String VALUE_ADD_PROFILE_ADDRESS_SCREEN = "AddProfAddress";
    public final static String VALUE_FEEDBACK_SCREEN = "Feedback";
    public final static String VALUE_FAQ_LIST_SCREEN = "FAQList";
    public final static String VALUE_HELP_SCREEN = "Help";
    public final static String VALUE_QUESTION_ANSWER_SCREEN = "QuestionAnswer";
    /**
     * Several screen values here do not echo their field names: this one is "RegisterGender", and
     * others include "PhoneMissing", "PromoPopupDialog", "MemberActivationDialog" and
     * "PaymentOption". Recorded data shows only the stored text, so search by the value, not by
     * the field name.
     */
    public final static String VALUE_PREFERENCE_SELECTION_SCREEN = "RegisterGender";
    public final static String VALUE_ONBOARDING_SCREEN = "OnBoarding";
    public final static String VALUE_LOGIN_SCREEN = "Login";
    public final static String VALUE_SERVICE_SEARCH_RESULT_SCREEN = "ServiceSearch";
    public final static String VALUE_SEARCH_DIALOG = "SearchDialog";
    public final static String VALUE_SEARCH_RESULT_SCREEN = "SalonSearch";
    public final static String VALUE_SOCIAL_CONTACT_SCREEN = "PhoneMissing";
    public final static String VALUE_SPLASH_SCREEN = "Splash";
    public final static String VALUE_MY_BOOKINGS_SCREEN = "MyBookings";
    public final static String VALUE_LOCATION_DIALOG = "LocDialog";
    public final static String VALUE_LOCATION_SELECTION_SCREEN = "LocSelection";
    public final static String VALUE_BOOKING_CONFIRMATION_SCREEN = "BookingConfirmation";
    public final static String VALUE_SCHEDULE_SCREEN = "Schedule";
    public final static String VALUE_USER_PROFILE_SCREEN = "UserProfile";
    public final static String VALUE_CASHBACK_POPUP_DIALOG = "PromoPopupDialog";
    public final static String VALUE_NAVIGATION_DRAWER_SCREEN = "NavDrawer";
    public final static String VALUE_NOTIFICATION_SCREEN = "Notification";
    public final static String VALUE_GENERIC_WEBVIEW_SCREEN = "GenericWebView";
    public final static String VALUE_GENERIC_ACTION_DIALOG = "GenericActionDialog";
    public final static String VALUE_BUY_PRIVE_WEBVIEW_SCREEN = "BuyPriveWebView";
    public final static String VALUE_WALLET_RECHARGE_SCREEN = "WalletRecharge";
    public final static String VALUE_ADD_REVIEW_SCREEN = "AddReview";
    public final static String VALUE_USER_REVIEWS_SCREEN = "UserReviews";
    public final static String VALUE_SALON_OFFER_PAGE_SCREEN = "SalonOfferPage";
    public final static String VALUE_BOOKING_DETAILS_SCREEN = "BookingDetails";
    public final static String VALUE_SERVICES_OFFER_DIALOG = "ServicesOffers";
    public final static String VALUE_COUPON_CODE_DIALOG = "CouponCodeDialog";
    public final static String VALUE_REQUEST_MEMBERSHIP_DIALOG = "RequestMembershipDialog";
    public final static String VALUE_PROFILE_OFFER_DIALOG = "PofileOfferDialog";
    public final static String VALUE_MEMBERSHIP_SCREEN = "Membership";
    public final static String VALUE_PRIVE_ACTIVATION_DIALOG = "MemberActivationDialog";
    public final static String VALUE_FILTER_SCREEN = "Filter";
    public final static String VALUE_BENEFITS_DIALOG = "BenefitsDialog";
    public final static String VALUE_CANCEL_REASONS_DIALOG = "CancelReason";
    public final static String VALUE_NO_SHOW_DIALOG = "NoShowReason";
    public final static String VALUE_DELETE_REVIEW_DIALOG = "DeleteReviewDialog";
    public final static String VALUE_NO_NETWORK_DIALOG = "NoNetworkDialog";
    public final static String VALUE_SEARCH_SUGGESTION_SCREEN = "SearchSuggestion";
    public final static String VALUE_ZIFFI_CREDITS_SCREEN = "ZiffiCredits";
    public final static String VALUE_REGISTRATION_SCRREN = "Register";
    public final static String VALUE_FORGOT_PASSWORD_SCREEN = "ForgotPassword";
    public final static String VALUE_RESET_PASSWORD_SCREEN = "ResetPassword";
    public final static String VALUE_PRE_BOOK_SUMMARY_SCREEN = "PreBookSummary";
    public final static String VALUE_WALLET_RECHARE_OPTIONS_SCREEN = "WalletRechargeAmount";
    public final static String VALUE_WALLETS_LIST_SCREEN = "PaymentOption";
    public final static String VALUE_BEAUTY_TREATMENT_SCREEN = "BeautyTreatment";
    public final static String VALUE_CAB_PRODUCTS_LIST_SCREEN = "CabProductsList";
    public final static String VALUE_ENTER_REFERRAL_CODE_SCREEN = "EnterReferral";
    public final static String VALUE_SERVICES_PACKAGE_SCREEN = "ServicesPackage";
    public final static String VALUE_GALLERY_SCREEN = "InspGallery";
    public final static String VALUE_GENERIC_GALLERY_SCREEN = "PhoneGallery";
    public final static String VALUE_OUTER_CARD = "OuterCard";
    public final static String VALUE_INNER_CARD = "InnerCard";
    public final static String VALUE_COLLECTION_SCREEN = "Collection";
    public final static String VALUE_YES = "Yes";
    public final static String VALUE_NO = "No";
    public final static String VALUE_REFERRAL_DIALOG = "ReferralKnowMore";
    public final static String VALUE_REFERRAL_SCREEN = "Referral";
    public final static String VALUE_BENEFITS_SCREEN = "Benefits";
    public final static String VALUE_RECHARGE_WALLET_SCREEN = "RechargeWallet";
    public final static String VALUE_LOW_BALANCE_DIALOG = "LowBalAlert";
    public final static String VALUE_WALLET_HISTORY_SCREEN = "WalletHistory";
    public final static String VALUE_WALLET_TRANSACTION_SCREEN = "WalletTransaction";
    public final static String VALUE_WALLET_OTP_DIALOG = "WalletOTPDialog";
    public final static String KEY_OFFER_APPLIED = "OfferApplied";
    public final static String KEY_PACKAGE_APPLIED = "PackageApplied";
    public final static String KEY_PACKAGE_ID = "PackageId";
    public final static String KEY_WITH_CART = "WithCart";
    public final static String TOTAL_SERVICE_LIST_VISITED = "TotalServiceListVisited";
    public final static String KEY_IS_CART_EMPTY = "IsCartEmpty";

    //Screen names
    public static final String SC_ACCOUNT = "Account";
    /**
     * SC_ screen names partly repeat the VALUE_ set: "Account", "Home", "BookingConfirmation",
     * "PreBookSummary", "SalonProfile" and "Services" appear in both groups, and this field
     * matches APPOINTMENT_TIME.
     */
    public static final String SC_APPT_TIME = "AppointmentTime";
    public static final String SC_BOOKING_CONFIRMATION = "BookingConfirmation";
    /**
     * "BookingDetail" differs by one letter from VALUE_BOOKING_DETAILS_SCREEN's "BookingDetails",
     * so these two fields record as separate screens.
     */
    public static final String SC_BOOKING_DETAIL = "BookingDetail";
    public static final String SC_CART = "Cart";
    public static final String SC_HOME = "Home";
    /**
     * EVENT_INSPIRATION holds the same "Inspiration", and SC_INSP_LIST matches
     * EVENT_INSPIRATION_LISTING, so these screen names double as event names.
     */
    public static final String SC_INSP = "Inspiration";
    public static final String SC_INSP_CAT = "InspirationCategory";
    public static final String SC_INSP_LIST = "InspirationListing";
    public static final String SC_NAV = "NavigationDrawer";
    public static final String SC_OFFERS = "Offers";
    public static final String SC_PRE_BOOK_SUMMARY = "PreBookSummary";
    public static final String SC_PROFILE = "Profile";
    public static final String SC_SALON_LIST = "SalonListingScreen";
    public static final String SC_SALON_PROFILE = "SalonProfile";
    public static final String SC_SERVICES = "Services";
    public static final String SC_SUGG = "Suggestions";
    public static final String SC_WALLET_SELECTION = "WalletSelection";
    public static final String SC_WISHLIST = "Wishlist";

    //Screen Specific events
    public final static String SERVICE_LISTING_PAGE = "ServiceListingPage";
    public static final String SALON_REVIEW_LIST_SCREEN = "SalonReviewList";
    public static final String KEY_ACTION = "Action";
    public static final String VALUE_ADD_ADDRESS = "AddAddress";
    public static final String VALUE_ADD = "Add";
    /**
     * The initiated and end events form a pair, as do LocationSearchInitiated and
     * LocationSearchEnd below; each pair shares its prefix and differs only in the suffix.
     */
    public static final String EVENT_GLOBAL_SEARCH_INITIATED = "GlobalSearchInitiated";
    public static final String EVENT_GLOBAL_SEARCH_END= "GlobalSearchEnd";
    public static final String EVENT_BROWSE = "Browse";
    public static final String EVENT_INSPIRATION = "Inspiration";
    public static final String EVENT_LOC_SER_INIT = "LocationSearchInitiated";
    public static final String EVENT_LOC_SER_END = "LocationSearchEnd";
    public static final String KEY_USER_LOCATION = "UserLocation";
    /**
     * "SearchSuggestion" is held by this field, SEARCH_SUGGESTION and
     * VALUE_SEARCH_SUGGESTION_SCREEN, so three fields yield one string.
     */
    public static final String KEY_SEARCH_SUGGESTION = "SearchSuggestion";
    public static final String KEY_TOTAL_SEARCH_SUGGESTION = "TotalSearchSuggestion";
    public static final String APP_CLOSED_EVENT = "AppClosed";
    /**
     * The three open values are "Normal", "Notification" and "DeepLink"; the middle one equals
     * NOTIFICATION's text.
     */
    public static final String APP_OPEN_NORMAL = "Normal";
    public static final String APP_OPEN_NOTIFICATION = "Notification";
    public static final String APP_OPEN_DEEP_LINK = "DeepLink";
    public static final String AC_SERV_CLK = "ServiceClick";
    public static final String AC_IMG_CLK = "ImageClicked";
    public static final String AC_BOX_CLK = "BoxCardClk";
    /**
     * The stored event name is "HomePageDealCategorySelection", which is longer than the field
     * name suggests.
     */
    public static final String EVENT_HOME_BOX = "HomePageDealCategorySelection";
    public static final String EVENT_HOME_BANNER_CAROUSEL = "HomeBannerCarousel";
    public static final String CARD_RANK = "CardRank";
    public static final String CARD_TYPE = "CardType";
    public static final String CARD_SUBTITLE = "CardSubtitle";
    public static final String CARD_TITLE = "CardTitle";
    public static final String AC_VIEW_BOOKINGS_CLK = "ViewBookingClicked";
    public static final String AC_VIEW_ALL_CLK = "ViewAllClicked";
    public static final String AC_RESCHEDULE_CLK = "RescheduleClicked";
    public static final String AC_CANCEL_CLK = "CancelClicked";
    public static final String AC_CARD_CLK = "CardClicked";
    public static final String AC_VIEW_MORE_CLK = "ViewMoreClicked";
    public static final String AC_KNOW_MORE_CLK = "KnowMoreClicked";
    public static final String AC_PROCEED_CART_CLK = "ProceedCartClicked";
    public static final String AC_ITEM_CLK = "ItemClick";
    public static final String AC_CART_CLK = "CartClicked";
    public static final String AC_OFFERS_BOOK_CLK = "OffersBookClicked";
    public static final String AC_LOOK_ITEM_CLK = "LookItemClicked";
    public static final String AC_LOOK_VIEW_MORE_CLK = "LookViewMoreClicked";
    public static final String AC_ADD_SERV_CLK = "AddServicesClicked";
    public static final String AC_PROCEED_SERVICS_CLK = "ProccedServicesClicked";
    public static final String AC_SEE_SERV_CLK = "SeeServicesClicked";
    public static final String AC_SEARCH_CLK = "SearchClicked";
    public static final String AC_SELECTION_CLK = "SelectionClicked";
    public static final String AC_VIEW_SALON_CLK = "ViewSalonClick";
    public static final String AC_SELECT_PAYMENT_CLK = "SelectPaymentsClicked";
    public static final String AC_SCHEDULE_BOOKING_CLK = "ScheduleBookingClicked";


    //Keys
    public static final String SALON_CARD_TYPE = "SalonCardType";
    public static final String SALON_CARD_RANK = "SalonCardRank";
    public static final String KEY_SOURCE = "Source";



    //Values
    public static final String SPONSORED_CARD = "SponsoredCard";
    /**
     * The stored value is only "Screen", a much more generic text than the field name.
     */
    public static final String OFFER_CARD_SCREEN="Screen";
    public static final String AC_BTN_DETAILS_CLICK = "DetailsButtonClick";
    public static final String AC_BTN_BOOK_THE_LOOK_CLICK = "BookTheLookClick";
    public static final String OFFER_CATEGORY_SELECTION = "OfferCategorySelection";
    public static final String EVENT_INSPIRATION_LISTING = "InspirationListing";
    public static final String EVENT_INSPIRATION_SUBCATEGORY_LISTING = "InspirationSubcategoryListing";
    public static final String EVENT_SEE_ALL_SERV = "SeeAllServices";
    /**
     * The stored text is "CartServiceRemoved", so data for this event appears under that spelling.
     */
    public static final String EVENT_CARD_SERVICE_REMOVED = "CartServiceRemoved";
    /**
     * The key text is "ServiceRemoved" and contains no "Id", even though the field name does.
     */
    public static final String KEY_SERVICE_ID_REMOVED = "ServiceRemoved";
    public static final String EVENT_SERVICE_LIST_SCREEN = "ServiceListScreen";
    /**
     * SELECT_TIME_EVENT holds the same "SelectTime", so both fields name one event.
     */
    public static final String EVENT_SELECT_TIME = "SelectTime";
    public static final String OFFER_CARD_DETAIL_VIEW = "OfferCardDetailView";
    public static final String OFFER_SEARCH_START = "OfferSearchStart";
    public static final String EVENT_INSP_DET = "InspirationDetails";
    public static final String EVENT_SALON_LISTING = "SalonListing";
    public static final String EVENT_SALON_PROF = "SalonProfile";
    public static final String EVENT_SERVICE_LIST_VIEW_SEARCH_START = "ServiceListViewSearchStart";
    public static final String EVENT_SERVICE_LIST_VIEW_SEARCH_END = "ServiceListViewSearchEnd";
    public static final String EVENT_SERVICE_LIST_VIEW_APPLY_OFFER = "ServiceListViewApplyOffer";
    public static final String EVENT_SERVICE_LIST_VIEW_REMOVE_OFFER = "ServiceListViewOfferRemove";
    public static final String MY_BOOKINGS_PAGE = "MyBookingsPage";
    public static final String KEY_TOTAL_INSPIRATIONS = "TotalInspirations";

    //Key
    public static final String KEY_RANK = "Rank";
    public static final String KEY_USER_ID = "UserId";
    public static final String KEY_SERVICE_CATEGORY = "ServiceCategory";
    public static final String KEY_SUB_CATEGORY_ID = "SubCategoryId";
    public static final String KEY_SERVICE_SUB_CATEGORY = "ServiceSubCategory";
    public static final String KEY_SUB_CATEGORY_NAME = "SubCategoryName";
    public static final String KEY_TOTAL_SUB_CATEGORY = "TotalSubCategory";
    public static final String KEY_CATEGORY_NAME = "CategoryName";
    /**
     * "CategoryId" is the only category key here that ends in "Id"; KEY_CATEGORY_NAME and
     * KEY_SERVICE_CATEGORY are separate keys.
     */
    public static final String KEY_CAT_ID = "CategoryId";


    //PUBLISH REVIEW
    public static final  String EVENT_PUBLISH_REV="PublishReview";
    /**
     * This holds "PublishEvent", while EVENT_PUBLISH_REV holds "PublishReview", so the two fields
     * produce different event names.
     */
    public static final String PUBLISH_REVIEW_EVENT = "PublishEvent";
    public static final String KEY_PHOTOS_COUNT = "PhotosCount";
    /**
     * Every SUPER_ value starts with "Super", which keeps these totals apart from similar keys
     * such as TOTAL_SALON_PROFILE_VISITED.
     */
    public static final String SUPER_TOTAL_APP_OPENS="SuperTotalAppOpens";
    public static final String SUPER_TOTAL_CONFIRMED_APPOINTMENTS_BOOKED = "SuperTotalConfirmedAppointmentBooked";
    public static final String SUPER_TOTAL_APPOINTMENTS_CANCELLED = "SuperTotalAppointmentsCancelled";
    public static final String SUPER_TOTAL_CREDITS_USED = "SuperTotalCreditsUsed";
    public static final String SUPER_TOTAL_CATEGORIES_BOOKED = "SuperTotalCategoriesBooked";
    public static final String SUPER_TOTAL_CONFIRMED_SERVICES_BOOKED = "SuperTotalConfirmedServicesBooked";
    public static final String SUPER_TOTAL_CONFIRMED_APPOINTMENT_VALUE = "SuperTotalConfirmedAppointmentValue";


    public static final String SUPER_REFERRED_USER = "SuperReferredUser";




    //Mixpanel file names
    public static final String MIX_PANEL_INSTALL_FILE = "MixpanelInstallFile";
    /**
     * Like MIX_PANEL_INSTALL_FILE above, this is a bare name with no directory or extension; where
     * it lives is decided by the code that uses it.
     */
    public static final String MIX_PANEL_UTM_FILE = "MixpanelUtmFile";


    //Super Membership
    public static final String SUPER_MEMBERSHIP = "SuperMembership";
    public static final String TIER = "Tier";

    /**
     * "Campaign" differs from INSTALL_CAMPAIGN's "install_campaign" and UTM_CAMPAIGN's
     * "utm_campaign", so the three campaign fields record under three distinct keys.
     */
    public final static String KEY_CAMPAIGN = "Campaign";
    public final static String PACKAGE_COUNT = "PackageCount";
    public final static String PACKAGE_SELECTED = "PackageSelected";

    //Schedule Page
    public final static String SCHEDULE_PAGE = "SchedulePage";
    /**
     * NUMBER_OF_SERVICES_SELECTED uses the same "NoOf" prefix, so these two keys differ only in
     * the word after it.
     */
    public final static String NUMBER_OF_CATEGORIES_SELECTED = "NoOfCategoriesSelected";
    public final static String OFFER_VALUE = "OfferValue";
    public static final String KEY_FILTERS = "Filters";
    public static final String OFFER_CATEGORY = "OfferCategory";
    public static final String OFFER_RANK = "OfferRank";
    public static final String OFFER_DAYS = "OfferDays";
    public static final String OFFER_COUNT = "OfferCount";

}
