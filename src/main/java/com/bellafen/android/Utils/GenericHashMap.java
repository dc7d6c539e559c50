package com.bellafen.android.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * A String-keyed map of untyped values. Being a concrete class, it can be named to Gson as the
 * target type of a saved filter selection.
 */
public class GenericHashMap extends HashMap<String, Object> {

    /**
     * This map itself, seen as a plain Map, so changes through it change this map.
     */
    public Map<String, Object> getMap() {
        return this;
    }
}
