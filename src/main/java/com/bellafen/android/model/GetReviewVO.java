/*
 * A subclass of BaseVO that adds no members, so it carries only what BaseVO defines.
 */
package com.bellafen.android.model;

public class GetReviewVO extends BaseVO {
}
