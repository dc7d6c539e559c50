/*
 * Adds nothing to BaseVO; it exists only as a distinct type.
 */
package com.bellafen.android.model;

public class DeleteReviewImageResponseVO extends BaseVO {
}
