/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.bellafen.android.model;

public class Appointment {
}
