/*
 * Declares an empty class with no fields or methods.
 */
package com.bellafen.android.Utils;

public class ReviewsDraftManager {
}
