/*
 * Robolectric tests that open the offers screen from the drawer as a logged-in user and check the
 * cards it lists, search, paging by scrolling, the path from an offer to its salon, package
 * details and booking, and the filter screen. Each test starts with AppRun.resume and
 * AppRun.drawer, then waits for a known card text before asserting, because the list is filled
 * later. Activities started from the offers screen are built through open() and kept in opened, so
 * closeScreen can tear them down. The helpers card, filter and openPackage find views by their
 * text and climb the view tree from there.
 */
package com.bellafen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bellafen.android.fragments.DealsOffersFragment;
import com.bellafen.stub.ApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Offers and deals from the drawer, run from the launcher as a logged-in user against the API
 * replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OffersTest {

    private final ApiServer server = AppRun.server();
    /**
     * Holds every controller built by open(), in start order, so closeScreen can destroy each one
     * after the test.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void closeScreen() {
        for (ActivityController<? extends Activity> controller : opened) {
            // Runs pause, stop and destroy in the order Android itself follows when tearing down a
            // resumed activity.
            controller.pause().stop().destroy();
        }
        AppRun.closeAll();
    }

    @Test
    public void drawerOffersListTheCategoriesOffersAndATypedSearchFindsOne() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Offers");
        View root = activity.getWindow().getDecorView();
        // Checks the card through a wait rather than at once, since the list is only filled once
        // the offers have loaded.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply FIRST100 while booking") != null));
        assertNotNull(AppRun.findText(root, "Hair"));
        assertNotNull(AppRun.findText(root, "Skin"));
        // A coupon's card shows its discount and no package prices.
        View coupon = card(root, "Apply FIRST100 while booking");
        // Finds "100" and "OFF" only inside this coupon's card, so the same texts on other cards
        // cannot satisfy the check.
        assertTrue(AppRun.findText(coupon, "100") != null && AppRun.findText(coupon, "OFF") != null);
        // isShown is false when the view or any of its ancestors is not visible, so hidden price
        // rows pass.
        assertFalse(coupon.findViewById(R.id.ctv_actual_price).isShown() || coupon.findViewById(R.id.ctv_base_price).isShown());
        // No spinner stays above the loaded cards, and a card shows its branch's distance.
        assertFalse(activity.findViewById(R.id.pb_loading_indicator).isShown());
        // The pattern needs one or more digits, a dot and exactly one decimal, so "2.4 km" passes
        // and "12.35 km" fails.
        assertTrue(((TextView) coupon.findViewById(R.id.tv_distance_value)).getText().toString().matches("\\d+\\.\\d km"));

        activity.findViewById(R.id.fl_toolbar_search_icon).performClick();
        AppRun.settle(1000);
        ((TextView) activity.findViewById(R.id.edt_toolbar_search)).setText("skin care");
        // Advances the paused main looper's clock by 600 ms, so tasks posted with a delay inside
        // that span run before the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") != null));
        // The FIRST100 card being gone shows that the search replaced the list rather than adding
        // to it.
        assertNull(AppRun.findText(root, "Apply FIRST100 while booking"));
    }

    @Test
    public void scrollingToTheEndOfACategoryLoadsItsNextPage() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Offers");
        View root = activity.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Nails") != null));
        ((View) AppRun.findText(root, "Nails").getParent()).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply NAILART while booking") != null));
        RecyclerView list = null;
        for (RecyclerView candidate : DealsOffersFragment.recyclerViews) {
            // The loop keeps the last list that holds the NAILART card; if no list holds it, list
            // stays null and the count check throws.
            list = AppRun.findText(candidate, "Apply NAILART while booking") != null ? candidate : list;
        }
        // The first page holds ten of the category's eleven offers; the salon's package comes next.
        assertEquals(10 + 3, list.getAdapter().getItemCount());
        // Scrolls 100 px at a time, at most 100 times (10,000 px in all), and settles 60 ms after
        // each step so the next page can arrive, stopping once the package's services show.
        for (int i = 0; i < 100 && AppRun.findText(list, "Classic Manicure, Spa Pedicure") == null; i++) {
            list.scrollBy(0, 100);
            AppRun.settle(60);
        }
        assertNotNull(AppRun.findText(list, "Classic Manicure, Spa Pedicure"));
        assertEquals(11 + 3, list.getAdapter().getItemCount());
    }

    @Test
    public void anOffersKnowMoreOpensItsSalonWhosePackageOpensTheOfferDetailsToBook() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Offers");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(activity.getWindow().getDecorView(), "Know more") != null));
        AppRun.findText(activity.getWindow().getDecorView(), "Know more").performClick();
        // getNextStartedActivity returns the intent that the Know more tap fired, and open()
        // builds that activity for real.
        Activity profile = open(shadowOf(activity).getNextStartedActivity());
        View root = profile.getWindow().getDecorView();
        assertNotNull(AppRun.findText(root, "Lotus Hair Studio"));
        assertNotNull(AppRun.findText(root, "Lovely haircut, the stylist listened carefully."));

        // The profile's package page opens the offer; its "View salon" leads back to the profile.
        openPackage(root, "Cut and Spa");
        assertEquals("Haircut - Senior Stylist, Hair Spa - Deep Conditioning",
                ((TextView) profile.findViewById(R.id.offer_details_highlights_services)).getText().toString());
        assertEquals("1500", ((TextView) profile.findViewById(R.id.offer_details_new_price)).getText().toString());
        assertEquals("2000", ((TextView) profile.findViewById(R.id.offer_details_original_price)).getText().toString());
        profile.findViewById(R.id.offer_details_address_view_salon_btn).performClick();
        // The book button and the package title are both looked up in the same profile activity,
        // so the details appear inside it and "View salon" takes them away again.
        assertTrue(AppRun.waitFor(() -> profile.findViewById(R.id.offer_details_book_btn) == null
                && AppRun.findText(root, "Cut and Spa") != null));

        openPackage(root, "Cut and Spa");
        profile.findViewById(R.id.offer_details_book_btn).performClick();
        Activity booking = open(shadowOf(profile).getNextStartedActivity());
        // The slots the replacement reckons for the package's salon and length.
        booking.findViewById(R.id.slots_listing_next).performClick();
        assertTrue(AppRun.waitFor(() -> booking.findViewById(R.id.slots_list_item_time_text) != null));
    }

    @Test
    public void theOfferFilterNarrowsTheList() throws Exception {
        Activity activity = AppRun.resume("9876543210", "secret123", null);
        AppRun.drawer(activity, "Offers");
        View root = activity.getWindow().getDecorView();
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") != null));
        // An Integer choice is clicked by its view id, and a String choice is tapped by its text.
        filter(activity, R.id.ll_gender_male);
        assertTrue(AppRun.waitFor(() -> AppRun.findText(root, "Apply GLOW20 while booking") == null
                && AppRun.findText(card(root, "Apply FIRST100 while booking"), "+1 other branch") != null));

        // Taking the wallet: FIRST100 is left at Lotus Hair Studio alone (Kothrud Grooming Co does not).
        filter(activity, "Accepts wallet payments");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(card(root, "Apply FIRST100 while booking"), "Lotus Hair Studio") != null
                && AppRun.findText(card(root, "Apply FIRST100 while booking"), "+1 other branch") == null));

        // Price level 3 (Lotus's), by saving: its package leads, priced below its services' total.
        filter(activity, "Accepts wallet payments", R.id.rl_price_index3, R.id.ll_sortby_discount);
        // Position 2 means the package card is the third item in the adapter after sorting by
        // saving.
        assertTrue(AppRun.waitFor(() -> ((RecyclerView) card(root, "Package").getParent()).getChildAdapterPosition(card(root, "Package")) == 2
                && AppRun.findText(card(root, "Apply FIRST100 while booking"), "+1 other branch") == null));
        View pkg = card(root, "Package");
        // endsWith leaves room for any currency prefix before the space, so only the amount is
        // pinned.
        assertTrue(((TextView) pkg.findViewById(R.id.ctv_base_price)).getText().toString().endsWith(" 2000"));
        assertTrue(((TextView) pkg.findViewById(R.id.ctv_actual_price)).getText().toString().endsWith(" 1500"));
        assertFalse(pkg.findViewById(R.id.tv_discount_percentage).isShown());
    }

    /** Opens the offer filter, taps the given choices (a word, or a view without one) and applies it. */
    private static void filter(Activity activity, Object... choices) {
        // Each call reopens the filter screen and waits 1000 ms before tapping, then presses apply
        // once after all choices.
        activity.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        for (Object choice : choices) {
            if (choice instanceof String) {
                AppRun.tap(activity.getWindow().getDecorView(), (String) choice);
            } else {
                // Any choice that is not a String is cast to Integer, so another type throws
                // ClassCastException here.
                activity.findViewById((Integer) choice).performClick();
            }
        }
        activity.findViewById(R.id.rl_apply_layout).performClick();
    }

    /** The shown offer card holding the given text. */
    private static View card(View root, String text) {
        // Climbs from the text to the direct child of its RecyclerView, which is the whole card; a
        // missing text throws NullPointerException.
        View view = AppRun.findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            // With no RecyclerView above the text, the climb reaches a parent that is not a View
            // and the cast throws.
            view = (View) view.getParent();
        }
        return view;
    }

    /** Builds and starts the activity the app asked for, and lets its first replies arrive. */
    private Activity open(Intent intent) throws Exception {
        // Loads the class named in the intent's component, and asSubclass fails if that class is
        // not an Activity; setup() takes it through create, start and resume.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        opened.add(controller);
        // Waits 2500 ms after setup so the new screen's first replies can arrive before the caller
        // reads it.
        AppRun.settle(2500);
        return controller.get();
    }

    /**
     * Clicks the nearest ancestor of the title that has a click listener (the title itself if it
     * has one), then waits 1500 ms for the details to show.
     */
    private static void openPackage(View root, String title) {
        View page = AppRun.findText(root, title);
        while (!page.hasOnClickListeners()) {
            page = (View) page.getParent();
        }
        page.performClick();
        AppRun.settle(1500);
    }

}
