/*
 * Wraps an HttpCookie with its creation time so it can go through Java serialization; the cookie
 * field is transient, and custom writeObject and readObject write and read its fields one by one
 * in a fixed order. On reading, a positive max age is shortened by the time elapsed since
 * creation.
 */
package com.bellafen.android.network;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class PersistentHttpCookie implements Serializable {
    private transient HttpCookie cookie;

    private long createdAt;

    public PersistentHttpCookie(final HttpCookie cookie, final long createdAt) {
        this.cookie = cookie;
        this.createdAt = createdAt;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    /**
     * The write order here must match readObject exactly, or stored data reads back wrongly.
     * Requires a non-null cookie.
     */
    private void writeObject(final ObjectOutputStream out) throws IOException {
        out.writeLong(createdAt);
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeBoolean(cookie.getDiscard());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeBoolean(cookie.getSecure());
        out.writeInt(cookie.getVersion());
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        createdAt = in.readLong();
        final String cookieName = (String) in.readObject();
        final String cookieValue = (String) in.readObject();
        cookie = new HttpCookie(cookieName, cookieValue);
        cookie.setComment((String) in.readObject());
        cookie.setCommentURL((String) in.readObject());
        cookie.setDiscard(in.readBoolean());
        cookie.setDomain((String) in.readObject());
        final long maxAge = in.readLong();
        // Subtracts whole elapsed seconds and restarts the clock, clamped at 0; e.g. max age 3600
        // written 600000 ms earlier becomes 3000. Zero or negative values pass through unchanged.
        if (maxAge > 0) {
            final long now = System.currentTimeMillis();
            cookie.setMaxAge(Math.max(0, maxAge - (now - createdAt) / 1000));
            createdAt = now;
        } else {
            cookie.setMaxAge(maxAge);
        }
        cookie.setPath((String) in.readObject());
        cookie.setPortlist((String) in.readObject());
        cookie.setSecure(in.readBoolean());
        cookie.setVersion(in.readInt());
    }
}
