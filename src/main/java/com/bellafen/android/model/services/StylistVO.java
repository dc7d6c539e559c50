package com.bellafen.android.model.services;

/**
 * Empty: it has no fields or methods, so instances carry no data.
 */
public class StylistVO {
}
