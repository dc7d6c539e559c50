/*
 * Drives the logged-in home screen under Robolectric and checks which salon names appear in the
 * window's views. Each test places the device at the same coordinates and logs in. It then either
 * types into the toolbar search or hands the home fragment a search link. The helpers at the
 * bottom work as a chain: applyFilter opens the filter screen and picks a choice, then presses
 * Apply through tapOnScreen, which scrolls a view into sight before clicking it. Results are
 * polled with AppRun.waitFor instead of being read once.
 */
package com.bellafen.android;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.activity.SearchActivity;
import com.bellafen.android.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.bellafen.android.HomeLocationTest.logIn;
import static com.bellafen.android.HomeLocationTest.placeDevice;
import static com.bellafen.android.HomeLocationTest.tap;
import static com.bellafen.android.HomeLocationTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching salons from the home screen: suggestions for typed text, the salon list they lead to,
 * the filter screen narrowing, widening and sorting that list, and the list's next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WorkerThreadFilter.class)
public class SalonSearchTest {

    /**
     * The tall w400dp-h2400dp screen differs from the phone-sized default used in the next test,
     * where the filter must scroll to reach its price levels.
     */
    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void aTypedSuggestionListsTheSalonsAndTheFilterNarrowsAndSortsThem() throws Exception {
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        ((BaseActivity) home).mToolbarSearchIcon.performClick();
        AppRun.settle(1000);
        type((EditText) home.findViewById(R.id.edt_toolbar_search), "hair");
        // Tapping the suggestion, not the typed word, is what opens the salon list for the Haircut
        // service.
        tap(home, "Haircut");
        assertTrue(AppRun.waitFor(() -> shown(home, "Lotus Hair Studio") && shown(home, "Baner Beauty Lounge")));
        // The title carries the chosen service in capitals followed by "IN", and the subtitle
        // carries the area name.
        assertEquals("HAIRCUT IN", ((BaseActivity) home).getToolBarTitle().getText().toString());
        assertEquals("Koregaon Park", ((BaseActivity) home).getToolBarSubtitle().getText().toString());
        assertTrue(shown(home, "45 mins"));

        // Back from a salon's profile, which hides the app bar, the list shows its title and filter again.
        tap(home, "Salon details");
        tap(home, "View salon profile");
        // The profile opens inside the same activity, since its provider_name view is looked up
        // through home.
        assertTrue(AppRun.waitFor(() -> ((BaseActivity) home).findViewById(R.id.provider_name) != null));
        assertTrue(((BaseActivity) home).getAppBar().getVisibility() != View.VISIBLE);
        home.onBackPressed();
        AppRun.settle(1000);
        assertTrue(((BaseActivity) home).getToolBarTitle().isShown() && home.findViewById(R.id.fl_toolbar_filter).isShown());
        assertEquals("HAIRCUT IN", ((BaseActivity) home).getToolBarTitle().getText().toString());

        // Selecting the second price level leaves only Baner Beauty Lounge in the list.
        applyFilter(home, R.id.rel_filter_second_price_index);
        assertTrue(AppRun.waitFor(() -> shown(home, "Baner Beauty Lounge") && !shown(home, "Lotus Hair Studio")));

        // Applying the same level again deselects it, so both salons return. One apply narrows the
        // list to Baner, and the second brings Lotus back.
        applyFilter(home, R.id.rel_filter_second_price_index);
        assertTrue(AppRun.waitFor(() -> shown(home, "Baner Beauty Lounge") && shown(home, "Lotus Hair Studio")));
        // findViewById returns the first salon_name in the view tree, which is the top row, so
        // Lotus heads the default order.
        assertEquals("Lotus Hair Studio", ((TextView) home.findViewById(R.id.salon_name)).getText().toString());

        // Sorting by cost puts Baner Beauty Lounge in the top row instead of Lotus.
        applyFilter(home, "Cost");
        assertTrue(AppRun.waitFor(() -> "Baner Beauty Lounge".equals(((TextView) home.findViewById(R.id.salon_name)).getText().toString())));

        // For men, then with air conditioning: Kothrud Grooming Co, whose profile shows none, drops out.
        applyFilter(home, "Male");
        assertTrue(AppRun.waitFor(() -> shown(home, "Kothrud Grooming Co") && shown(home, "Lotus Hair Studio")));
        // This filter change is made by hand: the tap on "Air conditioning" goes through
        // HomeLocationTest.tap, and Apply through AppRun.tap on the decor view.
        home.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        tap(home, "Air conditioning");
        AppRun.tap(home.getWindow().getDecorView(), "Apply");
        assertTrue(AppRun.waitFor(() -> !shown(home, "Kothrud Grooming Co") && shown(home, "Lotus Hair Studio")));
    }

    /**
     * Runs on the default screen size, unlike the first test's tall screen.
     */
    @Test
    public void aSearchMatchingNothingSaysSo() throws Exception {
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        ((BaseActivity) home).mToolbarSearchIcon.performClick();
        AppRun.settle(1000);
        type((EditText) home.findViewById(R.id.edt_toolbar_search), "zebra");
        // An unmatched term shows a message instead of suggestions.
        assertTrue(AppRun.waitFor(() -> shown(home, "No matches found")));

        // On a phone-sized screen the filter scrolls to its price levels, which run 1 to 4; no haircut salon is at the fourth.
        type((EditText) home.findViewById(R.id.edt_toolbar_search), "hair");
        tap(home, "Haircut");
        assertTrue(AppRun.waitFor(() -> shown(home, "Lotus Hair Studio")));
        // Passing the fourth row's id routes the tap through tapOnScreen. Its scroll and
        // visibility assertion fail the test if the row cannot be brought on screen.
        applyFilter(home, R.id.rel_filter_fourth_price_index);
        assertTrue(AppRun.waitFor(() -> shown(home, "No salons found")));
        // The filter is reopened only to measure the layout of its price rows.
        home.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        int[] levels = {R.id.rel_filter_first_price_index, R.id.rel_filter_second_price_index,
                R.id.rel_filter_third_price_index, R.id.rel_filter_fourth_price_index};
        // Compares each row with the one before it. With four ids that makes three checks (1 above
        // 2, 2 above 3, 3 above 4), so the levels run top to bottom in order.
        for (int i = 1; i < levels.length; i++) {
            assertTrue(home.findViewById(levels[i - 1]).getTop() < home.findViewById(levels[i]).getTop());
        }
    }

    @Test
    @Config(qualifiers = "w400dp-h700dp")
    public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception {
        placeDevice(18.5365, 73.8935);
        Activity home = logIn();
        ((HomeFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT"))
                .onDataReceived("bellafen://open?intent=search&q=Gel%20Nail%20Art");
        // The fragment only requests the start of SearchActivity. The test builds that activity
        // itself from the intent Robolectric recorded.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity list = screen.get();
        RecyclerView salons = (RecyclerView) list.findViewById(R.id.salon_list);
        assertTrue(AppRun.waitFor(() -> shown(list, "Nail Theory")));
        // The size of the first page is kept so the assertion below can detect growth.
        int firstPage = salons.getAdapter().getItemCount();

        // Scrolling to the last loaded row is what must trigger loading of more rows.
        salons.scrollToPosition(firstPage - 1);
        assertTrue(AppRun.waitFor(() -> salons.getAdapter().getItemCount() > firstPage));
        // A RecyclerView binds only rows near the visible area, so the new last row is scrolled to
        // before its text is looked for.
        salons.scrollToPosition(salons.getAdapter().getItemCount() - 1);
        assertTrue(AppRun.waitFor(() -> shown(list, "Buff and Shine")));

        // The filter comes back when the screen turns.
        list.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        // recreate() rebuilds the activity as a configuration change does, and the filter must be
        // open again afterwards.
        screen.recreate();
        AppRun.settle(1000);
        assertTrue(screen.get().findViewById(R.id.rel_filter_first_price_index).isShown());
    }

    /** Opens the filter screen, taps one of its choices (its word, or a price level's row) and applies the filter. */
    private static void applyFilter(Activity activity, Object choice) {
        activity.findViewById(R.id.fl_toolbar_filter).performClick();
        AppRun.settle(1000);
        View root = activity.getWindow().getDecorView();
        // A String choice is found by its text, and any other choice is cast to an Integer view
        // id.
        tapOnScreen(choice instanceof String ? AppRun.findText(root, (String) choice) : activity.findViewById((Integer) choice));
        AppRun.pump(500);
        tapOnScreen(AppRun.findText(root, "Apply"));
        AppRun.settle(500);
    }

    /** Scrolls to the view as a finger does, checks that it shows on the screen, and taps it. */
    private static void tapOnScreen(View view) {
        // With immediate set to true, scrolling parents move at once, so no animation has to
        // finish before the check below.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // getGlobalVisibleRect returns false when the view is clipped out entirely, so a view that
        // cannot be scrolled into sight fails here.
        assertTrue(view.getGlobalVisibleRect(new Rect()));
        // A matched text view is often not clickable itself, so the click goes to the nearest
        // clickable ancestor, such as its row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * True when AppRun.findText finds a view with this text anywhere under the activity's decor
     * view.
     */
    private static boolean shown(Activity activity, String text) {
        return AppRun.findText(activity.getWindow().getDecorView(), text) != null;
    }
}
