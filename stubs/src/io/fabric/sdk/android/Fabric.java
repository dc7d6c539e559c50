/*
 * Stand-in for Fabric (io.fabric.sdk.android, not served by any registry here): starts its kits,
 * which here record nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        return singleton;
    }
}
