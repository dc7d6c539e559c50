package com.bellafen.android.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.model.CityVO;
import com.bellafen.android.model.LocationInstance;
import com.bellafen.android.model.LocationObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers shared across the app: string and number checks, bundle and map conversions,
 * private file storage, date labels, validation and a few view helpers.
 */
public final class AppUtils {

    /**
     * Preference keys holding whether a review text on the salon profile is shown in full. Slots
     * 1 and 2 are the salon's reviews, slot 3 is the user's own review.
     */
    public static final String SALON_REVIEW1_ELONGATED = "salon_review1_elongated";
    public static final String SALON_REVIEW2_ELONGATED = "salon_review2_elongated";
    public static final String SALON_MY_REVIEW_ELONGATED = "salon_my_review_elongated";

    /**
     * Line count a resizable text goes back to when "Less" is tapped.
     */
    private static final int COLLAPSED_LINES = 5;

    private AppUtils() {
    }

    /**
     * True for a non-null string holding something other than whitespace.
     */
    public static boolean isStringDataValid(String data) {
        return data != null && data.trim().length() > 0;
    }

    /**
     * True when the field holds some text. A blank field gives false.
     */
    public static boolean hasText(String data) {
        return isStringDataValid(data);
    }

    /**
     * Copies every argument into a map of Strings, keyed as in the bundle. Null values are left
     * out, and other values are stored as their toString text.
     */
    public static HashMap getDataFromBundle(Bundle bundle) {
        HashMap<String, String> data = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    data.put(key, value.toString());
                }
            }
        }
        return data;
    }

    /**
     * The reverse of getDataFromBundle: each non-null value is put as its toString text.
     */
    public static Bundle getBundleFromMap(HashMap map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Object entry : map.entrySet()) {
                Map.Entry mapEntry = (Map.Entry) entry;
                if (mapEntry.getKey() != null && mapEntry.getValue() != null) {
                    bundle.putString(mapEntry.getKey().toString(), mapEntry.getValue().toString());
                }
            }
        }
        return bundle;
    }

    /**
     * Text that is not a whole number, or null, reads as 0.
     */
    public static int returnStringDataAsInteger(String data) {
        if (isStringDataValid(data)) {
            try {
                return Integer.parseInt(data.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Text that is not a whole number, or null, reads as 0.
     */
    public static long returnStringDataAsLong(String data) {
        if (isStringDataValid(data)) {
            try {
                return Long.parseLong(data.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Text that is not a number, or null, reads as 0.
     */
    public static double returnStringDataAsDouble(String data) {
        if (isStringDataValid(data)) {
            try {
                return Double.parseDouble(data.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Joins the values with commas and no spaces, so {"7", "9"} gives "7,9". An empty array gives
     * "".
     */
    public static String toCSV(String[] values) {
        StringBuilder builder = new StringBuilder();
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Joins the keys of the map with commas, in the map's own order. An empty map gives "".
     */
    public static String mapToString(HashMap map) {
        if (map == null) {
            return "";
        }
        return toCSV((String[]) map.keySet().toArray(new String[map.size()]));
    }

    /**
     * Like mapToString, with the keys sorted first, so {"3", "1"} gives "1,3".
     */
    public static String hashMapTOOrderedString(HashMap map) {
        if (map == null) {
            return "";
        }
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        return toCSV(keys.toArray(new String[keys.size()]));
    }

    /**
     * Reads a file from the app's private storage. Returns null when the file does not exist or
     * cannot be read.
     */
    public static String getDataFromFile(String fileName, Context context) {
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces the whole content of a file in the app's private storage.
     */
    public static void saveDataToFile(String fileName, String data, Context context) {
        FileOutputStream outputStream = null;
        try {
            outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.write(data.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns 1 when the file was deleted, 0 when there was nothing to delete.
     */
    public static int deleteFile(String fileName, Context context) {
        return context.deleteFile(fileName) ? 1 : 0;
    }

    /**
     * The calendar's day as "yyyy-MM-dd" in the calendar's own time zone, so the labels sort as
     * text in date order. No calendar (a day without slots) gives null.
     */
    public static String getDateRepresentation(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        return String.format(Locale.US, "%04d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Formats a date given with a 1-based month for display, for example (5, 3, 1990) gives
     * "05 Mar 1990".
     */
    public static String getStandardDateFormat(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance(ZiffiApplication.IST);
        calendar.clear();
        calendar.set(year, month - 1, day);
        return ZiffiApplication.getDateTimeFormatter("dd MMM yyyy").format(calendar.getTime());
    }

    /**
     * True while the "yyyy-MM-dd" expiry date is today or later. A missing or unreadable date
     * never expires.
     */
    public static boolean compareDate(String expiryDate) {
        if (!isStringDataValid(expiryDate)) {
            return true;
        }
        try {
            Date expiry = ZiffiApplication.getDateTimeFormatter(ZiffiApplication.DATE_FORMAT_MYSQL_DATE).parse(expiryDate.trim());
            Calendar today = Calendar.getInstance(ZiffiApplication.IST);
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            return !expiry.before(today.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * At least 6 characters.
     */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6;
    }

    public static boolean isValidEmail(String email) {
        return isStringDataValid(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Exactly 10 digits.
     */
    public static boolean isValidMobileNumber(String mobileNumber) {
        return mobileNumber != null && mobileNumber.trim().matches("[0-9]{10}");
    }

    /**
     * The city of the location the user picked, carrying the given coordinates. The name is null
     * when no location has been picked yet.
     */
    public static CityVO getCityVO(String coordinates) {
        CityVO cityVO = new CityVO();
        cityVO.setCoordinate(coordinates);
        LocationObject location = LocationInstance.getInstance().getSelectedLocation();
        if (location != null) {
            cityVO.setName(location.getCity());
        }
        return cityVO;
    }

    /**
     * Downloads and decodes an image. Blocks, so it is only called off the main thread. Returns
     * null when the image cannot be fetched or decoded.
     */
    public static Bitmap LoadImageFromWebOperations(String url) {
        InputStream inputStream = null;
        try {
            inputStream = new URL(url).openStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Converts a JSON object into nested maps: objects become HashMaps, arrays become ArrayLists
     * and other values are kept as they are.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, jsonToValue(json.get(key)));
        }
        return map;
    }

    private static Object jsonToValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return jsonToMap((JSONObject) value);
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(jsonToValue(array.get(i)));
            }
            return list;
        }
        return value;
    }

    public static void showSoftKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Cuts the text to maxLine lines and ends it with a tappable expandText link; a maxLine of -1
     * shows the whole text with the link. Tapping "More" shows the whole text with "Less", and
     * "Less" cuts it again. The state is kept in the preference of reviewSlot (1 and 2 for the
     * salon's reviews, 3 for the user's own, any other value keeps nothing). The text must be set
     * before the call; a text that already fits is left as it is.
     */
    public static void makeTextViewResizable(final TextView textView, final int maxLine, final String expandText,
                                             final boolean viewMore, final int reviewSlot) {
        final CharSequence fullText = textView.getText();
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (textView.getLayout() == null) {
                    return;
                }
                SpannableStringBuilder shownText;
                if (maxLine > 0) {
                    if (textView.getLineCount() <= maxLine) {
                        return;
                    }
                    // Room is left on the last line for the dots and the link.
                    int lineEnd = textView.getLayout().getLineEnd(maxLine - 1);
                    int cut = Math.max(0, lineEnd - expandText.length() - 4);
                    shownText = new SpannableStringBuilder(fullText.subSequence(0, cut)).append("... ");
                } else {
                    shownText = new SpannableStringBuilder(fullText).append(" ");
                }
                int linkStart = shownText.length();
                shownText.append(expandText);
                shownText.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        setReviewElongated(reviewSlot, viewMore);
                        textView.setText(fullText);
                        if (viewMore) {
                            makeTextViewResizable(textView, -1, "Less", false, reviewSlot);
                        } else {
                            makeTextViewResizable(textView, COLLAPSED_LINES, "More", true, reviewSlot);
                        }
                    }
                }, linkStart, shownText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(shownText, TextView.BufferType.SPANNABLE);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        });
    }

    private static void setReviewElongated(int reviewSlot, boolean elongated) {
        if (reviewSlot == 1) {
            ZiffiApplication.setBooleanZiffiPreference(SALON_REVIEW1_ELONGATED, elongated);
        } else if (reviewSlot == 2) {
            ZiffiApplication.setBooleanZiffiPreference(SALON_REVIEW2_ELONGATED, elongated);
        } else if (reviewSlot == 3) {
            ZiffiApplication.setBooleanZiffiPreference(SALON_MY_REVIEW_ELONGATED, elongated);
        }
    }
}
