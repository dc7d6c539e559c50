/*
 * Turns a booking-summary JSON response into a PreBookingSummaryVO. It reads the top-level
 * appointment fields first, then coupon and discount data, the payable and total amounts, the
 * required prices array, and the optional packages and selected services. Most fields use opt*
 * lookups, so absent keys leave empty strings or false instead of failing. Keys read with get*
 * (prices, each service's gallery_images, and applicable_discounts as an object) throw
 * JSONException when missing or mistyped. That ends parsing early, keeps whatever was already set,
 * and records a generic error message.
 */
package com.bellafen.android.parser;

import com.bellafen.android.model.Discount;
import com.bellafen.android.model.PackagesVO;
import com.bellafen.android.model.PreBookingSummaryVO;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.model.services.bookTheLook.GalleryImage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreBookingSummaryParser extends BaseParser {

    public PreBookingSummaryParser(String json) {
        super(json);
    }

    @Override
    public PreBookingSummaryVO parse() {
        // The VO is created before parsing starts, so fields set before a JSONException are still
        // returned alongside the error message.
        PreBookingSummaryVO bookingSummary = new PreBookingSummaryVO();
        try {
            JSONObject jsonObject = new JSONObject(mJsonString);
            if (jsonObject != null) {
                bookingSummary.setDate(jsonObject.optString("appt_date"));
                bookingSummary.setTime(jsonObject.optString("appt_time"));
                bookingSummary.setDisplayDate(jsonObject.optString("display_date"));
                bookingSummary.setDisplayTime(jsonObject.optString("display_time"));
                bookingSummary.setHas_homeService(jsonObject.optBoolean("has_home_service"));
                bookingSummary.setLocationProviderId(jsonObject.optString("location_provider_id"));
                bookingSummary.setServiceProviderName(jsonObject.optString("service_provider_name"));
                bookingSummary.setCanEditService(jsonObject.optBoolean("can_edit_service"));
                bookingSummary.setCashBackText(jsonObject.optString("cashback_text"));
                bookingSummary.setLocation(jsonObject.optString("location"));

                // The default coupon code is written first, so that when coupon_details is also
                // present its coupon_code replaces the default.
                if (jsonObject.has("default_coupon_code")) {
                    bookingSummary.setCouponCode(jsonObject.optString("default_coupon_code"));
                }

                if (jsonObject.has("coupon_details")) {
                    JSONObject couponDetailsJson = jsonObject.optJSONObject("coupon_details");
                    if (couponDetailsJson != null) {
                        bookingSummary.setCoupon_result(couponDetailsJson.optBoolean("result"));
                        bookingSummary.setCouponCode(couponDetailsJson.optString("coupon_code"));
                        bookingSummary.setDiscountMessage(couponDetailsJson.optString("message"));
                    }
                }

                // getJSONObject throws when applicable_discounts exists but is not an object. The
                // discount list is stored only when the block's result flag is true; otherwise the
                // VO's discounts list stays unset.
                if (jsonObject.has("applicable_discounts")) {
                    boolean result = jsonObject.getJSONObject("applicable_discounts").optBoolean("result");
                    if (result) {
                        ArrayList<Discount> discountList = new ArrayList<>();
                        JSONArray jsonArray = jsonObject.getJSONObject("applicable_discounts").optJSONArray("discounts");
                        // Each discount entry must be an object: getJSONObject(i) throws
                        // otherwise, which aborts the whole parse rather than skipping the entry.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Discount discount = new Discount();
                            discount.setCouponCode(jsonArray.getJSONObject(i).optString("coupon_code"));
                            discount.setTitle(jsonArray.getJSONObject(i).optString("title"));
                            discount.setMessage(jsonArray.getJSONObject(i).optString("message"));
                            discountList.add(discount);
                        }
                        bookingSummary.setDiscountsList(discountList);
                    }
                }

                if (jsonObject.has("message")) {
                    bookingSummary.setMessage(jsonObject.optString("message"));
                }
                // to_pay and total are nested objects. Only their amount is kept, and it is kept
                // as text with no numeric parsing.
                JSONObject toPayJSON = jsonObject.optJSONObject("to_pay");
                if (toPayJSON != null) {
                    bookingSummary.setBalanceAmt(toPayJSON.optString("amount"));
                }

                JSONObject totalAmountJSON = jsonObject.optJSONObject("total");
                if (totalAmountJSON != null) {
                    bookingSummary.setTotalAmount(totalAmountJSON.optString("amount"));
                }
                bookingSummary.setShowRemoveBtn(jsonObject.optBoolean("show_remove_button"));
                // prices is mandatory because getJSONArray throws when it is absent. In that case
                // the summary keeps the fields above, gets the generic error message, and receives
                // no prices, packages or services.
                JSONArray priceArr = jsonObject.getJSONArray("prices");
                ArrayList<ZiffiService> pricesList = new ArrayList<>();
                for (int i = 0; i < priceArr.length(); i++) {
                    JSONObject jObj = priceArr.getJSONObject(i);
                    ZiffiService ziffiService = new ZiffiService();
                    ziffiService.setName(jObj.optString("name"));
                    ziffiService.setCost(jObj.optString("amount"));
                    ziffiService.setVisible(jObj.optBoolean("visible"));
                    ziffiService.setShowMembershipIcon(jObj.optBoolean("show_membership_icon"));
                    ziffiService.setShowOverlay(jObj.optBoolean("show_overlay"));
                    // info_text is set only when the key exists, so the service's info text is
                    // left untouched otherwise.
                    if (jObj.has("info_text")) {
                        ziffiService.setInfoText(jObj.getString("info_text"));
                    }
                    pricesList.add(ziffiService);
                }
                bookingSummary.setPrices(pricesList);

                JSONArray priceArray = jsonObject.getJSONArray("prices");
                LinkedHashMap<String, String> amounts = new LinkedHashMap<>(priceArray.length());
                for (int i = 0; i < priceArray.length(); i++) {
                    JSONObject jObj = priceArray.getJSONObject(i);
                    amounts.put(jObj.optString("name"), jObj.optString("amount"));
                }

                // packages is optional. When it is absent the packages list stays unset, and an
                // empty array gives an empty list.
                JSONArray packagesJsonArray = jsonObject.optJSONArray("packages");
                if (packagesJsonArray != null) {
                    ArrayList<PackagesVO> packagesArrayList = new ArrayList<>(packagesJsonArray.length());
                    for (int i = 0; i < packagesJsonArray.length(); i++) {
                        PackagesVO packages = new PackagesVO();
                        packages.setId(packagesJsonArray.getJSONObject(i).optString("id"));
                        packages.setName(packagesJsonArray.getJSONObject(i).optString("name"));
                        packages.setCost(packagesJsonArray.getJSONObject(i).optString("amount"));
                        packagesArrayList.add(packages);
                    }
                    bookingSummary.setPackagesList(packagesArrayList);
                }

                JSONArray servicesJsonArray = jsonObject.optJSONArray("services");
                if (servicesJsonArray != null) {
                    ArrayList<ZiffiService> ziffiServiceArrayList = new ArrayList<>(servicesJsonArray.length());
                    for (int i = 0; i < servicesJsonArray.length(); i++) {
                        ZiffiService zService = new ZiffiService();
                        ArrayList<GalleryImage> galleryArraylist = new ArrayList<>();
                        // Each service must carry gallery_images. A service without it throws
                        // before setSelectedZiffiServices runs, so none of the services are
                        // stored.
                        JSONArray galleryImages = servicesJsonArray.getJSONObject(i).getJSONArray("gallery_images");
                        for (int j = 0; j < galleryImages.length(); j++) {
                            GalleryImage galleryImg = new GalleryImage();
                            galleryImg.setImagePath(galleryImages.getJSONObject(j).optString("image_path"));
                            galleryArraylist.add(galleryImg);
                        }
                        zService.setGalleryImages(galleryArraylist);
                        zService.setId(servicesJsonArray.getJSONObject(i).optString("id"));
                        zService.setCost(servicesJsonArray.getJSONObject(i).optString("amount"));
                        zService.setName(servicesJsonArray.getJSONObject(i).optString("name"));
                        zService.setDuration(servicesJsonArray.getJSONObject(i).optString("service_time"));
                        ziffiServiceArrayList.add(zService);
                    }
                    bookingSummary.setSelectedZiffiServices(ziffiServiceArrayList);
                }
            } else {
                bookingSummary.setErrorMessage("Failed to fetch the appointment details.");
            }
        } catch (JSONException e) {
            bookingSummary.setErrorMessage("There was a problem in getting the appointment details.");
            e.printStackTrace();
        }

        return bookingSummary;
    }
}
