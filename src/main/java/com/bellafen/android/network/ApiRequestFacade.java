/*
 * Gives screens one entry point to the app's server calls and local caches. Each method fetches
 * the NetworkDao or LocalDataStore singleton afresh on every call, so the facade keeps no
 * reference to either and adds no checking, conversion or error handling. Several calls are
 * renamed on the way, for example resetPassword to setPassword, createServiceOrder to
 * bookAppointment and cancelBooking to cancelAppointment. A few adjust the arguments: the
 * six-argument addAddress fills landmark and pincode with null, cacheSuggestionDetails adds a
 * fixed true, and loadFilterServices supplies its own key. Most results come back typed as Object,
 * so callers must know what the delegate returns.
 */
package com.bellafen.android.network;

import com.android.volley.Response;
import com.bellafen.android.model.BookingHistoryVO;
import com.bellafen.android.model.BookingObject;
import com.bellafen.android.model.GCMDataHolder;
import com.bellafen.android.model.PasswordResetVO;
import com.bellafen.android.model.SearchResultsVO;
import com.bellafen.android.model.SearchSuggestionDetailsVO;
import com.bellafen.android.model.SearchSuggestionRequestVO;
import com.bellafen.android.model.User;
import com.bellafen.android.model.ZiffiServicesVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Stateless front for network and local-storage calls. Every method passes its arguments unchanged
 * and in the same order to one NetworkDao or LocalDataStore method, and returns that result as it
 * comes. Most methods carry the name of the method they call.
 */
public class ApiRequestFacade {
    /**
     * Single shared instance, built lazily by getInstance. The class has no other fields, so the
     * instance carries nothing between calls.
     */
    private static ApiRequestFacade instance;

    /**
     * Private, so getInstance is the only way to obtain the facade.
     */
    private ApiRequestFacade() {
    }

    public static ApiRequestFacade getInstance() {
        // Built on the first call and returned unchanged on every later one.
        if (instance == null) {
            instance = new ApiRequestFacade();
        }
        return instance;
    }

    /**
     * Runs NetworkDao.submitRequest. This class holds no request of its own.
     */
    public void submitRequest() {
        // Takes no arguments and returns nothing, so the choice of request is left wholly to
        // NetworkDao. ParsedRequest.deliverError is one place that hands NetworkDao a request,
        // after a NoConnectionError.
        NetworkDao.getInstance().submitRequest();
    }

    public Object loginUser(User user) {
        // The User object is handed over as is. None of its fields are read or checked here.
        return NetworkDao.getInstance().loginUser(user);
    }

    public Object logout() {
        // Takes no session argument, so which session ends is decided by NetworkDao alone.
        return NetworkDao.getInstance().logout();
    }

    public Object requestPasswordReset(String email) {
        // The email is forwarded without any format or null check.
        return NetworkDao.getInstance().requestPasswordReset(email);
    }

    public Object resetPassword(PasswordResetVO reset) {
        // Forwards to NetworkDao.setPassword, not to a method named resetPassword. The
        // PasswordResetVO is passed by reference.
        return NetworkDao.getInstance().setPassword(reset);
    }

    public Object verifyProfile(String phone, String code) {
        // Both phone and code are Strings bound only by position, so swapping them still compiles.
        return NetworkDao.getInstance().verifyProfile(phone, code);
    }

    public Object resendVerificationCode(String phone) {
        return NetworkDao.getInstance().resendVerificationCode(phone);
    }

    public Object getSlotsAvailability(HashMap parameters) {
        // The raw HashMap used here and by many later methods carries no key or value types, so
        // the compiler checks nothing about what the map holds. The map itself is passed by
        // reference, not copied.
        return NetworkDao.getInstance().getSlotsAvailability(parameters);
    }

    public Object getServices(ZiffiServicesVO servicesCriteria) {
        // The criteria object is forwarded unchanged.
        return NetworkDao.getInstance().getServices(servicesCriteria);
    }

    public Object searchSuggestions(SearchSuggestionRequestVO vo) {
        // Takes only the request VO. The two suggestion methods below also take explicit
        // listeners.
        return NetworkDao.getInstance().searchSuggestions(vo);
    }

    public Object getCoordinateSuggestions(HashMap parameters) {
        return NetworkDao.getInstance().getCoordinateSuggestions(parameters);
    }

    public Object requestSuggestions(SearchSuggestionRequestVO vo, Response.Listener suggestionListener, Response.ErrorListener errorListener) {
        // Forwards to NetworkDao.searchQuerySuggestions, not to a method of the same name. The
        // caller's own success and error listeners go with the VO.
        return NetworkDao.getInstance().searchQuerySuggestions(vo, suggestionListener, errorListener);
    }

    public Object searchLocationSuggestions(SearchSuggestionRequestVO vo, Response.Listener suggestionListener, Response.ErrorListener errorListener) {
        // Same listener pair as above, forwarded to the delegate of the same name.
        return NetworkDao.getInstance().searchLocationSuggestions(vo, suggestionListener, errorListener);
    }

    public Object searchResults(SearchResultsVO vo, HashMap parameters) {
        // Takes both a SearchResultsVO and a parameter map, and forwards them in that order.
        return NetworkDao.getInstance().searchResults(vo, parameters);
    }

    public Object getSalonList(HashMap parameters) {
        return NetworkDao.getInstance().getSalonList(parameters);
    }

    public Object getOffers(HashMap parameters) {
        return NetworkDao.getInstance().getOffers(parameters);
    }

    /**
     * The rating and review text travel as Strings and are not parsed or range-checked here.
     */
    public Object addReview(String salonId, String vertical, String appointmentCode, String rating, String reviews) {
        return NetworkDao.getInstance().addReview(salonId, vertical, appointmentCode, rating,reviews);
    }

    /**
     * Shares the first five parameters of addReview in the same order, then adds review_id as the
     * sixth.
     */
    public Object editReview(String salonId, String vertical, String appointmentCode, String rating, String reviews, String review_id) {
        return NetworkDao.getInstance().editReview(salonId, vertical, appointmentCode, rating, reviews, review_id);
    }

    public Object getPopularDenominations(String userId) {
        return NetworkDao.getInstance().getPopularDenominations(userId);
    }

    public Object applyRechargeDiscount(String couponCode, Double rechargeAmount) {
        // rechargeAmount is a boxed Double, so a null reaches the delegate without being unboxed
        // here.
        return NetworkDao.getInstance().applyRechargeDiscount(couponCode, rechargeAmount);
    }

    public Object rechargeWallet(String userId, String couponCode, String amount) {
        // Here the amount is a String, unlike the Double taken by applyRechargeDiscount just
        // above.
        return NetworkDao.getInstance().rechargeWallet(userId, couponCode, amount);
    }

    public Object confirmWalletPayment(String userId, String paymentId) {
        // Takes userId then paymentId. confirmPayment further down takes userId and orderId in the
        // same positions.
        return NetworkDao.getInstance().confirmWalletPayment(userId, paymentId);
    }

    /**
     * The transactionTypeIdsNarration array is not copied here. If the delegate keeps the reference, later writes
     * by the caller are visible to it.
     */
    public Object getWalletTransactions(String userId, String transactionType, int[] transactionTypeIdsNarration, int pageNumber, String pageType) {
        return NetworkDao.getInstance().getWalletTransactions(userId, transactionType, transactionTypeIdsNarration, pageNumber, pageType);
    }

    public void cacheSuggestionDetails(String type, SearchSuggestionDetailsVO detailsVO) {
        // Forwards to LocalDataStore.saveSearchTerm and always adds true as the third argument.
        // Callers cannot pass any other value through this method.
        LocalDataStore.getInstance().saveSearchTerm(type, detailsVO, true);
    }

    public ArrayList<SearchSuggestionDetailsVO> getCachedSuggestions(String type) {
        // Reads through LocalDataStore.loadSearchHistory for the given type. It returns an
        // ArrayList rather than the Object that the network methods return.
        return LocalDataStore.getInstance().loadSearchHistory(type);
    }

    public void cacheNotification(String type, GCMDataHolder value) {
        // Forwards to LocalDataStore.saveNotification. The GCMDataHolder is passed by reference.
        LocalDataStore.getInstance().saveNotification(type, value);
    }

    public ArrayList<GCMDataHolder> getCachedNotifications(String type) {
        // Reads through LocalDataStore.loadNotifications for the given type.
        return LocalDataStore.getInstance().loadNotifications(type);
    }

    public Object createServiceOrder(String customerName, String customerGender, String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds, String locationProviderId, String vertical, String couponCode, String userWalletId,String profileAddressId,String customerId) {
        // Forwards to NetworkDao.bookAppointment. Most of its twelve parameters are Strings bound
        // only by position, so a swap such as appointmentDate with appointmentTime compiles
        // silently. The two id lists are passed as the same List objects.
        return NetworkDao.getInstance().bookAppointment(customerName, customerGender, appointmentDate, appointmentTime, locationProviderTaskPriceIds, packageDiscountIds, locationProviderId, vertical, couponCode, userWalletId,profileAddressId,customerId);
    }

    public Object getAddresses(String profileId, boolean status, String salonId) {
        // status is a primitive boolean, so it can never be null, unlike the two String ids.
        return NetworkDao.getInstance().getAddresses(profileId, status, salonId);
    }

    public Object addAddress(String profileId, String localityId, String address, String name, String gender, String phone) {
        // Calls the eight-argument overload below with null for landmark and pincode, so both
        // overloads end at the same NetworkDao.addAddress.
        return addAddress(profileId, localityId, address, name, gender, phone, null, null);
    }

    /**
     * Argument order is profileId, localityId, address, name, gender, phone, landmark, pincode.
     * Since all of them are Strings, a reordered call still compiles.
     */
    public Object addAddress(String profileId, String localityId, String address, String name, String gender, String phone, String landmark, String pincode) {
        return NetworkDao.getInstance().addAddress(profileId, localityId, address, name, gender, phone, landmark, pincode);
    }

    public Object editAddress(String profileId, String localityId, String address, String name, String gender, String phone, String landmark, String pincode, String address_id) {
        // Takes the same eight fields in the same order as addAddress, then address_id as the
        // ninth.
        return NetworkDao.getInstance().editAddress(profileId, localityId, address, name, gender, phone, landmark, pincode, address_id);
    }

    public Object getHomeSalonLocalities(String salonId) {
        return NetworkDao.getInstance().getHomeSalonLocalities(salonId);
    }

    public Object getBookingHistory(BookingHistoryVO bookingFilterObj) {
        return NetworkDao.getInstance().getBookingHistory(bookingFilterObj);
    }

    public Object rescheduleAppointment(String appointmentCode, String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds, String locationProviderId, String vertical, String couponCode, String userWalletId, String profileAddressId, String customerId) {
        // Takes the same values as createServiceOrder from appointmentDate onward. It leads with
        // appointmentCode in place of customerName and customerGender.
        return NetworkDao.getInstance().rescheduleAppointment(appointmentCode, appointmentDate, appointmentTime, locationProviderTaskPriceIds, packageDiscountIds, locationProviderId, vertical, couponCode, userWalletId, profileAddressId, customerId);
    }

    public Object postBookSummary(String salonID, String appointmentCode, String vertical) {
        // Takes salonID, appointmentCode and vertical. preBookSummary below takes the booking
        // fields instead.
        return NetworkDao.getInstance().postBookSummary(salonID, appointmentCode, vertical);
    }

    public Object cancelBooking(String appointmentCode, String vertical, String reason, String reasonType) {
        // Forwards to NetworkDao.cancelAppointment. reason and reasonType are separate Strings
        // passed in that order.
        return NetworkDao.getInstance().cancelAppointment(appointmentCode, vertical, reason, reasonType);
    }

    public Object trackInstall(String referrer) {
        return NetworkDao.getInstance().trackInstall(referrer);
    }

    public void cancelRequests(Set<Object> tags) {
        // The tag set is passed as is, and nothing is returned.
        NetworkDao.getInstance().cancelRequests(tags);
    }

    public Object applicableDiscounts(String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds, String locationProviderId, String vertical, String appointmentCode) {
        // Takes the same booking fields as preBookSummary without couponCode, so appointmentCode
        // comes last here.
        return NetworkDao.getInstance().applicableDiscounts(appointmentDate, appointmentTime, locationProviderTaskPriceIds, packageDiscountIds, locationProviderId, vertical, appointmentCode);
    }

    /**
     * vertical, appointmentCode and couponCode are all Strings and are bound only by position.
     */
    public Object preBookSummary(String appointmentDate, String appointmentTime, List<String> locationProviderTaskPriceIds, List<String> packageDiscountIds, String locationProviderId, String vertical, String appointmentCode, String couponCode) {
        return NetworkDao.getInstance().preBookSummary(appointmentDate, appointmentTime, locationProviderTaskPriceIds, packageDiscountIds, locationProviderId, vertical, appointmentCode, couponCode);
    }

    public Object getTopSearchSuggestions(String cordinates) {
        // All coordinates travel in one String, and no format is imposed here.
        return NetworkDao.getInstance().getTopSearchSuggestions(cordinates);
    }

    public Object getCabEstimate(String nickname, String start_latitude, String start_longitude, String end_latitude, String end_longitude) {
        // The start and end latitude and longitude are four separate Strings after nickname. None
        // is parsed into a number here.
        return NetworkDao.getInstance().getCabEstimate(nickname, start_latitude, start_longitude, end_latitude, end_longitude);
    }

    public Object getWalletsForUser(String userId) {
        // Takes only userId, while getWallets below also takes a locality, a coupon and booking
        // data.
        return NetworkDao.getInstance().getWalletsForUser(userId);
    }

    public Object getWallets(String userId, String localityProviderId, String couponCode, BookingObject bookingObject) {
        // The BookingObject is passed by reference.
        return NetworkDao.getInstance().getWallets(userId, localityProviderId, couponCode, bookingObject);
    }

    public Object rechargeWalletNew(String userId, String walletId, String amount, String channel) {
        // amount is a String here, and channel is forwarded without checks.
        return NetworkDao.getInstance().rechargeWalletNew(userId, walletId, amount, channel);
    }

    public Object linkWallet(String userId, String walletId) {
        return NetworkDao.getInstance().linkWallet(userId, walletId);
    }

    public Object verifyOtp(String userId, String otp, String profileId) {
        // Takes three Strings, bound by position: userId, otp, profileId.
        return NetworkDao.getInstance().verifyOtp(userId, otp, profileId);
    }

    public Object getWalletBalance(String userId, String walletId, String userWalletLinkId) {
        return NetworkDao.getInstance().getWalletBalance(userId, walletId, userWalletLinkId);
    }

    public Object confirmPayment(String userId, String orderId) {
        return NetworkDao.getInstance().confirmPayment(userId,orderId);
    }

    public String getCachedValue(String key) {
        // Reads through LocalDataStore.readUserData. It is the only method here that returns a
        // String.
        return LocalDataStore.getInstance().readUserData(key);
    }

    public Object reportNoShow(String salonId,String vertical,String appointmentCode,String reason) {
        return NetworkDao.getInstance().reportNoShow(salonId,vertical,appointmentCode,reason);
    }

    public void resolveUrl(String url) {
        // Returns nothing, so any outcome of resolving the URL stays with NetworkDao.
        NetworkDao.getInstance().resolveUrl(url);
    }

    public Object getHomeStory(HashMap parameters) {
        return NetworkDao.getInstance().getHomeStory(parameters);
    }

    public Object getSalonProfile(HashMap parameters) {
        return NetworkDao.getInstance().getSalonProfile(parameters);
    }

    public Object getReviews(HashMap parameters) {
        return NetworkDao.getInstance().getReviews(parameters);
    }

    public Object getCollections(HashMap parameters) {
        return NetworkDao.getInstance().getCollections(parameters);
    }

    public void getCategories(HashMap parameters) {
        // Unlike its neighbours, returns nothing, so a caller gets no result from this method
        // itself.
        NetworkDao.getInstance().getCategories(parameters);
    }

    public void getServiceListing(String salon_id, String category_id,String for_gender, int page) {
        // page is a primitive int and cannot be null. The other three arguments are Strings bound
        // by position.
        NetworkDao.getInstance().getServiceListing(salon_id, category_id,for_gender, page);
    }

    public Object editProfile(HashMap parameters) {
        return NetworkDao.getInstance().editProfile(parameters);
    }

    public Object editProfileDetailsWithFile(HashMap params, File file) {
        // The File is passed by reference together with the map. editProfileDetails below sends
        // only the map.
        return NetworkDao.getInstance().editProfileDetailsWithFile(params, file);
    }

    public Object editProfileDetails(HashMap parameters) {
        return NetworkDao.getInstance().editProfileDetails(parameters);
    }

    public Object addReferral(HashMap parameters) {
        return NetworkDao.getInstance().addReferral(parameters);
    }

    public void loadFilterServices() {
        // Takes no arguments and supplies the fixed key filter_services to
        // LocalDataStore.loadSubCategories. Any value that load returns is dropped here.
        LocalDataStore.getInstance().loadSubCategories("filter_services");
    }

    public Object addProfile(HashMap parameters) {
        return NetworkDao.getInstance().addProfile(parameters);
    }

    public Object getHelpTopics() {
        return NetworkDao.getInstance().getHelpTopics();
    }

    public Object getFaqs(HashMap parameters) {
        return NetworkDao.getInstance().getFaqs(parameters);
    }

    public void requestImageBitmap(String url) {
        // Returns nothing, so the bitmap is not handed back from this method.
        NetworkDao.getInstance().requestImageBitmap(url);
    }

    public Object getBenefits(HashMap parameters) {
        return NetworkDao.getInstance().getBenefits(parameters);
    }

    public void getMembershipBenefits(HashMap parameters) {
        // Unlike getBenefits above, returns nothing.
        NetworkDao.getInstance().getMembershipBenefits(parameters);
    }

    public Object activateMembership(HashMap parameters) {
        return NetworkDao.getInstance().activateMembership(parameters);
    }

    public Object getLocalitySuggestions(HashMap parameters) {
        return NetworkDao.getInstance().getLocalitySuggestions(parameters);
    }

    public Object getWalletTransactionHistory(HashMap parameters) {
        return NetworkDao.getInstance().getWalletTransactionHistory(parameters);
    }

    public Object getReportIssues(HashMap parameters) {
        return NetworkDao.getInstance().getReportIssues(parameters);
    }

    public Object sendReportIssues(HashMap parameters) {
        return NetworkDao.getInstance().sendReportIssues(parameters);
    }

    public Object searchDialog(HashMap parameters) {
        return NetworkDao.getInstance().searchDialog(parameters);
    }

    public Object sendMixpanelData(HashMap parameters) {
        return NetworkDao.getInstance().sendMixpanelData(parameters);
    }

    public Object uploadReviewImage(HashMap params, File file) {
        // Sends a File alongside the map, in the same way as editProfileDetailsWithFile.
        return NetworkDao.getInstance().uploadReviewImage(params, file);
    }

    public Object deleteReview(HashMap parameters) {
        return NetworkDao.getInstance().deleteReview(parameters);
    }

    public Object voteReview(HashMap parameters) {
        return NetworkDao.getInstance().voteReview(parameters);
    }

    public Object deleteReviewImage(HashMap parameters) {
        return NetworkDao.getInstance().deleteReviewImage(parameters);
    }

    public Object addPrive(HashMap parameters) {
        return NetworkDao.getInstance().addPrive(parameters);
    }

    public Object getDiscountCategories(HashMap parameters) {
        return NetworkDao.getInstance().getDiscountCategories(parameters);
    }

    public Object getDiscountListings(HashMap parameters) {
        return NetworkDao.getInstance().getDiscountListings(parameters);
    }

    public Object getServicesCategories(HashMap parameters) {
        return NetworkDao.getInstance().getServicesCategories(parameters);
    }

    public Object getServiceCategoryDetails(HashMap parameters) {
        return NetworkDao.getInstance().getServiceCategoryDetails(parameters);
    }

    public Object getMasterTaskDetails(HashMap parameters) {
        return NetworkDao.getInstance().getMasterTaskDetails(parameters);
    }

    public Object getCartDetails(HashMap parameters) {
        return NetworkDao.getInstance().getCartDetails(parameters);
    }

    public Object getFormattedCollections(HashMap parameters) {
        return NetworkDao.getInstance().getFormattedCollections(parameters);
    }

    public Object markFavourite(HashMap parameters) {
        return NetworkDao.getInstance().markFavourite(parameters);
    }

    public Object markFavouriteTagged(HashMap parameters) {
        return NetworkDao.getInstance().markFavouriteTagged(parameters);
    }

    public Object trackMixpanelEvent(HashMap parameters) {
        return NetworkDao.getInstance().trackMixpanelEvent(parameters);
    }

    public Object getMoreLooks(HashMap parameters) {
        return NetworkDao.getInstance().getMoreLooks(parameters);
    }

    public Object otpLogin(HashMap parameters) {
        return NetworkDao.getInstance().otpLogin(parameters);
    }

    public Object login(HashMap parameters) {
        // otpLogin, login, registerOtp and register all take a parameter map, whereas loginUser
        // above takes a User object.
        return NetworkDao.getInstance().login(parameters);
    }

    public Object registerOtp(HashMap parameters) {
        return NetworkDao.getInstance().registerOtp(parameters);
    }

    public Object register(HashMap parameters) {
        return NetworkDao.getInstance().register(parameters);
    }

    public Object getWishlist() {
        return NetworkDao.getInstance().getWishlist();
    }
}
