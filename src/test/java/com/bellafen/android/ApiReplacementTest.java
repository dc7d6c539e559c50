/*
 * Robolectric tests that send the app's requests through ApiRequestFacade to the replacement
 * server AppRun starts, then pick each reply off the EventBus. setUp points the app at that
 * server, clears the user and registers the Replies collector, and tearDown unregisters it and
 * empties the cookie store. Each request call returns a tag, and reply waits until a VO of the
 * expected type carrying that tag has been collected. It then takes that VO out of the list.
 */
package com.bellafen.android;

import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.BookedAppointmentVO;
import com.bellafen.android.model.BookingHistoryVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.OTPLoginVO;
import com.bellafen.android.model.Slots;
import com.bellafen.android.model.SlotsAvailabilityVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.PersistentCookieStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's own requests (ApiRequestFacade, as the screens call it) against the API replacement,
 * each reply read as its parser's VO off the EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiReplacementTest {

    /** Collects what ResponseHandler posts: every parser's VO and every ErrorVO. */
    public static class Replies {
        /**
         * A CopyOnWriteArrayList lets find iterate while onEvent adds or reply removes, without a
         * ConcurrentModificationException.
         */
        final List<BaseVO> received = new CopyOnWriteArrayList<>();

        /**
         * EventBus finds this handler by its onEvent name, and the BaseVO parameter makes it
         * receive every subclass, so one list holds the replies to all kinds of request.
         */
        public void onEvent(BaseVO vo) {
            received.add(vo);
        }
    }

    private final Replies replies = new Replies();

    @Before
    public void setUp() {
        AppRun.useServer();
        // Clears the user singleton, so a login from an earlier test cannot make isLoggedIn pass
        // here.
        User.reset();
        EventBus.getDefault().register(replies);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(replies);
        // The session cookie would outlive the test in the process-wide cookie store.
        PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()).removeAll();
    }

    @Test
    public void aPasswordLoginLogsTheUserIn() {
        User user = reply(User.class, logIn("9876543210", "secret123"));
        assertTrue(user.isLoggedIn());
        assertEquals("Asha Test", user.getMainProfile().getName());
        assertNotNull(ZiffiApplication.getZiffiSessionKeyValue()[1]);
    }

    @Test
    public void aWrongPasswordEndsInTheServersMessage() {
        ErrorVO error = reply(ErrorVO.class, logIn("9876543210", "wrong-one"));
        // Compared with its trailing newline, exactly as the ErrorVO holds it.
        assertEquals("The e-mail/phone or password is not correct.\n", error.getErrorMessage());
        assertFalse(User.getInstance().isLoggedIn());
    }

    @Test
    public void aRegisteredUserLogsInWithTheOtp() {
        String phone = "9555000101";
        HashMap<String, String> form = new HashMap<>();
        form.put("first_name", "Meera Test");
        form.put("email", "meera@example.com");
        form.put("phone", phone);
        form.put("gender", "2");
        // registerOtp gets a copy, so the otp put into form afterwards does not change the map
        // that request was given.
        assertEquals("true", reply(OTPLoginVO.class, ApiRequestFacade.getInstance().registerOtp(new HashMap<>(form))).getResult());
        // lastOtp is the code the replacement last issued for this phone, and register needs it
        // under the otp key.
        form.put("otp", AppRun.server().lastOtp(phone));
        User registered = reply(User.class, ApiRequestFacade.getInstance().register(form));
        assertTrue(registered.isLoggedIn());
        String id = registered.getId();

        // Reset so that the OTP login below has to sign the same account in again; its id is
        // compared with the one kept from registration.
        User.reset();
        HashMap<String, String> login = new HashMap<>();
        login.put("phone", phone);
        assertEquals("true", reply(OTPLoginVO.class, ApiRequestFacade.getInstance().otpLogin(new HashMap<>(login))).getResult());
        login.put("otp", AppRun.server().lastOtp(phone));
        User user = reply(User.class, ApiRequestFacade.getInstance().login(login));
        assertTrue(user.isLoggedIn());
        assertEquals(id, user.getId());
    }

    @Test
    public void aBookingAppearsInTheBookingHistory() {
        assertTrue(reply(User.class, logIn("9123456780", "secret456")).isLoggedIn());
        HashMap<String, String> services = new HashMap<>();
        services.put("location_provider_task_price_ids[0]", "5031");
        SlotsAvailabilityVO availability = reply(SlotsAvailabilityVO.class, ApiRequestFacade.getInstance().getSlotsAvailability(services));
        Slots slot = null;
        for (Slots each : availability.getSlots()) {
            // Picks the latest slot with a free place. For epochs 1000 (2 free), 2000 (0 free) and
            // 1500 (1 free), slot ends as 1500.
            if (each.getAvailableCount() > 0 && (slot == null || each.getEpoch() > slot.getEpoch())) {
                slot = each;
            }
        }
        // Formatted as AppointmentTimeFragment formats the chosen slot.
        Date start = new Date(slot.getEpoch() * 1000L);
        // The epoch is in seconds, so it is multiplied by 1000 for the Date's milliseconds before
        // the date and time strings are formatted.
        String date = ZiffiApplication.getDateTimeFormatter("yyyy-MM-dd").format(start);
        String time = ZiffiApplication.getDateTimeFormatter("HH:mm:ss").format(start);
        BookedAppointmentVO booked = reply(BookedAppointmentVO.class, ApiRequestFacade.getInstance().createServiceOrder(
                null, null, date, time, Collections.singletonList("5031"), null, "503", "salons-spas", null, null, null, null));

        BookingHistoryVO filter = new BookingHistoryVO();
        // Only page 1 is asked for, so the new booking has to be listed on it.
        filter.setPage("1");
        BookingHistoryVO history = reply(BookingHistoryVO.class, ApiRequestFacade.getInstance().getBookingHistory(filter));
        BookedAppointmentVO listed = null;
        for (BookedAppointmentVO each : history.getBookedAppointmentVOs()) {
            // The loop keeps the last match, so a code listed twice yields its last entry.
            if (each.getAppointmentCode().equals(booked.getAppointmentCode())) {
                listed = each;
            }
        }
        assertNotNull(listed);
        // The history shows the slot's start as h:mm a; a 14:30 start reads "2:30 PM".
        assertEquals(ZiffiApplication.getDateTimeFormatter("h:mm a").format(start), listed.getDisplayTime());
    }

    /** Logs in with a phone (or e-mail) and password, as EnterPasswordFragment does. */
    private static Object logIn(String login, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("email", login);
        params.put("pass", password);
        return ApiRequestFacade.getInstance().login(params);
    }

    /** Waits for the reply of the given type to the request with the given tag, and takes it. */
    private <T extends BaseVO> T reply(final Class<T> type, final Object tag) {
        // waitFor runs the main looper for up to thirty seconds so the reply can be delivered; on
        // timeout the message names the type and tag.
        assertTrue("no " + type.getSimpleName() + " for " + tag, AppRun.waitFor(() -> find(type, tag) != null));
        T vo = find(type, tag);
        // Removing the VO stops a later reply call with the same type and tag from finding this
        // one again.
        replies.received.remove(vo);
        return vo;
    }

    private <T extends BaseVO> T find(Class<T> type, Object tag) {
        for (BaseVO vo : replies.received) {
            // Both type and tag must match: a failed login posts an ErrorVO under the same tag a
            // successful one posts its User, so only the type tells them apart.
            if (type.isInstance(vo) && tag.equals(vo.getRequestTag())) {
                return type.cast(vo);
            }
        }
        return null;
    }
}
