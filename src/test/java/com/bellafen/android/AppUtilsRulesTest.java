/*
 * Checks the AppUtils behaviour its callers rely on: which text counts as blank, number parsing
 * that falls back to zero, Bundle and map conversion that drops nulls, comma joining, IST day
 * labels and expiry checks, input validators, and private file storage. Each test calls the static
 * helpers directly. Only the file test touches shared state, the application's private files, and
 * it deletes what it writes, so a rerun starts again from the missing-file case.
 */
package com.bellafen.android;

import android.content.Context;
import android.os.Bundle;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of AppUtils that its callers depend on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

    @Test
    public void blankTextIsNotData() {
        assertFalse(AppUtils.isStringDataValid(null));
        // Text made only of whitespace, including a newline, counts as blank, while spaces around
        // real content still count as data.
        assertFalse(AppUtils.isStringDataValid(" \n"));
        assertTrue(AppUtils.isStringDataValid(" 4821 "));
        // OtpVerificationFragment shows "Enter the OTP" when this is false.
        assertFalse(AppUtils.hasText("  "));
    }

    @Test
    public void textThatIsNoNumberReadsAsZero() {
        assertEquals(3, AppUtils.returnStringDataAsInteger("3"));
        // Parsing is all or nothing: a number followed by a word gives 0, not the leading 3, and
        // null also gives 0, so a caller cannot tell a real zero from bad input.
        assertEquals(0, AppUtils.returnStringDataAsInteger("3 slots"));
        assertEquals(0, AppUtils.returnStringDataAsInteger(null));
        // A delta of 0 demands the exact double, so "1499.50" must parse to 1499.5; empty text
        // falls back to 0 as in the integer case.
        assertEquals(1499.5, AppUtils.returnStringDataAsDouble("1499.50"), 0);
        assertEquals(0, AppUtils.returnStringDataAsDouble(""), 0);
    }

    @Test
    public void bundleValuesBecomeTextAndNullsAreLeftOut() {
        Bundle bundle = new Bundle();
        bundle.putInt("page", 2);
        bundle.putString("q", null);
        // Each value is turned into its string form, so the int 2 comes back as "2".
        HashMap data = AppUtils.getDataFromBundle(bundle);
        // These maps are posted as request params, where a null value fails the request.
        assertEquals("2", data.get("page"));
        assertFalse(data.containsKey("q"));
        // The round trip back to a Bundle keeps string values, so the page is read with getString
        // and not getInt.
        assertEquals("2", AppUtils.getBundleFromMap(data).getString("page"));
    }

    @Test
    public void listsAreJoinedWithCommas() {
        // Elements are joined in array order with no spaces.
        assertEquals("7,9", AppUtils.toCSV(new String[]{"7", "9"}));
        HashMap<String, Integer> priceIndex = new HashMap<>();
        // An empty map gives the empty string, not null.
        assertEquals("", AppUtils.mapToString(priceIndex));
        priceIndex.put("3", 1);
        priceIndex.put("1", 1);
        // Keys come out in ascending order, so "3" put in before "1" still yields "1,3"; the map's
        // values do not appear in the result.
        assertEquals("1,3", AppUtils.hashMapTOOrderedString(priceIndex));
    }

    @Test
    public void dayLabelsAreTheCalendarsOwnDayAndSortInDateOrder() {
        // A quarter past midnight in IST is still the previous day in UTC.
        Calendar slot = Calendar.getInstance(ZiffiApplication.IST);
        // clear() zeroes seconds and milliseconds, so the instant is exactly 00:15 IST.
        slot.clear();
        slot.set(2026, Calendar.OCTOBER, 1, 0, 15);
        // The label is taken in the calendar's own zone; formatting in UTC would give the previous
        // day here.
        String october = AppUtils.getDateRepresentation(slot);
        assertEquals("2026-10-01", october);
        slot.add(Calendar.DAY_OF_MONTH, -1);
        // Labels are zero-padded year-month-day, so plain string comparison follows date order and
        // the label one day earlier sorts first.
        assertTrue(AppUtils.getDateRepresentation(slot).compareTo(october) < 0);
    }

    @Test
    public void aNotificationExpiresAfterItsDay() {
        Calendar day = Calendar.getInstance(ZiffiApplication.IST);
        String today = AppUtils.getDateRepresentation(day);
        day.add(Calendar.DAY_OF_MONTH, -1);
        // A day that has not yet passed is still live, so today's label is accepted and
        // yesterday's counts as expired.
        assertTrue(AppUtils.compareDate(today));
        assertFalse(AppUtils.compareDate(AppUtils.getDateRepresentation(day)));
        // An empty expiry is treated as never expiring.
        assertTrue(AppUtils.compareDate(""));
    }

    @Test
    public void passwordsAndPhoneNumbersAreChecked() {
        // Six characters is the shortest accepted password, and five are refused.
        assertFalse(AppUtils.isValidPassword("12345"));
        assertTrue(AppUtils.isValidPassword("123456"));
        // A mobile number needs ten digits, so nine are refused.
        assertFalse(AppUtils.isValidMobileNumber("987654321"));
        assertTrue(AppUtils.isValidMobileNumber("9876543210"));
        assertTrue(AppUtils.isValidEmail("asha@example.com"));
        // An address with nothing after the @ is refused.
        assertFalse(AppUtils.isValidEmail("asha@"));
    }

    @Test
    public void aMissingFileReadsAsNull() {
        Context context = RuntimeEnvironment.getApplication();
        // Reading a name that was never written gives null rather than empty text or an exception.
        assertNull(AppUtils.getDataFromFile("drafts-test", context));
        AppUtils.saveDataToFile("drafts-test", "[1]", context);
        assertEquals("[1]", AppUtils.getDataFromFile("drafts-test", context));
        // The return value is the number of files removed: 1 for the saved file, then 0 once it is
        // gone.
        assertEquals(1, AppUtils.deleteFile("drafts-test", context));
        assertEquals(0, AppUtils.deleteFile("drafts-test", context));
    }
}
