/*
 * Flattens a nested services tree into a list of ZiffiService rows, plus a list of discounts. Each
 * entry in services is a category whose children object maps keys to child services, and a child
 * may have its own children of sub-services. A row is emitted for each selectable child and for
 * each selectable sub-service of a non-selectable child. Its selectable level is "2" or "3" to
 * match, and it is "1" when the category itself is selectable. Names of non-selectable
 * sub-services are joined into the row's childName.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.model.Discount;
import com.bellafen.android.model.ZiffiService;
import com.bellafen.android.model.ZiffiServicesVO;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServicesParser extends BaseParser {

	public ServicesParser(String pJSONString) {
		super(pJSONString);
	}

	@Override
	public ZiffiServicesVO parse() {
		ZiffiServicesVO ziffiServicesVO = new ZiffiServicesVO();
		// Declared outside the try and set at 366 after the catch, so rows parsed before a failure
		// are still returned.
		ArrayList<ZiffiService> serviceArrayList = new ArrayList<>();

		try {
			Log.e("SERVICES", mJsonString);
			JSONObject jsonObject = new JSONObject(mJsonString);

			JSONObject jsMeta = jsonObject.optJSONObject("meta");
			// Taken from meta.vertical, or "" without meta, and copied onto every row.
			String verticle;
			if (jsMeta !=null) {
				verticle = jsMeta.optString("vertical");
			}else{
				verticle = "";
			}

			JSONArray jsonArray = jsonObject.optJSONArray("services");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsServices = jsonArray.optJSONObject(i);
					String category = jsServices.optString("name");
					boolean isCombo = jsServices.optBoolean("is_package");
					boolean isSelectableCombo = jsServices.optBoolean("is_selectable");
					JSONObject jsServicesChildren = jsServices.optJSONObject("children");
					Iterator<?> serviceIterator = jsServicesChildren.keys();
					while (serviceIterator.hasNext()) {
						JSONObject jChildren = jsServicesChildren.optJSONObject(serviceIterator.next().toString());
						boolean isSelectable = jChildren.optBoolean("is_selectable");
						String name = jChildren.optString("name");
						// Collects the names of non-selectable sub-services for this child,
						// separated by commas.
						String childName = "";
						ZiffiService service = new ZiffiService();
						service.setVertical(verticle);
						service.setCategory(category);
						service.setComboService(isCombo);
						service.setName(name);

						// Level "1" is set when the whole category is selectable, and it can still
						// be overwritten by level "3" at 323.
						if (isSelectableCombo) {
							service.setSelectableLevel("1");
						}

						// A selectable child in a non-selectable category carries its own price
						// and id.
						if (!isSelectableCombo && isSelectable) {
							service.setCost(jChildren.optString("price"));
							service.setId(jChildren.optString("id"));
							service.setSelectableLevel("2");
						}
						JSONObject jsChildrenSub = jChildren.optJSONObject("children");
						if (jsChildrenSub != null) {
							Iterator<?> subServicesIterator = jsChildrenSub.keys();
							while (subServicesIterator.hasNext()) {
								JSONObject subservice = jsChildrenSub.optJSONObject(subServicesIterator.next().toString());
								boolean isSubSelectable = subservice.optBoolean("is_selectable");
								if (!isSubSelectable) {
									// Builds a list such as "X, Y" from sub-services X and Y,
									// neither of which is selectable.
									if (childName.isEmpty()) {
										childName = subservice.optString("name");
									} else {
										childName = childName + ", " + subservice.optString("name");
									}
								} else {
									service.setChildName(subservice.optString("name"));
								}
								// For a non-selectable child with selectable subs A and B, A fills
								// the row and adds it, a fresh row is made, and then B fills that
								// row and adds it, giving two level-"3" rows.
								if (!isSelectable && isSubSelectable) {
									service.setCost(subservice.optString("price"));
									service.setId(subservice.optString("id"));
									service.setSelectableLevel("3");
									serviceArrayList.add(service);
									// A fresh row is made only when more subs remain, and because
									// isSelectable is false, the last row is not added again at
									// 336.
									if (subServicesIterator.hasNext()) {
										service = new ZiffiService();
										service.setVertical(verticle);
										service.setCategory(category);
										service.setComboService(isCombo);
										service.setName(name);
									}
								}
							}
						}

						// A selectable child is added once, after its subs, and its childName set
						// here replaces any name set at 318.
						if (isSelectable) {
							service.setChildName(childName);
							serviceArrayList.add(service);
						}
					}
				}
			} else {
				// If the discounts array is also missing, this message is replaced at 357.
				ziffiServicesVO.setErrorMessage("No services found.");
			}

			JSONArray jsDiscount = jsonObject.optJSONArray("discounts");
			ArrayList<Discount> discounts = new ArrayList<>();
			if (jsDiscount != null) {
				for (int i = 0; i < jsDiscount.length(); i++) {
					Discount discount = new Discount();
					// coupon_text becomes the coupon code and promo_title becomes the message.
					discount.setCouponCode(jsDiscount.optJSONObject(i).optString("coupon_text"));
					discount.setTitle(jsDiscount.optJSONObject(i).optString("title"));
					discount.setMessage(jsDiscount.optJSONObject(i).optString("promo_title"));
					discounts.add(discount);
				}
			} else {
				ziffiServicesVO.setErrorMessage("Cannot get discounts");
			}

			ziffiServicesVO.setDiscounts(discounts);

		} catch (JSONException e) {
			ziffiServicesVO.setErrorMessage("Unable to get the services.");
			e.printStackTrace();
		}
		ziffiServicesVO.setServices(serviceArrayList);
		return ziffiServicesVO;
	}

}
