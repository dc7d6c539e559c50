/*
 * Lazily builds one Volley request queue and one image loader on top of it. The first
 * getRequestQueue call installs a default CookieManager backed by the persistent cookie store,
 * which accepts all cookies, so HttpURLConnection requests share stored cookies. That call also
 * adds a URL rewriter for API hosts. getInstance's constructor then reuses the queue for the image
 * loader, which has a small in-memory bitmap cache.
 */
package com.bellafen.android.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.regex.Matcher;

public class VolleyManager {
    private static VolleyManager instance;
    private static RequestQueue requestQueue;
    private static Context context;
    private ImageLoader imageLoader;

    private VolleyManager(Context context) {
        // Stored in a static field, though the queue and cookie store use ZiffiApplication's
        // context instead.
        this.context = context;
        requestQueue = getRequestQueue();

        imageLoader = new ImageLoader(requestQueue,
                new ImageLoader.ImageCache() {

                    // Holds at most 20 bitmaps, counted per entry since sizeOf is not overridden.
                    // The least recently used bitmap is evicted first.
                    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                    @Override
                    public void putBitmap(String key, Bitmap bitmap) {
                        cache.put(key, bitmap);
                    }

                    @Override
                    public Bitmap getBitmap(String key) {
                        return cache.get(key);
                    }
                });
    }

    public static synchronized VolleyManager getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyManager(context);
        }
        return instance;
    }

    /**
     * Installs the global cookie handler before building the queue, so requests through it read
     * and write the persistent store. This runs only on the first call.
     */
    public static RequestQueue getRequestQueue() {
        if (requestQueue == null) {

            CookieHandler.setDefault(new CookieManager(
                    PersistentCookieStore.getInstance(ZiffiApplication.getZiffiApplicationContext()), CookiePolicy.ACCEPT_ALL));
            // The API setting "api_base_url", when set, replaces the API host in every URL.
            requestQueue = Volley.newRequestQueue(ZiffiApplication.getZiffiApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    String apiBaseUrl = ZiffiApplication.getZiffiStringPreferences("api_base_url");
                    // Only a leading match of either host is replaced, and quoteReplacement keeps
                    // any $ or backslash in the preference literal. An unset or invalid preference
                    // leaves the URL unchanged.
                    return !AppUtils.isStringDataValid(apiBaseUrl) ? originalUrl : originalUrl.replaceFirst("^(https://www\\.service\\.example|http://stats\\.service\\.example)", Matcher.quoteReplacement(apiBaseUrl));
                }
            }));
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return this.imageLoader;
    }
}
