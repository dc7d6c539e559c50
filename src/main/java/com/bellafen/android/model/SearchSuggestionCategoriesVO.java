/*
 * Wraps a list of suggestion categories so it can be passed as a Parcelable, writing and reading
 * nothing but that list.
 */
package com.bellafen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SearchSuggestionCategoriesVO extends BaseVO implements Parcelable {

	public static final Creator<SearchSuggestionCategoriesVO> CREATOR = new Creator<SearchSuggestionCategoriesVO>() {
		public SearchSuggestionCategoriesVO createFromParcel(Parcel source) {
			return new SearchSuggestionCategoriesVO(source);
		}

		public SearchSuggestionCategoriesVO[] newArray(int size) {
			return new SearchSuggestionCategoriesVO[size];
		}
	};

	ArrayList<SuggestionCategory> categories;

	public ArrayList<SuggestionCategory> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<SuggestionCategory> categories) {
		this.categories = categories;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList stores each element with its type, which is why reading it back needs a class
		// loader.
		dest.writeList(this.categories);
	}

	public SearchSuggestionCategoriesVO() {
	}

	protected SearchSuggestionCategoriesVO(Parcel in) {
		// readList appends into an existing list, so one is created first. A null list written out
		// is read back as an empty list, not null.
		this.categories = new ArrayList<SuggestionCategory>();
		in.readList(this.categories, SuggestionCategory.class.getClassLoader());
	}
}
