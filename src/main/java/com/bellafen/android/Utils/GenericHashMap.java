package com.bellafen.android.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A String-keyed map of untyped values, held under "values". Being a concrete class, it can be
 * named to Gson as the target type of a saved filter selection; Gson writes it as
 * {"values":{...}}, the form the search and offer filters are sent and stored in.
 */
public class GenericHashMap {

    private HashMap<String, Object> values = new HashMap<String, Object>();

    /**
     * The held map itself, so changes through it change this map.
     */
    public Map<String, Object> getMap() {
        return values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public Object put(String key, Object value) {
        return values.put(key, value);
    }

    public Object remove(String key) {
        return values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    public Set<Map.Entry<String, Object>> entrySet() {
        return values.entrySet();
    }
}
