/*
 * Holds the services and packages a user has picked, and computes the cart's original and
 * discounted totals. Prices are stored as strings and parsed on every calculation.
 * calculateDiscountedPrice chooses between a stored discounted amount, plain summing, or applying
 * the offer's flat or percentage discount, limited by the offer's minimum bill and maximum
 * discount. The minimumBillFailure flag is reset by each call to calculateDiscountedPrice, so read
 * it only after that call.
 */
package com.bellafen.android.Utils.services;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.model.DiscountDetailsVO;
import com.bellafen.android.model.services.ServicesVO;

import java.util.ArrayList;

public class ServicesCart {

	private ArrayList<ServicesVO> services = new ArrayList<ServicesVO>();

	private ArrayList<DiscountDetailsVO> packages = new ArrayList<DiscountDetailsVO>();

	/** Discounted amount in the cart. */
	private String discountedAmount;
	/** Offer details, required to calculate discount. */
	private DiscountDetailsVO offer;
	/** Whether the above offer is applied to services. */
	private boolean offerApplied;
	/**
	 * Set when the original total is below the offer's minimum bill; isMinimumBillFailure reports
	 * it.
	 */
	boolean minimumBillFailure;

	public String getDiscountedAmount() {
		return discountedAmount;
	}

	public void setDiscountedAmount(String discountedAmount) {
		this.discountedAmount = discountedAmount;
	}

	public ArrayList<DiscountDetailsVO> getPackages() {
		return packages;
	}

	public void setPackages(ArrayList<DiscountDetailsVO> packages) {
		this.packages = packages;
	}

	/**
	 * Services count at their original price and packages at their discounted price. If any price
	 * fails to parse, the whole total becomes 0.
	 */
	public double calculateOriginalPrice() {
		double total = 0;
		try {

			for (int i = 0; i < services.size(); i++) {
				total = total
						+ Double.parseDouble(services.get(i).getOriginalPrice());
			}

			for (int i = 0; i < packages.size(); i++) {
				total = total
						+ Double.parseDouble(packages.get(i)
								.getDiscountedPrice());
			}

		} catch (Exception e) {
			total = 0;
			e.printStackTrace();
		}
		return total;
	}

	public int getCartItemCount() {
		return services.size() + packages.size();
	}

	public DiscountDetailsVO getOffer() {
		return offer;
	}

	public void setOffer(DiscountDetailsVO offer) {
		this.offer = offer;
	}

	/**
	 * Example: services of 500 (discounted) and 300, with offer "10%": 450 + 300 = 750 against an
	 * original 800. A minimum bill of 1000 returns 800 and sets the flag. A maximum discount of 30
	 * caps the result at 770.
	 */
	public double calculateDiscountedPrice() {
		double discountedprice = 0;
		minimumBillFailure = false;
		try {
			// The condition is true only when an offer is applied and the offer says not to
			// calculate the cart; then the stored discountedAmount is used, or 0 if it is null.
			if (offerApplied
					&& (!offerApplied || !offer.isCalculateCart()))
				discountedprice = (discountedAmount != null) ? Double
						.parseDouble(discountedAmount) : 0;
			else {
				// As a side effect, a package with no valid base price gets its discounted price
				// copied into the base price.
				for (int i = 0; i < packages.size(); i++) {
					if (!AppUtils.isStringDataValid(packages.get(i)
							.getBasePrice()))
						packages.get(i).setBasePrice(
								packages.get(i).getDiscountedPrice());
					discountedprice += Double.parseDouble(packages.get(i)
							.getDiscountedPrice());
				}
				if (!offerApplied)
					for (int i = 0; i < services.size(); i++) {
						discountedprice += Double.parseDouble(services.get(i)
								.getOriginalPrice());
					}

				else {

					Boolean isFlat = false;
					double flat = 0;
					double percent = 0;
					// A trailing "%" marks a percentage, such as "15%" giving 15. Otherwise the
					// whole string is parsed as a flat amount.
					if (offer.getDiscountValue().contains("%")) {
						percent = Double.parseDouble(offer.getDiscountValue()
								.substring(0,
										offer.getDiscountValue().length() - 1));
					} else {
						isFlat = true;
						flat = Double.parseDouble(offer.getDiscountValue());
					}

					// The flat path overwrites the package sum accumulated above; the package
					// prices are already included in calculateOriginalPrice.
					if (isFlat)
						discountedprice = calculateOriginalPrice() - flat;
					else {

						for (int i = 0; i < services.size(); i++) {
							if (services.get(i).isServiceDiscounted())
								discountedprice += (Double.parseDouble(services
										.get(i).getOriginalPrice()) * (1 - (percent / 100)));
							else
								discountedprice += Double
										.parseDouble(services.get(i)
												.getOriginalPrice());
						}

					}
					try {
						// A missing or unparsable minimum bill value throws and is ignored, so no
						// minimum is enforced.
						if (calculateOriginalPrice() < Double
								.parseDouble(offer.getMinimumBillValue())) {
							discountedprice = calculateOriginalPrice();
							minimumBillFailure = true;
							return discountedprice;
						}
					} catch (Exception e) {
						// no valid minimum bill value
					}
					try {
						// Caps the saving at the offer's maximum discount value. If that value
						// cannot be parsed, the uncapped price is kept.
						if (calculateOriginalPrice() - discountedprice > Double
								.parseDouble(offer.getMaximumDiscountValue()))
							discountedprice = calculateOriginalPrice()
									- Double.parseDouble(offer
											.getMaximumDiscountValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} 


		} catch (Exception e) {
			// Any other parse failure, or a null offer, makes the discounted price 0.
			discountedprice = 0;
			e.printStackTrace();
		}
		return discountedprice;
	}

	public boolean isOfferApplied() {
		return offerApplied;
	}

	public void setOfferApplied(boolean offerApplied) {
		this.offerApplied = offerApplied;
	}

	public ArrayList<ServicesVO> getServices() {
		return services;
	}

	public void setServices(ArrayList<ServicesVO> services) {
		this.services = services;
	}

	/**
	 * Adding does not check for duplicates; isServiceAlreadyPresent does that check.
	 */
	public void addServiceToCart(ServicesVO service) {
		this.services.add(service);
	}
	
	public void addPackageToCart(DiscountDetailsVO packageDetails) {
		this.packages.add(packageDetails);
	}

	/**
	 * Removes only the first service whose ID matches, ignoring case.
	 */
	public void removeServiceFromCart(ServicesVO service) {
		if (services != null && service != null) {
			for (int i = 0; i < services.size(); i++) {
				ServicesVO vo = services.get(i);
				if (vo != null
						&& vo.getServiceId().equalsIgnoreCase(
								service.getServiceId())) {
					services.remove(i);
					break;
				}

			}
		}

	}
	
	/**
	 * Removes only the first package whose ID matches, ignoring case.
	 */
	public void removePackageFromCart(DiscountDetailsVO packageDetails) {
		if (packages != null && packageDetails != null) {
			for (int i = 0; i < packages.size(); i++) {
				DiscountDetailsVO vo = packages.get(i);
				if (vo != null
						&& vo.getId().equalsIgnoreCase(
								packageDetails.getId())) {
					packages.remove(i);
					break;
				}

			}
		}

	}

	public boolean isServiceAlreadyPresent(ServicesVO sVo) {
		boolean present = false;
		if (sVo != null && services != null) {
			for (int i = 0; i < services.size(); i++) {
				if (sVo.getServiceId().equalsIgnoreCase(
						services.get(i).getServiceId())) {
					present = true;
					break;
				}
			}
		}
		return present;
	}
	
	/**
	 * Unlike isServiceAlreadyPresent, this has no null check on its argument.
	 */
	public boolean isPackageAlreadyPresent(DiscountDetailsVO packageDetails) {
		boolean present = false;
		for (int i = 0; i < packages.size(); i++) {
			if (packageDetails.getId().equalsIgnoreCase(
					packages.get(i).getId())) {
				present = true;
				break;
			}
		}
		return present;
	}

	public boolean isMinimumBillFailure() {
		return minimumBillFailure;
	}

	public void setMinimumBillFailure(boolean minimumBillFailure) {
		this.minimumBillFailure = minimumBillFailure;
	}

}
