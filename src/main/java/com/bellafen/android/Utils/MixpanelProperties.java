/*
 * Collects Mixpanel event properties in a string-keyed map through chainable add and remove calls.
 */
package com.bellafen.android.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MixpanelProperties {

	private HashMap<String, Object> propertiesMap = new HashMap<String, Object>();

	public MixpanelProperties() {

	}

	/**
	 * A repeated key overwrites the earlier value.
	 */
	public MixpanelProperties addProperty(String key, String value) {
		propertiesMap.put(key, value);
		return this;
	}

	/**
	 * Returns the live map, not a copy, so later changes from either side are shared.
	 */
	public HashMap<String, Object> getMixPanelProperties() {
		return propertiesMap;
	}

	public MixpanelProperties addProperties(HashMap<String, Object> properties) {
		if (properties != null) {
			propertiesMap.putAll(properties);
		}
		return this;
	}

	public MixpanelProperties removeProperty(String key) {
		if (propertiesMap.containsKey(key)) {
			propertiesMap.remove(key);
		}
		return this;
	}

	/**
	 * propertyKeys must not be null; keys that are absent are skipped.
	 */
	public MixpanelProperties removeProperties(ArrayList<String> propertyKeys) {
		for (String key : propertyKeys) {
			if (propertiesMap.containsKey(key)) {
				propertiesMap.remove(key);
			}
		}
		return this;
	}

}
