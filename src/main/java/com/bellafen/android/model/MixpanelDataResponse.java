/*
 * Declares no fields or methods of its own; all it has comes from BaseVO.
 */
package com.bellafen.android.model;

public class MixpanelDataResponse extends BaseVO {
}
