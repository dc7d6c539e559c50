/*
 * An EditText subclass that adds no behaviour of its own; its three constructors pass straight to
 * EditText's, covering creation in code, from layout XML, and with a default style.
 */
package com.bellafen.android.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The phone number field of the login screens.
 */
public class ZiffiPhoneEditText extends EditText {

    public ZiffiPhoneEditText(Context context) {
        super(context);
    }

    public ZiffiPhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZiffiPhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
