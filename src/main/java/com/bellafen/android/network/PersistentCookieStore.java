package com.bellafen.android.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Cookie store that keeps its cookies in shared preferences, grouped by host.
 */
public class PersistentCookieStore implements CookieStore {

    /**
     * The preferences file is named after this class's fully qualified name, so renaming or moving
     * the class leaves earlier cookies unread.
     */
    private static final String prefsName = PersistentCookieStore.class.getName();

    private final SharedPreferences prefs;

    /**
     * Keys are host-only URIs from toHostUri, and a null key is possible. Each key is persisted as
     * "cookie_" + key, holding comma-joined hex entries. All keys are listed together,
     * comma-joined, under "names".
     */
    private final Map<URI, List<HttpCookie>> cookies;

    private static PersistentCookieStore instance;

    private PersistentCookieStore(final Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        cookies = new HashMap<>();

        // Loads any previous cookies from shared preferences.
        final String names = prefs.getString("names", null);
        if (names != null) {
            // Hex entries never contain commas, so splitting on "," recovers each encoded cookie
            // exactly.
            for (final String name : TextUtils.split(names, ",")) {
                final String[] encodedCookies = TextUtils.split(prefs.getString("cookie_" + name, ""), ",");
                if (encodedCookies != null) {
                    for (final String encodedCookie : encodedCookies) {
                        final HttpCookie decodedCookie = decodeCookie(encodedCookie);
                        // An entry that fails to decode comes back null and is skipped, so one bad
                        // entry does not stop the rest from loading.
                        if (decodedCookie != null) {
                            final URI uri = URI.create(name);
                            List<HttpCookie> targetCookies = new ArrayList<>();
                            if (cookies.containsKey(uri)) {
                                targetCookies = cookies.get(uri);
                            }
                            targetCookies.add(decodedCookie);
                            cookies.put(uri, targetCookies);
                        }

                    }
                }
            }
        }
    }

    /**
     * The first context passed builds the store, and later arguments are ignored. This method is
     * not synchronized, so concurrent first calls can each build a store.
     */
    public static PersistentCookieStore getInstance(final Context context) {
        if (instance == null) {
            instance = new PersistentCookieStore(context);
        }
        return instance;
    }

    private URI toHostUri(final URI uri) {
        URI hostUri = null;
        if (uri != null) {
            try {
                hostUri = new URI("http", uri.getHost(), null, null);
            } catch (final URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return hostUri;
    }

    /**
     * Always two uppercase digits per byte, so the output is twice the input length. For example,
     * {0x0A, 0xFF} gives "0AFF".
     */
    private String toHex(final byte[] bytes) {

        final StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (final byte b : bytes) {
            final int v = b & 0xFF;          // byte to integer
            if (v < 16) {                    // zero pad to two hex digits
                stringBuilder.append('0');
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        return stringBuilder.toString().toUpperCase(Locale.US);
    }

    /**
     * Expects the even-length hex that toHex produces. "0AFF" gives {0x0A, (byte) 0xFF}. An empty
     * string gives an empty array; ObjectInputStream then fails with an IOException and
     * decodeCookie returns null.
     */
    private byte[] fromHex(final String hex) {

        final int len = hex.length();
        final byte[] bytes = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {

            final int value = (Character.digit(hex.charAt(i), 16) << 4)
                    + Character.digit(hex.charAt(i + 1), 16);              // two hex digits make one byte

            bytes[i / 2] = (byte) value;
        }
        return bytes;
    }

    private String encodeCookie(final HttpCookie cookie) {

        if (cookie == null) {
            return null;
        }

        // Encodes a cookie into a string (by serialization and hex conversion).
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream outputStream = new ObjectOutputStream(os);
            // The cookie is wrapped because HttpCookie is not Serializable. The current time is
            // stamped on every encode, so re-encoding refreshes createdAt.
            outputStream.writeObject(new PersistentHttpCookie(cookie, (new Date()).getTime()));
        } catch (final IOException e) {
            e.printStackTrace();
            return null;
        }

        return toHex(os.toByteArray());
    }

    /**
     * Returns null on any IOException or ClassNotFoundException. The cast assumes the format
     * written by encodeCookie.
     */
    private HttpCookie decodeCookie(final String encodedCookie) {

        // Decodes a cookie from a string (by Hex conversion and deserialization).
        final byte[] bytes = fromHex(encodedCookie);
        final ByteArrayInputStream is = new ByteArrayInputStream(bytes);

        HttpCookie cookie = null;
        try {
            final ObjectInputStream ois = new ObjectInputStream(is);
            cookie = ((PersistentHttpCookie) ois.readObject()).getCookie();
        } catch (final IOException e) {
            e.printStackTrace();
        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        }

        return cookie;
    }

    /**
     * Add a cookie to the persistent store
     *
     * @param inputUri the {@code URI} to associate the cookie with; only its
     *                 host is used.
     * @param cookie   the {@code HttpCookie} to be added; ignored if {@code null}
     */
    @Override
    public synchronized void add(final URI inputUri, final HttpCookie cookie) {

        if (cookie == null) {
            return;
        }

        // Only the host matters. A cookie added under an https URI lands in the same bucket as one
        // added under http.
        final URI uri = toHostUri(inputUri);

        List<HttpCookie> targetCookies = cookies.get(uri);
        if (targetCookies == null)
            targetCookies = new ArrayList<>();
        else
            targetCookies.remove(cookie);

        targetCookies.add(cookie);
        cookies.put(uri, targetCookies);

        final String[] encodedCookieStrings = new String[targetCookies.size()];
        for (int i = 0; i < encodedCookieStrings.length; i++) {
            encodedCookieStrings[i] = encodeCookie(targetCookies.get(i));
        }
        // "names" is rebuilt from every in-memory key, and the host's whole list is re-encoded.
        // commit() writes synchronously on the calling thread.
        final SharedPreferences.Editor editor = prefs.edit().putString("names", TextUtils.join(",", cookies.keySet()));
        editor.putString("cookie_" + uri, TextUtils.join(",", encodedCookieStrings)).commit();
    }

    /**
     * Remove a cookie from store
     *
     * @param inputUri the {@code URI} this cookie is associated to; only its
     *                 host is used.
     * @param cookie   the {@code HttpCookie} to be removed; if {@code null},
     *                 nothing is removed.
     * @return {@code true} if this store contained the specified cookie.
     */
    @Override
    public synchronized boolean remove(final URI inputUri, final HttpCookie cookie) {
        if (cookie == null) {
            return false;
        }
        final URI uri = toHostUri(inputUri);
        final List<HttpCookie> targetsCookies = cookies.get(uri);
        boolean removed = false;
        if (targetsCookies != null) {
            // Persisted entries are filtered by name and domain only, while the in-memory removal
            // below uses HttpCookie.equals. Preferences are touched only when the host has an
            // in-memory list.
            final String[] encodedCookies = TextUtils.split(prefs.getString("cookie_" + uri, ""), ",");
            final List<String> newEncodedCookies = new ArrayList<>();
            for (final String encodedCookie : encodedCookies) {
                final HttpCookie decodedCookie = decodeCookie(encodedCookie);
                if (!(decodedCookie.getName().equals(cookie.getName()) && decodedCookie.getDomain().equals(cookie.getDomain()))) {
                    newEncodedCookies.add(encodeCookie(decodedCookie));
                }
            }
            prefs.edit().putString("cookie_" + uri, TextUtils.join(",", newEncodedCookies)).commit();
            removed = targetsCookies.remove(cookie);
        }

        return removed;
    }

    /**
     * Remove all cookies from store
     *
     * @return {@code true} if this store contained any cookies.
     */
    @Override
    public synchronized boolean removeAll() {
        final SharedPreferences.Editor editor = prefs.edit();
        // All host entries and the index go out in one commit.
        for (final URI uri : cookies.keySet()) {
            editor.remove("cookie_" + uri);
        }
        editor.remove("names");
        editor.commit();
        // True whenever any host key exists, even one whose list is empty.
        final boolean result = !cookies.isEmpty();
        cookies.clear();
        return result;
    }

    /**
     * Get cookies associated with given URI.
     * @param inputUri the {@code URI} to associate the cookie with
     * @return immutable list of cookies associated with this URI
     */
    @Override
    public synchronized List<HttpCookie> get(final URI inputUri) {

        if (inputUri == null) {
            // A null URI gives null rather than an empty list.
            return null;
        }

        final URI uri = toHostUri(inputUri);
        final List<HttpCookie> validateCookies = new ArrayList<>();
        final List<HttpCookie> targetCookies = cookies.get(uri);

        // Add the cookies stored for this host first
        if (targetCookies != null) {

            final Iterator<HttpCookie> it = targetCookies.iterator();
            while (it.hasNext()) {

                final HttpCookie cookie = it.next();

                if (cookie.hasExpired()) {
                    // Expired cookies are dropped from memory only. Their persisted entries stay
                    // in preferences until that host is rewritten.
                    it.remove();
                    continue;

                } else {
                    validateCookies.add(cookie);
                }
            }
        }

        // Then add cookies stored for other hosts whose domain matches this host
        for (final Map.Entry<URI, List<HttpCookie>> entry : cookies.entrySet()) {

            if (uri.equals(entry.getKey())) {
                continue;
            }

            final Iterator<HttpCookie> it = entry.getValue().iterator();

            while (it.hasNext()) {

                final HttpCookie cookie = it.next();

                if (HttpCookie.domainMatches(cookie.getDomain(), uri.getHost())) {

                    if (cookie.hasExpired()) {
                        it.remove();
                        continue;
                    } else {
                        // Uses HttpCookie.equals, so a cookie equal to one from the host's own
                        // bucket is not repeated.
                        if (!validateCookies.contains(cookie))
                            validateCookies.add(cookie);
                    }
                }
            }
        }
        // The list is read-only, but its elements are the stored HttpCookie instances themselves.
        return Collections.unmodifiableList(validateCookies);
    }

    /**
     * Get all not-expired cookies in store.
     * @return immutable list of not-expired cookies.
     */
    @Override
    public synchronized List<HttpCookie> getCookies() {

        // Order follows HashMap iteration, not insertion. Duplicates across hosts are collapsed by
        // HttpCookie.equals.
        final List<HttpCookie> validateCookies = new ArrayList<>();

        for (final List<HttpCookie> targetCookies : cookies.values()) {
            final Iterator<HttpCookie> it = targetCookies.iterator();

            while (it.hasNext()) {
                final HttpCookie cookie = it.next();
                if (cookie.hasExpired()) {
                    it.remove();
                    continue;

                } else if (!validateCookies.contains(cookie)) {
                    validateCookies.add(cookie);
                }
            }
        }

        return Collections.unmodifiableList(validateCookies);
    }

    /**
     * Get all URIs that have cookies stored for them.
     * <p>
     * A {@code null} URI is not returned.
     *
     * @return immutable list of URIs.
     */
    @Override
    public synchronized List<URI> getURIs() {
        final List<URI> uris = new ArrayList<>(cookies.keySet());
        // A null key exists when toHostUri returned null for an added cookie.
        uris.remove(null);
        return Collections.unmodifiableList(uris);
    }
}
