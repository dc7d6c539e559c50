package com.bellafen.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Popup menu for picking a gender, anchored to a view. Unlike a plain PopupMenu it shows the
 * icons of its items. Items are added through getMenu() before show().
 */
public class GenderPopupMenu {

	private final Context context;
	private final View anchor;
	private final MenuBuilder menu;
	private GenderMenuItemListener listener;

	public GenderPopupMenu(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		menu = new MenuBuilder(context);
		menu.setCallback(new MenuBuilder.Callback() {
			@Override
			public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
				return listener != null && listener.onMenuItemClick(item);
			}

			@Override
			public void onMenuModeChange(MenuBuilder menuBuilder) {
			}
		});
	}

	public Menu getMenu() {
		return menu;
	}

	/**
	 * Gives each item the icon stored under its item id, and makes the listed groups
	 * non-checkable. Items without an entry keep no icon.
	 */
	public void setIcons(HashMap<Integer, Drawable> icons, ArrayList<Integer> nonCheckableGroups) {
		for (Map.Entry<Integer, Drawable> entry : icons.entrySet()) {
			MenuItem item = menu.findItem(entry.getKey());
			if (item != null) {
				item.setIcon(entry.getValue());
			}
		}
		for (Integer groupId : nonCheckableGroups) {
			menu.setGroupCheckable(groupId, false, false);
		}
	}

	public void setOnMenuItemClickListener(GenderMenuItemListener listener) {
		this.listener = listener;
	}

	public void setOnGenderItemClickListener(GenderMenuItemListener listener) {
		setOnMenuItemClickListener(listener);
	}

	public void show() {
		MenuPopupHelper popupHelper = new MenuPopupHelper(context, menu, anchor);
		popupHelper.setForceShowIcon(true);
		popupHelper.show();
	}

	public interface GenderMenuItemListener {
		boolean onMenuItemClick(MenuItem item);
	}
}
