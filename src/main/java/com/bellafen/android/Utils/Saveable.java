/*
 * Contract for objects that write their state into an Android Bundle and read it back.
 */
package com.bellafen.android.Utils;

import android.os.Bundle;

public interface Saveable {
    void saveInstanceState(Bundle state);
    void restoreInstanceState(Bundle state);
}
