package com.bellafen.android;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.User;
import com.bellafen.stub.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the API replacement: the host side shared by the tests
 * and ./start.
 */
public final class AppRun {

    private static ApiServer server;
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private static Application startedIn;

    private AppRun() {
    }

    /** The API replacement, started once for the whole run on a free port of 127.0.0.1. */
    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        return server;
    }

    /** Points the app's API setting at the replacement; the device gets its Android ID, as a phone has one. */
    public static void useServer() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("api_base_url", server().baseUrl()).commit();
    }

    /** Starts the launcher activity that the manifest names, with the given intent's data and extras. */
    public static ActivityController<? extends Activity> launch(Intent extra) throws ClassNotFoundException {
        if (startedIn != RuntimeEnvironment.getApplication()) {
            // Activities an earlier test left running would still hear this test's events.
            closeAll();
            startedIn = RuntimeEnvironment.getApplication();
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Intent intent = extra == null ? new Intent(main) : extra;
        intent.setClassName(pkg, launcher.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        started.add(controller);
        settle(1500);
        return controller;
    }

    /**
     * Logs in as a user already registered with the replacement, through the launcher's real phone and
     * OTP screens (with the SMS permission granted), and starts the home screen the app opens then.
     */
    public static ActivityController<? extends Activity> loginAs(String phone) throws Exception {
        useServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        Activity login = launch(null).get();
        findText(login.getWindow().getDecorView(), "Enter phone number").performClick();
        settle(200);
        ((EditText) login.findViewById(R.id.et_phone_number)).setText(phone);
        login.findViewById(R.id.btn_continue).performClick();
        if (!waitFor(() -> login.findViewById(R.id.et_otp) != null && server().lastOtp(phone) != null)) {
            throw new IllegalStateException("No OTP screen for " + phone + ":\n" + screen(login));
        }
        ((EditText) login.findViewById(R.id.et_otp)).setText(server().lastOtp(phone));
        if (!waitFor(() -> shadowOf(login).peekNextStartedActivity() != null)) {
            throw new IllegalStateException("Login of " + phone + " did not open home:\n" + screen(login));
        }
        Intent home = shadowOf(login).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup();
        started.add(controller);
        settle(1000);
        return controller;
    }

    /**
     * Starts the app as after an earlier login: a stored login type with the user's credentials
     * makes the launcher's splash log in again, then the screen it starts (home, or the route of
     * the given link) is set up.
     */
    public static Activity resume(String phone, String password, String link) throws Exception {
        useServer();
        ZiffiApplication.setLastLoginType("ziffi");
        User.getInstance().setEmail(phone);
        User.getInstance().setPassword(password);
        final ActivityController<? extends Activity> splash = launch(link == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        if (!waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null)) {
            throw new IllegalStateException("The splash opened nothing:\n" + screen(splash.get()));
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        splash.pause().stop().destroy();
        started.remove(splash);
        Activity screen = open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        settle(1500);
        return screen;
    }

    /** Sets up the given screen as Android starts it; closeAll closes it with the others. */
    public static Activity open(Class<? extends Activity> type, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Takes the given screen to the background and back, as Android does when the user leaves the app and returns. */
    public static void restart(Activity activity) {
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /**
     * Stops and destroys the activities that launch, loginAs, resume and open started, so that their screens stop
     * hearing the app's events (the event bus outlives a test). launch does it for an earlier test's.
     */
    public static void closeAll() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
    }

    /** Lets the main looper run for a while, so that replies from the API replacement are delivered. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Runs the main looper with its clock moving, frames included, so that layout passes, animations
     * and replies all happen.
     */
    public static void pump(long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            idle();
            sleep(20);
        }
    }

    /** Lets the main looper run until the condition holds, at most thirty seconds, as a busy machine can be slow to answer. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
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

    /**
     * Runs the main looper's tasks that are due, as ShadowLooper.idle() does, while its clock moves on by a
     * second at most: each frame drawn moves the clock on, and a screen that asks for frames for as long as
     * it is shown (an upload's progress row in ReviewAdapter) would keep idle() from ever returning.
     */
    private static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long until = SystemClock.uptimeMillis() + 1000; !main.isIdle() && SystemClock.uptimeMillis() < until; ) {
            main.runOneTask();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The page at the given address, as a web view or browser loads it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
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

    /**
     * Taps the shown text as a finger does: the tap goes to the nearest clickable view that holds it, or, for
     * the label beside an image button, to the button it labels.
     */
    public static void tap(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        if (view.getLabelFor() != View.NO_ID) {
            view = ((View) view.getParent()).findViewById(view.getLabelFor());
        }
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Opens the screen's drawer, as its toolbar button does, and taps the shown row that reads the word. The drawer's
     * slide needs frames drawn, which Robolectric does not draw: it is opened and closed again at once.
     */
    public static void drawer(Activity activity, String word) {
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        settle(100);
        tap(activity.findViewById(R.id.navigation_drawer), word);
        drawer.closeDrawer(GravityCompat.START, false);
        settle(100);
    }

    /** Opens the services lists' rows with their "Show / hide services" in turn until the given service shows. */
    public static boolean showService(View root, String service) {
        if (root.getId() == R.id.service_list) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; findText(root, service) == null && i < list.getChildCount(); i++) {
                View header = list.getChildAt(i).findViewById(R.id.services_top_layout);
                if (header != null) {
                    header.performClick();
                    settle(800);
                }
            }
        }
        boolean shown = findText(root, service) != null;
        for (int i = 0; !shown && root.getId() != R.id.service_list && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            shown = showService(((ViewGroup) root).getChildAt(i), service);
        }
        return shown;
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
