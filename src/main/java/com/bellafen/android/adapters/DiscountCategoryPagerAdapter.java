/*
 * Builds one offers-listing fragment page per discount category for a ViewPager and caches each
 * built fragment by position, so a later request for the same position gets the same instance
 * back. Each page's arguments carry its position, its category object, an optional filter string
 * and a copy of the shared params map extended with the page number and that filter. Page titles
 * come from the category names, and the page count is zero when the category list is null or
 * empty.
 */
package com.bellafen.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.fragments.BaseFragment;
import com.bellafen.android.fragments.OffersListingFragment;
import com.bellafen.android.model.DiscountCategoryVO;

import java.util.ArrayList;
import java.util.HashMap;

public class DiscountCategoryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
	private ArrayList<DiscountCategoryVO> categories;
	private Context context;
	/**
	 * Built pages keyed by position; its initial capacity is sized to the category count, or zero
	 * when there are none.
	 */
	private HashMap<Integer, BaseFragment> fragments;
	private Bundle filterArgs = new Bundle();
	private HashMap params;

	public DiscountCategoryPagerAdapter(FragmentManager fm, Context context,
			ArrayList<DiscountCategoryVO> categories, Bundle filterArgs,
			HashMap params) {
		super(fm);
		this.context = context;
		this.categories = categories;
		if (this.categories == null || this.categories.size() <= 0) {
			this.fragments = new HashMap<Integer, BaseFragment>(0);
		} else {
			this.fragments = new HashMap<Integer, BaseFragment>(
					this.categories.size());
		}

		this.filterArgs = filterArgs;
		this.params = params;
	}

	@Override
	public int getCount() {
		if (categories == null || categories.size() <= 0) {
			return 0;
		} else {
			return categories.size();
		}
	}

	@Override
	public Fragment getItem(int position) {
		// A cached page is returned as is, so a change to filterArgs after a page is first built
		// does not reach that page.
		if (fragments.containsKey(position)) {
			return fragments.get(position);
		}
		// The params field must be non-null by this point, since the map copy made below throws
		// NullPointerException on a null map.
		Bundle args = new Bundle();
		args.putInt("ARG_PAGE", position);
		// Each new page writes to its own copy of the caller's params map. ARG_PAGE goes in as a
		// string here but as an int in args.
		HashMap params = new HashMap(this.params);
		params.put("ARG_PAGE", position + "");
		args.putParcelable("discount_category_object", categories.get(position));
		// The filter string is added to both args and the params copy, and only when
		// AppUtils.isStringDataValid accepts the filter_bundle value.
		if (filterArgs != null) {
			if (AppUtils.isStringDataValid(filterArgs
					.getString("filter_bundle"))) {
				args.putString("filters",
						filterArgs.getString("filter_bundle"));
				params.put("filters",
						filterArgs.getString("filter_bundle"));
			}

		}
		args.putSerializable("all_params", params);

		fragments.put(position, OffersListingFragment.newInstance(args));

		return fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles follow the list index directly; for example, position 2 shows the third
		// category's name.
		if (categories == null || categories.size() <= 0) {
			return null;
		} else {
			return categories.get(position).getCategoryName();
		}
	}

	/**
	 * Returns null instead of the superclass state, so the pager is handed no saved page state
	 * from this adapter.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
}
