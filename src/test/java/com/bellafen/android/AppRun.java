package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the API replacement: the host side shared by the tests
 * and ./start.
 */
public final class AppRun {

    private static ApiServer server;

    private AppRun() {
    }

    /** The API replacement, started once for the whole run on a free port of 127.0.0.1. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        return server;
    }

    /** Points the app's API setting at the replacement, on a device that has an id as phones do. */
    public static void useServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", server().baseUrl()).commit();
    }

    /** Starts the launcher activity that the manifest names, with the given intent's data and extras. */
    public static ActivityController<? extends Activity> launch(Intent extra) throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Intent intent = extra == null ? new Intent(main) : extra;
        intent.setClassName(pkg, launcher.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        settle(1500);
        return controller;
    }

    /** Lets the main looper run for a while, so that replies from the API replacement are delivered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the main looper run until the condition holds, at most ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
            } catch (Exception e) {
                // not there yet
            }
            sleep(20);
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first shown view whose text (or hint) equals the given text, ignoring case. */
    public static View findText(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView) {
            TextView tv = (TextView) root;
            if (text.equalsIgnoreCase(tv.getText().toString().trim())
                    || (tv.getHint() != null && text.equalsIgnoreCase(tv.getHint().toString().trim()))) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Each shown view of the window: its id, class, and text or hint. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        describe(activity.getWindow().getDecorView(), 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + Integer.toHexString(view.getId());
            }
        }
        String text = "";
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            text = tv.getText().toString();
            if (text.isEmpty() && tv.getHint() != null) {
                text = "(hint) " + tv.getHint();
            }
        }
        boolean named = !id.isEmpty() || !text.isEmpty();
        if (named || view instanceof EditText) {
            for (int i = 0; i < depth; i++) {
                out.append("  ");
            }
            out.append(id.isEmpty() ? "-" : id).append("  ").append(view.getClass().getSimpleName());
            if (!text.isEmpty()) {
                out.append("  \"").append(text.replace('\n', ' ')).append('"');
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), named ? depth + 1 : depth, out);
            }
        }
    }
}
