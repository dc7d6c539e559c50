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
 * comes. The names here often differ from the delegate names, so the delegate decides what a call
 * does.
 */
public class ApiRequestFacade {
    private static ApiRequestFacade instance;

    private ApiRequestFacade() {
    }

    /**
     * Created on first use. The class holds no state, so every caller ends up using the same
     * single instance.
     */
    public static ApiRequestFacade getInstance() {
        if (instance == null) {
            instance = new ApiRequestFacade();
        }
        return instance;
    }

    /**
     * Runs NetworkDao.submitRequest. This class holds nothing of its own to clear.
     */
    public void clear() {
        NetworkDao.getInstance().submitRequest();
    }

    public Object loginUser(User user) {
        return NetworkDao.getInstance().loginUser(user);
    }

    /**
     * Calls NetworkDao.logout. The returned Object is whatever that call yields.
     */
    public Object fetchSession() {
        return NetworkDao.getInstance().logout();
    }

    public Object fetchItem(String url) {
        return NetworkDao.getInstance().requestPasswordReset(url);
    }

    public Object resetPassword(PasswordResetVO passwordResetVO) {
        return NetworkDao.getInstance().setPassword(passwordResetVO);
    }

    public Object login(String keywords, String placeId) {
        return NetworkDao.getInstance().verifyProfile(keywords, placeId);
    }

    public Object verifyToken(String address) {
        return NetworkDao.getInstance().resendVerificationCode(address);
    }

    /**
     * The raw HashMap is passed by reference, not copied. Any entries added further down are
     * visible to the caller afterwards.
     */
    public Object postForm(HashMap parameters) {
        return NetworkDao.getInstance().getSlotsAvailability(parameters);
    }

    public Object saveServices(ZiffiServicesVO servicesVO) {
        return NetworkDao.getInstance().getServices(servicesVO);
    }

    public Object searchSuggestions(SearchSuggestionRequestVO requestVO) {
        return NetworkDao.getInstance().searchSuggestions(requestVO);
    }

    public Object fetchBookingList(HashMap parameters) {
        return NetworkDao.getInstance().getCoordinateSuggestions(parameters);
    }

    /**
     * Only this method and the next take caller-supplied Volley listeners. The other methods pass
     * no listener from here.
     */
    public Object requestSuggestions(SearchSuggestionRequestVO requestVO, Response.Listener callback, Response.ErrorListener errorListener) {
        return NetworkDao.getInstance().searchQuerySuggestions(requestVO, callback, errorListener);
    }

    public Object requestSuggestionsCallback(SearchSuggestionRequestVO requestVO, Response.Listener callback, Response.ErrorListener errorListener) {
        return NetworkDao.getInstance().searchLocationSuggestions(requestVO, callback, errorListener);
    }

    public Object saveSearchResults(SearchResultsVO resultsVO, HashMap parameters) {
        return NetworkDao.getInstance().searchResults(resultsVO, parameters);
    }

    public Object fetchHistory(HashMap parameters) {
        return NetworkDao.getInstance().getSalonList(parameters);
    }

    public Object fetchStatus(HashMap parameters) {
        return NetworkDao.getInstance().getOffers(parameters);
    }

    /**
     * Coordinates and accuracy travel as Strings and are not parsed or range-checked here.
     */
    public Object createBooking(String vendorId, String source, String lat, String lon, String accuracy) {
        return NetworkDao.getInstance().addReview(vendorId, source, lat, lon,accuracy);
    }

    public Object updateBooking(String id, String phoneNumber, String phoneCode, String vendorID, String lat, String lon) {
        return NetworkDao.getInstance().editReview(id, phoneNumber, phoneCode, vendorID, lat, lon);
    }

    public Object getBookingById(String vendorID) {
        return NetworkDao.getInstance().getPopularDenominations(vendorID);
    }

    /**
     * The boxed amount is forwarded unchecked, so a null reaches applyRechargeDiscount as null.
     */
    public Object updateAmount(String vendorID, Double amount) {
        return NetworkDao.getInstance().applyRechargeDiscount(vendorID, amount);
    }

    public Object checkAvailability(String serviceId, String date, String token) {
        return NetworkDao.getInstance().rechargeWallet(serviceId, date, token);
    }

    public Object getFare(String source, String destination) {
        return NetworkDao.getInstance().confirmWalletPayment(source, destination);
    }

    /**
     * The serviceIds array is not copied here. If the delegate keeps the reference, later writes
     * by the caller are visible to it.
     */
    public Object bookSeats(String id, String time, int[] serviceIds, int days, String couponCode) {
        return NetworkDao.getInstance().getWalletTransactions(id, time, serviceIds, days, couponCode);
    }

    /**
     * The flag is always true for cache writes made through this facade.
     */
    public void cacheSuggestionDetails(String url, SearchSuggestionDetailsVO detailsVO) {
        LocalDataStore.getInstance().saveSearchTerm(url, detailsVO, true);
    }

    public ArrayList<SearchSuggestionDetailsVO> getCachedSuggestions(String url) {
        return LocalDataStore.getInstance().loadSearchHistory(url);
    }

    public void cacheNotification(String key, GCMDataHolder value) {
        LocalDataStore.getInstance().saveNotification(key, value);
    }

    public ArrayList<GCMDataHolder> getCachedNotifications(String key) {
        return LocalDataStore.getInstance().loadNotifications(key);
    }

    /**
     * Twelve mostly-String arguments are matched purely by position. Reordering either signature
     * swaps values silently, with no compile error.
     */
    public Object createServiceOrder(String vendorName, String vendorAddress, String date, String timeSlot, List<String> couponCodes, List<String> promoCodes, String orderingService, String phoneNumber, String vendorPhone, String amount,String lat,String lon) {
        return NetworkDao.getInstance().bookAppointment(vendorName, vendorAddress, date, timeSlot, couponCodes, promoCodes, orderingService, phoneNumber, vendorPhone, amount,lat,lon);
    }

    public Object updateSetting(String name, boolean status, String phoneNumber) {
        return NetworkDao.getInstance().getAddresses(name, status, phoneNumber);
    }

    public Object createBookingSimple(String name, String email, String phoneCode, String phone, String password, String otp) {
        return saveProfileDetails(name, email, phoneCode, phone, password, otp, null, null);
    }

    /**
     * Argument order is name, email, gender, phoneCode, phone, password, dob, otp. Since all of
     * them are Strings, a reordered call still compiles.
     */
    public Object saveProfileDetails(String name, String email, String gender, String phoneCode, String phone, String password, String dob, String otp) {
        return NetworkDao.getInstance().addAddress(name, email, gender, phoneCode, phone, password, dob, otp);
    }

    public Object saveFullProfile(String name, String email, String gender, String phoneCode, String phone, String dob, String about, String profession, String interests) {
        return NetworkDao.getInstance().editAddress(name, email, gender, phoneCode, phone, dob, about, profession, interests);
    }

    public Object fetchConfig(String key) {
        return NetworkDao.getInstance().getHomeSalonLocalities(key);
    }

    public Object saveBookingHistory(BookingHistoryVO bookingHistoryVO) {
        return NetworkDao.getInstance().getBookingHistory(bookingHistoryVO);
    }

    /**
     * Positional, same-typed arguments: the order must match rescheduleAppointment exactly.
     */
    public Object createPackageBooking(String vendorId, String vendorName, String address, List<String> offerGroups, List<String> offerItems, String source, String phoneNumber, String phoneCode, String date, String timeSlot, String notes) {
        return NetworkDao.getInstance().rescheduleAppointment(vendorId, vendorName, address, offerGroups, offerItems, source, phoneNumber, phoneCode, date, timeSlot, notes);
    }

    public Object applyCoupon(String vendorId, String timeStamp, String location) {
        return NetworkDao.getInstance().postBookSummary(vendorId, timeStamp, location);
    }

    public Object cancelBooking(String serviceID, String sourceCity, String date, String time) {
        return NetworkDao.getInstance().cancelAppointment(serviceID, sourceCity, date, time);
    }

    public Object fetchReceipt(String url) {
        return NetworkDao.getInstance().trackInstall(url);
    }

    /**
     * Forwards the tag set to NetworkDao.cancelRequests. Nothing is sent from this method.
     */
    public void sendBatch(Set<Object> tags) {
        NetworkDao.getInstance().cancelRequests(tags);
    }

    public Object submitRating(String rating, String comment, List<String> vendorIds, List<String> tags, String media, String code, String source) {
        return NetworkDao.getInstance().applicableDiscounts(rating, comment, vendorIds, tags, media, code, source);
    }

    /**
     * base64, media and fileMediaType are all Strings and are bound only by position.
     */
    public Object submitReview(String vendorId, String comment, List<String> reviewTags, List<String> reviewOptions, String rating, String base64, String media, String fileMediaType) {
        return NetworkDao.getInstance().preBookSummary(vendorId, comment, reviewTags, reviewOptions, rating, base64, media, fileMediaType);
    }

    public Object fetchInvoice(String url) {
        return NetworkDao.getInstance().getTopSearchSuggestions(url);
    }

    public Object cancelBookingWithReason(String bookingId, String url, String itemKey, String amount, String reason) {
        return NetworkDao.getInstance().getCabEstimate(bookingId, url, itemKey, amount, reason);
    }

    public Object fetchTicket(String url) {
        return NetworkDao.getInstance().getWalletsForUser(url);
    }

    public Object confirmBooking(String source, String destination, String timeStamp, BookingObject object) {
        return NetworkDao.getInstance().getWallets(source, destination, timeStamp, object);
    }

    public Object rescheduleBooking(String feedId, String email, String password, String dataBookingTime) {
        return NetworkDao.getInstance().rechargeWalletNew(feedId, email, password, dataBookingTime);
    }

    public Object fetchOffer(String url, String code) {
        return NetworkDao.getInstance().linkWallet(url, code);
    }

    public Object fetchOfferWithCode(String vendorId, String postId, String tag) {
        return NetworkDao.getInstance().verifyOtp(vendorId, postId, tag);
    }

    public Object verifyOtp(String otp, String otpId, String email) {
        return NetworkDao.getInstance().getWalletBalance(otp, otpId, email);
    }

    public Object resendOtp(String address, String email) {
        return NetworkDao.getInstance().confirmPayment(address,email);
    }

    /**
     * Local read only. No network request is made.
     */
    public String getCachedValue(String cachedValue) {
        return LocalDataStore.getInstance().readUserData(cachedValue);
    }

    public Object verifyAccount(String id,String key,String value,String extra) {
        return NetworkDao.getInstance().reportNoShow(id,key,value,extra);
    }

    /**
     * The delegate's result, if any, is discarded.
     */
    public void deleteItem(String url) {
        NetworkDao.getInstance().resolveUrl(url);
    }

    public Object submitFeedback(HashMap parameters) {
        return NetworkDao.getInstance().getHomeStory(parameters);
    }

    public Object uploadDocument(HashMap parameters) {
        return NetworkDao.getInstance().getSalonProfile(parameters);
    }

    public Object fetchNearby(HashMap parameters) {
        return NetworkDao.getInstance().getReviews(parameters);
    }

    public Object fetchRoutes(HashMap parameters) {
        return NetworkDao.getInstance().getCollections(parameters);
    }

    /**
     * Returns nothing to the caller, whatever getCategories produces.
     */
    public void logEvent(HashMap parameters) {
        NetworkDao.getInstance().getCategories(parameters);
    }

    public void updateQuantity(String vendorId, String serviceId,String classify, int quantity) {
        NetworkDao.getInstance().getServiceListing(vendorId, serviceId,classify, quantity);
    }

    public Object fetchCoupons(HashMap parameters) {
        return NetworkDao.getInstance().editProfile(parameters);
    }

    /**
     * The File is passed as given. Existence and readability are not checked here.
     */
    public Object uploadFile(HashMap params, File file) {
        return NetworkDao.getInstance().editProfileDetailsWithFile(params, file);
    }

    public Object fetchCities(HashMap parameters) {
        return NetworkDao.getInstance().editProfileDetails(parameters);
    }

    public Object fetchCategories(HashMap parameters) {
        return NetworkDao.getInstance().addReferral(parameters);
    }

    public void clearFilters() {
        LocalDataStore.getInstance().loadSubCategories("filter_services");
    }

    public Object fetchServicesList(HashMap parameters) {
        return NetworkDao.getInstance().addProfile(parameters);
    }

    public Object fetchHomeData() {
        return NetworkDao.getInstance().getHelpTopics();
    }

    public Object fetchPromotions(HashMap parameters) {
        return NetworkDao.getInstance().getFaqs(parameters);
    }

    public void removeItem(String url) {
        NetworkDao.getInstance().requestImageBitmap(url);
    }

    public Object fetchAvailability(HashMap parameters) {
        return NetworkDao.getInstance().getBenefits(parameters);
    }

    public void recordView(HashMap parameters) {
        NetworkDao.getInstance().getMembershipBenefits(parameters);
    }

    public Object fetchReviews(HashMap parameters) {
        return NetworkDao.getInstance().activateMembership(parameters);
    }

    public Object fetchOffers(HashMap parameters) {
        return NetworkDao.getInstance().getLocalitySuggestions(parameters);
    }

    public Object fetchFaq(HashMap parameters) {
        return NetworkDao.getInstance().getWalletTransactionHistory(parameters);
    }

    public Object fetchAgents(HashMap parameters) {
        return NetworkDao.getInstance().getReportIssues(parameters);
    }

    public Object fetchVendors(HashMap parameters) {
        return NetworkDao.getInstance().sendReportIssues(parameters);
    }

    public Object fetchPackages(HashMap parameters) {
        return NetworkDao.getInstance().searchDialog(parameters);
    }

    public Object fetchLocations(HashMap parameters) {
        return NetworkDao.getInstance().sendMixpanelData(parameters);
    }

    public Object uploadAttachment(HashMap params, File file) {
        return NetworkDao.getInstance().uploadReviewImage(params, file);
    }

    public Object fetchWallet(HashMap parameters) {
        return NetworkDao.getInstance().deleteReview(parameters);
    }

    public Object fetchTransactions(HashMap parameters) {
        return NetworkDao.getInstance().voteReview(parameters);
    }

    public Object fetchSupport(HashMap parameters) {
        return NetworkDao.getInstance().deleteReviewImage(parameters);
    }

    public Object fetchAddresses(HashMap parameters) {
        return NetworkDao.getInstance().addPrive(parameters);
    }

    public Object fetchBanners(HashMap parameters) {
        return NetworkDao.getInstance().getDiscountCategories(parameters);
    }

    public Object fetchCarriers(HashMap parameters) {
        return NetworkDao.getInstance().getDiscountListings(parameters);
    }

    public Object fetchDeals(HashMap parameters) {
        return NetworkDao.getInstance().getServicesCategories(parameters);
    }

    public Object fetchEvents(HashMap parameters) {
        return NetworkDao.getInstance().getServiceCategoryDetails(parameters);
    }

    public Object fetchFares(HashMap parameters) {
        return NetworkDao.getInstance().getMasterTaskDetails(parameters);
    }

    public Object fetchGuides(HashMap parameters) {
        return NetworkDao.getInstance().getCartDetails(parameters);
    }

    public Object fetchHotels(HashMap parameters) {
        return NetworkDao.getInstance().getFormattedCollections(parameters);
    }

    public Object fetchInsurance(HashMap parameters) {
        return NetworkDao.getInstance().markFavourite(parameters);
    }

    public Object fetchJobs(HashMap parameters) {
        return NetworkDao.getInstance().markFavouriteTagged(parameters);
    }

    public Object fetchLanguages(HashMap parameters) {
        return NetworkDao.getInstance().trackMixpanelEvent(parameters);
    }

    public Object fetchLinks(HashMap parameters) {
        return NetworkDao.getInstance().getMoreLooks(parameters);
    }

    public Object fetchMenus(HashMap parameters) {
        return NetworkDao.getInstance().otpLogin(parameters);
    }

    public Object fetchNotices(HashMap parameters) {
        return NetworkDao.getInstance().login(parameters);
    }

    public Object fetchOrders(HashMap parameters) {
        return NetworkDao.getInstance().registerOtp(parameters);
    }

    public Object fetchPlans(HashMap parameters) {
        return NetworkDao.getInstance().register(parameters);
    }

    public Object fetchAppData() {
        return NetworkDao.getInstance().getWishlist();
    }
}
