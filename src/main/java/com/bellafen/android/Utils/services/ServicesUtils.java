/*
 * Holds the shared state behind salon service browsing: a cart, cached category, package, service
 * and search responses, the chosen gender and salon id, and a set of listener slots. Request
 * methods add coupon, gender and cart selections to a filter map and send it through
 * ApiRequestFacade. Responses come back later as EventBus onEvent calls, chosen by parameter type;
 * each one stores its data and notifies whichever listeners are set. Cart changes notify listeners
 * at once and, under an applied offer not flagged for cart calculation, ask the server to
 * re-price. Pricing without a coupon code reads the category response, so categories must be
 * fetched first.
 */
package com.bellafen.android.Utils.services;

import android.util.Log;

import de.greenrobot.event.EventBus;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.DiscountListing;
import com.bellafen.android.model.services.CartResponseVO;
import com.bellafen.android.model.services.ServicesCategoryResponseVO;
import com.bellafen.android.model.services.ServicesCategoryVO;
import com.bellafen.android.model.services.ServicesMasterTaskVO;
import com.bellafen.android.model.services.ServicesResponseVO;
import com.bellafen.android.model.services.ServicesSearchResponseVO;
import com.bellafen.android.model.services.ServicesVO;
import com.bellafen.android.model.services.bookTheLook.TagsVO;
import com.bellafen.android.network.ApiRequestFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class ServicesUtils {

    /**
     * Shared instance handed out by getInstance; reset replaces it with a fresh one.
     */
    public static ServicesUtils instance;
    /**
     * Created in the constructor and never reassigned here, so cart methods can use it without a
     * null check.
     */
    private ServicesCart cart;
    private ArrayList<ServicesCategoryVO> serviceCategories;
    private ServicesSearchResponseVO servicesSearchResponseVO;
    private String gender;


    public static final String KEY_LOCATION_PROVIDER_ID = "location_provider_id";
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_MASTER_TASK_ID = "master_task_id";
    public static final String KEY_PAGE = "page";
    public static final String KEY_SEARCH_TERM = "q";
    public static final String KEY_COUPON_CODE= "coupon_code";
    public static final String KEY_VERTICAL = "vertical";
    public static final String KEY_FOR_GENDER = "for_gender";
    public static final String KEY_MASTER_TASK_NAME= "master_task_name";
    public static final int SERVICE_ADDED= 0;
    public static final int SERVICE_REMOVED= 1;
    public static final String KEY_SALON_ID= "salon_id";
    public static final String KEY_SELECTED_CATEGORY_ID= "selected_category_id";
    /**
     * Set by getSalonOfferData, cleared by removeOfferListener, and called only when the first
     * main-benefit discount listing is stored.
     */
    OfferResponse offerResponseListener;

    public static final String TAG =  ServicesUtils.class.getSimpleName();
    /**
     * Keyed by category id as a string, or "0" for the package listing; values are
     * ServicesResponseVO or DiscountListing, hence Object.
     */
    HashMap<String,Object> servicesCategoryData = new HashMap<>();
    /**
     * One listener per key, using the same keys as servicesCategoryData; a later request for the
     * same key replaces the earlier listener.
     */
    HashMap<String, ServicesUtilsInterface> servicesEventListener = new HashMap<>();
    ServicesUtilsInterface mCartListener;
    ServicesUtilsInterface mEventListener;
    ServicesUtilsInterface lookListener;
    OnOfferApplied offerAppliedListener;
    ServicesUtilsInterface mSearchListener;
    ServicesUtilsInterface mCategoryDataListener;

    /**
     * loadServices is cleared whenever a category response arrives; loadAppointmentTime is only
     * stored and returned here.
     */
    private boolean loadServices, loadAppointmentTime;
    private ServicesCategoryResponseVO servicesCategoryResponse;
    public static final String VALUE_MALE = "male";
    public static final String VALUE_FEMALE = "female";


    ViewMoreClick viewMoreClickListener;
    TagViewMoreClick tagViewMoreClickListener;
    TagItemClick tagItemClickListener;

    private String salonId;

    /**
     * Set true by getCartData and cleared only by a cart response carrying the latest tag.
     */
    public boolean isCalculatingCart;
    private ArrayList<ServicesVO> searchServiceResults;
    private ArrayList<DiscountDetailsVO> salonOffers;
    /**
     * Millisecond timestamp of the latest cart request. If requests go out at 1000 and 1200, a
     * response tagged "1000" is ignored.
     */
    long currentTag;

    public ArrayList<String> getTaskPriceIds() {
        return taskPriceIds;
    }

    public void setTaskPriceIds(ArrayList<String> taskPriceIds) {
        this.taskPriceIds = taskPriceIds;
    }

    private ArrayList<String> taskPriceIds;

    public boolean isLoadAppointmentTime() {
        return loadAppointmentTime;
    }

    public void setLoadAppointmentTime(boolean loadAppointmentTime) {
        this.loadAppointmentTime = loadAppointmentTime;
    }

    /**
     * Creates the instance on first use; later calls return that same one until reset swaps it.
     */
    public static ServicesUtils getInstance(){
        if (instance == null){
            instance = new ServicesUtils();
        }
        return instance;
    }

    /**
     * The new instance starts with an empty cart and no listeners and registers itself with the
     * EventBus. The old instance is unregistered, so references to it keep its state but get no
     * more responses.
     */
    public void reset(){
        if (instance != null)
            EventBus.getDefault().unregister(instance);
        instance = new ServicesUtils();
    }


    public boolean isLoadServices() {
        return loadServices;
    }

    public void setLoadServices(boolean loadServices) {
        this.loadServices = loadServices;
    }

    /**
     * Drops only the cached category data; the listeners in servicesEventListener stay registered.
     */
    public void removeServicesEventListeners(){
        servicesCategoryData = new HashMap<>();
    }

    public String getSalonId() {
        return salonId;
    }

    public void setSalonId(String salonId) {
        this.salonId = salonId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCartListener(ServicesUtilsInterface cartListener){
        mCartListener = cartListener;
    }

    public void removeCartListener(){
        mCartListener = null;
    }

    public ServicesCategoryResponseVO getServicesCategoryResponse() {
        return servicesCategoryResponse;
    }

    public ServicesUtilsInterface getLookListener() {
        return lookListener;
    }

    public void setLookListener(ServicesUtilsInterface lookListener) {
        this.lookListener = lookListener;
    }

    public ArrayList<DiscountDetailsVO> getSalonOffers() {
        return salonOffers;
    }

    public ServicesCategoryResponseVO getServiceCategoryResponse(){
        return servicesCategoryResponse;
    }
    public void removeEventListener(){
        this.mEventListener = null;
    }
    public void removeOfferListener(){
        offerResponseListener = null;
    }

    public void setServicesSearchResponseVO(ServicesSearchResponseVO servicesSearchResponseVO) {
        this.servicesSearchResponseVO = servicesSearchResponseVO;
    }

    public void setSearchServiceResults(ArrayList<ServicesVO> searchServiceResults) {
        this.searchServiceResults = searchServiceResults;
    }

    public interface TagViewMoreClick{
        public void onTagViewMoreClick(ServicesMasterTaskVO servicesMasterTaskVO);
    }

    public interface TagItemClick{
        public void onTagItemClick(TagsVO tagsVO);
    }

    public interface ViewMoreClick{
        public void onViewMoreClick(ServicesMasterTaskVO servicesMasterTaskVO);
    }

    public interface OnOfferApplied{
        public void onOfferClick();
    }

    /**
     * One callback type for the cart, category and search paths, so each screen implements every
     * method even if it only uses some.
     */
    public interface ServicesUtilsInterface{
        // cart listeners
        public void onCartDataReceived();
        public void loadingCartData();
        /**
         * status is SERVICE_ADDED or SERVICE_REMOVED.
         */
        public void onCartDataChanged(int status);

        // event listeners
        public void onServiceCategoryReceived();
        public void onServicesReceived(String categoryId);

        // search listeners
        public void onSearchResultReceived();
    }

    public interface OfferResponse{
        void onOfferResponse();
    }

    public static ServicesUtils newInstance(){
        return new ServicesUtils();
    }

    /**
     * Registering here means every instance, including those from newInstance that are not the
     * shared one, receives response events.
     */
    public ServicesUtils(){
        this.cart = new ServicesCart();
        EventBus.getDefault().register(this);
    }

    /**
     * Changes the caller's map by adding the vertical, a filter string and the main-benefit flag.
     * The reply reaches onEvent(DiscountListing) and is stored as salon offers only while
     * salonOffers is still null.
     */
    public void getSalonOfferData(HashMap filters, OfferResponse listener) {
        offerResponseListener= listener;
        filters.put(KEY_VERTICAL, "salons_spas");
        filters.put("filters", "{\"values\":{\"7\":{\"1\":1}}}");
        filters.put("show_main_benefits", "1");
        ApiRequestFacade.getInstance().getDiscountListings(filters);

    }

    /**
     * Uses the same listing endpoint as getSalonOfferData, registers the listener under key "0"
     * and drops any coupon code from the caller's map. onEvent(DiscountListing) routes the reply
     * here through its else branch.
     */
    public void getPackageCategoryData(HashMap mapFilter, ServicesUtilsInterface listener){
        if (mapFilter.containsKey(KEY_COUPON_CODE))
            mapFilter.remove(KEY_COUPON_CODE);
        servicesEventListener.put("0", listener);
        String filterJson = "{\"values\":{\"7\":{\"2\":1}}}";
        // "male" in any case, or "1", picks the first variant and "female" in any case picks the
        // second. Null, empty or any other value keeps the default string.
        if (AppUtils.isStringDataValid(gender) && (gender.toString().equalsIgnoreCase(VALUE_MALE) || gender.toString().equals("1"))){
            filterJson = "{\"values\":{\"6\":{\"1\":1},\"7\":{\"2\":1}}}";
        } else if (AppUtils.isStringDataValid(gender) && gender.toString().equalsIgnoreCase(VALUE_FEMALE)) {
            filterJson ="{\"values\":{\"6\":{\"2\":1},\"7\":{\"2\":1}}}";
        }
        mapFilter.put(KEY_VERTICAL, "salons_spas");
        mapFilter.put("filters", filterJson);

        ApiRequestFacade.getInstance().getDiscountListings(mapFilter);

    }
    /**
     * Works on a copy, so the caller's map is not changed. With a coupon code the filter is sent
     * as given. Otherwise the selections from the last category response become indexed keys, so
     * selected services [11, 12] give "selected_location_provider_task_price_ids[0]"="11" and
     * "[1]"="12".
     */
    public void getCartData(HashMap filter){
        // The tag is taken before sending, so only the response to this call can match it in
        // onEvent(CartResponseVO).
        currentTag = System.currentTimeMillis();
        HashMap map = new HashMap();
        map.putAll(filter);
        isCalculatingCart = true;
        if (filter.containsKey(KEY_COUPON_CODE)){
            map.put("TAG", currentTag + "");
            ApiRequestFacade.getInstance().getCartDetails(map);
        }else if(servicesCategoryResponse.getSelectedServices() != null || servicesCategoryResponse.getSelectedPackages() !=null){
            if (servicesCategoryResponse.getSelectedServices() != null){
                for (int i = 0; i < servicesCategoryResponse.getSelectedServices().length; i++) {
                    map.put("selected_location_provider_task_price_ids"+"["+i+"]", servicesCategoryResponse.getSelectedServices()[i]+"");
                }
            }
            if (servicesCategoryResponse.getSelectedPackages() != null){
                for (int i = 0; i < servicesCategoryResponse.getSelectedPackages().length; i++) {
                    map.put("selected_package_discount_ids"+"["+i+"]", servicesCategoryResponse.getSelectedPackages()[i]+"");
                }
            }
            if (cart.isOfferApplied())
                map.put(KEY_COUPON_CODE, cart.getOffer().getCode());
            map.put("get_service_details", "1");
            map.put("TAG", currentTag + "");
            ApiRequestFacade.getInstance().getCartDetails(map);
        }
        // Loading callbacks fire only for a non-empty cart, and lookListener is not among the
        // listeners notified.
        if (cart.getCartItemCount() > 0){
            if (mEventListener != null)
            mEventListener.loadingCartData();

            if (mSearchListener != null)
            mSearchListener.loadingCartData();

            if (mCategoryDataListener!= null)
            mCategoryDataListener.loadingCartData();

            if (mCartListener != null)
                mCartListener.loadingCartData();
        }
    }

    /**
     * Only the response whose tag equals currentTag is used: it replaces the cart's services,
     * packages and discounted amount, then notifies the four listener slots other than
     * lookListener.
     */
    public void onEvent(CartResponseVO cartResponseVO){
        if (cartResponseVO.getRequestTag().toString().equals(currentTag+""))
            isCalculatingCart = false;

        if (cartResponseVO.getRequestTag().toString().equals(currentTag+"")){
            if (cartResponseVO != null){
                cart.setServices(cartResponseVO.getSelectedServices());
                cart.setPackages(cartResponseVO.getSelectedPackages());
            }
            cart.setDiscountedAmount(cartResponseVO.getDiscountedPrice());
            if (mEventListener != null)
            mEventListener.onCartDataReceived();

            if (mSearchListener != null)
            mSearchListener.onCartDataReceived();

            if (mCategoryDataListener != null)
            mCategoryDataListener.onCartDataReceived();

            if (mCartListener != null)
                mCartListener.onCartDataReceived();
        }
    }

    /**
     * Offer and package requests share one response type. The first main-benefit listing that
     * arrives while salonOffers is null becomes the salon offers; every later listing, and any
     * without the flag, goes to the package listener under "0" if one is registered.
     */
    public void onEvent(DiscountListing discountListing){
        if (discountListing != null){
            if(salonOffers == null && discountListing.isShowMainBenefit()){
                salonOffers = discountListing.getDiscountDetailsVOArrayList();
                if (offerResponseListener != null)
                    offerResponseListener.onOfferResponse();
            }else {
                if (servicesEventListener.containsKey("0")) {
                    servicesCategoryData.put("0", discountListing);
                    servicesEventListener.get("0").onServicesReceived("0");
                }
            }
        }
    }

    public ArrayList<ServicesVO> getSearchServiceResults() {
        return searchServiceResults;
    }

    /**
     * Adds the coupon and gender to the caller's map itself. The reply is handled by
     * onEvent(ServicesSearchResponseVO).
     */
    public void searchService(HashMap filter){
        // add coupon code
        if (cart.isOfferApplied())
        filter.put(KEY_COUPON_CODE, cart.getOffer().getCode());

        // Unlike getPackageCategoryData there is no neutral case: null, empty or unknown gender is
        // sent as female.
        if (AppUtils.isStringDataValid(gender) && (gender.equalsIgnoreCase(VALUE_MALE) || gender.equalsIgnoreCase("1")))
            filter.put("gender", VALUE_MALE);
        else
            filter.put("gender", VALUE_FEMALE);
        ApiRequestFacade.getInstance().getMasterTaskDetails(filter);
    }

    public void setSearchListener(ServicesUtilsInterface listener){
        mSearchListener= listener;
    }

    public void setViewMoreClickListener(ViewMoreClick viewMoreClickListener) {
        this.viewMoreClickListener = viewMoreClickListener;
    }

    public void removeViewMoreClickListener(){
        this.viewMoreClickListener = null;
    }

    public void setTagViewMoreClickListener(TagViewMoreClick tagViewMoreClickListener) {
        this.tagViewMoreClickListener = tagViewMoreClickListener;
    }

    public void removeTagViewMoreClickListener(){
        this.tagViewMoreClickListener = null;
    }

    public void setTagItemClickListener(TagItemClick tagItemClickListener) {
        this.tagItemClickListener = tagItemClickListener;
    }

    public void removeTagItemClickListener(){
        this.tagItemClickListener = null;
    }


    public void setCategoryDataListener(ServicesUtilsInterface listener){
        mCategoryDataListener = listener;
    }

    public void removeCategoryDataListener(){
        mCategoryDataListener = null;
    }

    /**
     * Returns a DiscountListing for key "0" and a ServicesResponseVO for other ids, so callers
     * must cast; null until that key has been fetched.
     */
    public Object getServices(String categoryId){
        if (servicesCategoryData.containsKey(categoryId))
            return servicesCategoryData.get(categoryId);
        else
            return null;
    }

    public ServicesCart getCart() {
        return cart;
    }

    /**
     * A service already in the cart causes no notification, but the re-pricing check below still
     * runs.
     */
    public void addServiceToCart(ServicesVO service){
        if (!cart.isServiceAlreadyPresent(service)){
            cart.addServiceToCart(service);
            if (mEventListener != null){
                mEventListener.onCartDataChanged(SERVICE_ADDED);
            }
            if (mSearchListener != null){
                mSearchListener.onCartDataChanged(SERVICE_ADDED);
            }
            if (mCategoryDataListener != null){
                mCategoryDataListener.onCartDataChanged(SERVICE_ADDED);
            }
            if (lookListener != null){
                lookListener.onCartDataChanged(SERVICE_ADDED);
            }

        }

        // Re-prices through the server when an offer is applied and not flagged to calculate the
        // cart, using the salon id from the category response.
        if (cart.isOfferApplied() && !cart.getOffer().isCalculateCart()){
            HashMap map = new HashMap();
            map.put(KEY_LOCATION_PROVIDER_ID, servicesCategoryResponse.getSalonId());
            getCartData(getCartMap(map));
        }
    }

    /**
     * Fills and returns the map passed in, indexing each list from 0. With two services and one
     * package it adds service keys [0] and [1] and package key [0].
     */
    public HashMap getCartMap(HashMap map){
        if (getCart().getServices() != null){
            for (int i = 0; i < getCart().getServices().size(); i++) {
                ServicesVO servicesVO = getCart().getServices().get(i);
                map.put("selected_location_provider_task_price_ids"+"["+i+"]", servicesVO.getServiceId());
            }
        }

        if (getCart().getPackages() != null){
            for (int i = 0; i < getCart().getPackages().size(); i++) {
                DiscountDetailsVO discountDetailsVO = getCart().getPackages().get(i);
                map.put("selected_package_discount_ids"+"["+i+"]", discountDetailsVO.getId());
            }
        }
        if (cart.isOfferApplied())
            map.put(KEY_COUPON_CODE, cart.getOffer().getCode());
        map.put("get_service_details", "1");
        return map;
    }

    /**
     * Same flow as addServiceToCart, except that lookListener is not notified.
     */
    public void addPackageToCart(DiscountDetailsVO discountDetailsVO){
        if (!cart.isPackageAlreadyPresent(discountDetailsVO)) {
            cart.addPackageToCart(discountDetailsVO);
            if (mEventListener != null) {
                mEventListener.onCartDataChanged(SERVICE_ADDED);
            }
            if (mSearchListener != null) {
                mSearchListener.onCartDataChanged(SERVICE_ADDED);
            }
            if (mCategoryDataListener != null) {
                mCategoryDataListener.onCartDataChanged(SERVICE_ADDED);
            }
        }

        if (cart.isOfferApplied() && !cart.getOffer().isCalculateCart()){
            HashMap map = new HashMap();
            map.put(KEY_LOCATION_PROVIDER_ID, servicesCategoryResponse.getSalonId());
            getCartData(getCartMap(map));
        }
    }

    /**
     * Listeners are told of the removal even when no re-pricing happens.
     */
    public void removePackageFromCart(DiscountDetailsVO discountDetailsVO) {
        cart.removePackageFromCart(discountDetailsVO);
        // With such an offer, a non-empty cart is re-priced and an empty cart has its discounted
        // amount reset to "0".
        if (cart.isOfferApplied() && !cart.getOffer().isCalculateCart()) {
            if (cart.getCartItemCount() != 0){
                HashMap map = new HashMap();
                map.put(KEY_LOCATION_PROVIDER_ID, servicesCategoryResponse.getSalonId());
                getCartData(getCartMap(map));
            }else{
                cart.setDiscountedAmount("0");
            }
        }
        if (mSearchListener != null)
            mSearchListener.onCartDataChanged(SERVICE_REMOVED);
        if (mCategoryDataListener != null)
            mCategoryDataListener.onCartDataChanged(SERVICE_REMOVED);
        if (mEventListener != null)
            mEventListener.onCartDataChanged(SERVICE_REMOVED);
    }

    /**
     * Unlike removePackageFromCart, the discounted amount is set to "0" whenever no re-price is
     * sent, including when no offer is applied. lookListener is notified here as well.
     */
    public void removeServiceFromCart(ServicesVO service) {
        cart.removeServiceFromCart(service);
        if (cart.getCartItemCount() != 0 && cart.isOfferApplied() && !cart.getOffer().isCalculateCart()) {
            HashMap map = new HashMap();
            map.put(KEY_LOCATION_PROVIDER_ID, servicesCategoryResponse.getSalonId());
            getCartData(getCartMap(map));
        }
        else {
            cart.setDiscountedAmount("0");
        }
        if (mSearchListener != null)
            mSearchListener.onCartDataChanged(SERVICE_REMOVED);
        if (mCategoryDataListener!= null){
            mCategoryDataListener.onCartDataChanged(SERVICE_REMOVED);
        }
        if (lookListener != null){
            lookListener.onCartDataChanged(SERVICE_REMOVED);
        }
        if (mEventListener != null){
            mEventListener.onCartDataChanged(SERVICE_REMOVED);
        }

    }
    /**
     * Builds a new map, so the caller's filter is not changed. The coupon and gender go in first,
     * then the caller's filter, then the cart selections.
     */
    public void getServicesCategories(HashMap filter, ServicesUtilsInterface serviceListener){
        HashMap map = new HashMap();

        if (cart.isOfferApplied())
            map.put(KEY_COUPON_CODE, cart.getOffer().getCode());
        else if (filter.containsKey(KEY_COUPON_CODE))
            map.remove(KEY_COUPON_CODE);

        if (AppUtils.isStringDataValid(gender) && (gender.equalsIgnoreCase(VALUE_MALE) || gender.equalsIgnoreCase("1")))
                map.put("gender", VALUE_MALE);
        else
            map.put("gender", VALUE_FEMALE);

        // Because this comes after the defaults, a gender or coupon code in the caller's filter
        // overrides the value computed above.
        map.putAll(filter);

        if (cart.getServices() != null){
            for (int i = 0; i < cart.getServices().size(); i++) {
                ServicesVO servicesVO = cart.getServices().get(i);
                map.put("selected_location_provider_task_price_ids"+"["+i+"]", servicesVO.getServiceId());
            }
        }

        if (cart.getPackages() != null){
            for (int i = 0; i < cart.getPackages().size(); i++) {
                DiscountDetailsVO discountDetailsVO = cart.getPackages().get(i);
                map.put("selected_package_discount_ids"+"["+i+"]", discountDetailsVO.getId());
            }
        }
        // Replaces any earlier event listener; this one receives onServiceCategoryReceived and the
        // cart callbacks.
        mEventListener = serviceListener;
        ApiRequestFacade.getInstance().getServicesCategories(map);
    }

    public ServicesSearchResponseVO getServicesSearchResponseVO() {
        return servicesSearchResponseVO;
    }

    /**
     * Changes the caller's map. The listener is keyed by String.valueOf of the category id, so an
     * Integer 42 is stored under "42" to match the response's category id. Without a category id,
     * no request is sent.
     */
    public void getServices(HashMap filter, ServicesUtilsInterface servicesListener){

        if (cart.isOfferApplied())
            filter.put(KEY_COUPON_CODE, cart.getOffer().getCode());
        else if (filter.containsKey(KEY_COUPON_CODE))
            filter.remove(KEY_COUPON_CODE);

        if (AppUtils.isStringDataValid(gender) && (gender.equalsIgnoreCase(VALUE_MALE) || gender.equalsIgnoreCase("1")))
                filter.put("gender", VALUE_MALE);
        else
            filter.put("gender", VALUE_FEMALE);


        if (filter.containsKey(KEY_CATEGORY_ID)){
            servicesEventListener.put(String.valueOf(filter.get(KEY_CATEGORY_ID)), servicesListener);
            ApiRequestFacade.getInstance().getServiceCategoryDetails(filter);
        }
    }

    public ArrayList<ServicesCategoryVO> getServicesCategories(){
        return serviceCategories;
    }

    /**
     * A null response still clears loadServices. A response whose coupon does not apply leaves any
     * existing cart offer as it was.
     */
    public void onEvent(ServicesCategoryResponseVO servicesCategoryResponseVO){
        Log.d(TAG, "Fetched Categories");
        loadServices = false;
        if (servicesCategoryResponseVO != null){
            this.servicesCategoryResponse = servicesCategoryResponseVO;

            // The offer is taken only when the discount and its id are both present.
            if (servicesCategoryResponseVO.isCouponApplicable()){
                if (servicesCategoryResponseVO.getDiscount() != null && servicesCategoryResponseVO.getDiscount().getId() != null){
                    cart.setOffer(servicesCategoryResponseVO.getDiscount());
                    cart.setOfferApplied(true);
                }
            }
            serviceCategories = servicesCategoryResponseVO.getServicesCategories();
            if (mEventListener != null)
                mEventListener.onServiceCategoryReceived();
            else
                Log.d(TAG, "Event Listener is null");
        }
    }

    /**
     * The cached response replaces any earlier one for that id; the listener stays registered for
     * later replies.
     */
    public void onEvent(ServicesResponseVO servicesResponseVO){
        if (servicesResponseVO != null){
            Log.d(TAG, servicesResponseVO.getCategoryId());
            servicesCategoryData.put(servicesResponseVO.getCategoryId(), servicesResponseVO);

            if (servicesEventListener.containsKey(servicesResponseVO.getCategoryId())){
                servicesEventListener.get(servicesResponseVO.getCategoryId()).onServicesReceived(servicesResponseVO.getCategoryId());
            }
        }
    }

    public ServicesSearchResponseVO getCategoryData(){
        return servicesSearchResponseVO;
    }

    /**
     * Sends to the same master-task endpoint as searchService, but drops a stale coupon code when
     * no offer is applied; both replies go to onEvent(ServicesSearchResponseVO).
     */
    public void getCategoryData(HashMap filter){

        if (cart.isOfferApplied())
            filter.put(KEY_COUPON_CODE, cart.getOffer().getCode());
        else if (filter.containsKey(KEY_COUPON_CODE))
            filter.remove(KEY_COUPON_CODE);

        if (AppUtils.isStringDataValid(gender) && (gender.equalsIgnoreCase(VALUE_MALE) || gender.equalsIgnoreCase("1")))
            filter.put("gender", VALUE_MALE);
        else
            filter.put("gender", VALUE_FEMALE);
        ApiRequestFacade.getInstance().getMasterTaskDetails(filter);
    }

    /**
     * Page 1 replaces the result list. Later pages append only the items not already present by
     * equals, so page 1 [A, B] followed by page 2 [B, C] gives [A, B, C]. A later page assumes
     * page 1 has already arrived.
     */
    public void onEvent(ServicesSearchResponseVO searchResponseVO){
        if (searchResponseVO != null){
            servicesSearchResponseVO = searchResponseVO;
            if (searchResponseVO.getPage() == 1){
                searchServiceResults = searchResponseVO.getServices();
            }else{
               for (int i = 0; i < searchResponseVO.getServices().size(); i++) {
                   if (!searchServiceResults.contains(searchResponseVO.getServices().get(i)))
                        searchServiceResults.add(searchResponseVO.getServices().get(i));
                }
            }

            // Both the search and category-data listeners get every search result, whichever
            // method made the request.
            if (mSearchListener != null)
            mSearchListener.onSearchResultReceived();

            if (mCategoryDataListener != null)
            mCategoryDataListener.onSearchResultReceived();
        }
    }

    public double getOriginalCartPrice(){
        return cart.calculateOriginalPrice();
    }

    public double getDiscountedCartPrice(){
        return cart.calculateDiscountedPrice();
    }

    public void viewMoreClicked(ServicesMasterTaskVO task){
        if (viewMoreClickListener != null){
            viewMoreClickListener.onViewMoreClick(task);
        }
    }

    public void tagViewMoreClicked(ServicesMasterTaskVO servicesMasterTaskVO) {
        if (tagViewMoreClickListener != null){
            tagViewMoreClickListener.onTagViewMoreClick(servicesMasterTaskVO);
        }
    }

    public void tagItemClicked(TagsVO tag) {
        if (tagItemClickListener != null){
            tagItemClickListener.onTagItemClick(tag);
        }
    }


    /**
     * Clears cached listings, their listeners and the category list, so the next getServices or
     * getPackageCategoryData call must register again. The cart's own offer is not changed here.
     */
    public void applyRemoveOffer() {
        servicesCategoryData = new HashMap<>();
        servicesEventListener= new HashMap<>();

        serviceCategories = null;
        if (offerAppliedListener != null){
            offerAppliedListener.onOfferClick();
        }
    }

    public void setOfferAppliedListener(OnOfferApplied offerAppliedListener) {
        this.offerAppliedListener = offerAppliedListener;
    }

    public boolean isOfferApplied(){
        return cart.isOfferApplied();
    }

    public void removeSearchListener(){
        mSearchListener = null;
    }

    /**
     * The loop stops at the first discounted service, so i stays below the size only when one was
     * found. With three services where the second is discounted, i is 1 and the result is true;
     * with none, i reaches 3 and the result is false. An empty list gives false.
     */
    public boolean isDiscountValidOnServices() {
        int i;
        for (i = 0; i < cart.getServices().size(); i++) {
            ServicesVO s= cart.getServices().get(i);
            if (s.isServiceDiscounted()){
                break;
            }
        }
        if (i!= cart.getServices().size())
            return true;

        return false;
    }
}
