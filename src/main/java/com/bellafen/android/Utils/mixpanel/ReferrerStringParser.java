package com.bellafen.android.Utils.mixpanel;

import com.bellafen.android.Utils.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Splits a referrer query string such as "utm_source=mail&utm_medium=email&utm_campaign=spring"
 * into its campaign parameters.
 */
public class ReferrerStringParser {

    /**
     * A referrer holding no "=" arrives URL-encoded as a whole and is decoded before it is split;
     * otherwise each value is decoded on its own. Pairs without a key are skipped and a key
     * without "=" maps to "". Returns null for a null or blank referrer.
     */
    public HashMap<String, String> parseReferrer(String referrer) {
        if (!AppUtils.isStringDataValid(referrer)) {
            return null;
        }
        String query = referrer.trim();
        if (!query.contains("=")) {
            query = decode(query);
        }
        HashMap<String, String> referrerMap = new HashMap<>();
        for (String pair : query.split("&")) {
            int separator = pair.indexOf('=');
            String key = separator >= 0 ? pair.substring(0, separator) : pair;
            String value = separator >= 0 ? decode(pair.substring(separator + 1)) : "";
            if (AppUtils.isStringDataValid(key)) {
                referrerMap.put(key.trim(), value);
            }
        }
        return referrerMap;
    }

    private String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
