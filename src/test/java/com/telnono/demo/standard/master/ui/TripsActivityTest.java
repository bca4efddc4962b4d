package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trips screen against the backend stand-in: the trips of a period, the no-trips messages,
 * paging, and a trip's events with its route on the map.
 */
@RunWith(RobolectricTestRunner.class)
public class TripsActivityTest {

    @Rule
    public final Backend backend = new Backend();

    private static final int[] DAY_CELLS = {R.id.textViewColumnDateValue0, R.id.textViewColumnDateValue1,
            R.id.textViewColumnDateValue2, R.id.textViewColumnDateValue3, R.id.textViewColumnDateValue4,
            R.id.textViewColumnDateValue5, R.id.textViewColumnDateValue6};

    private static TripsActivity open() {
        return Robolectric.buildActivity(TripsActivity.class).setup().get();
    }

    /** Lets the main looper and its clock run (the screen's timers) until the condition holds. */
    private static void runUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Backend.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Taps the day in the date picker: its pages hold seven days each, the last page ending today. */
    private static void tapDay(Activity a, LocalDate day) throws Exception {
        DatePickerViewPager picker = a.findViewById(R.id.datePickerMyTrips);
        int back = (int) ChronoUnit.DAYS.between(day, LocalDate.now(ZoneOffset.UTC));
        int page = picker.getAdapter().getCount() - 1 - back / 7;
        picker.setCurrentItem(page, false);
        String tag = "android:switcher:" + R.id.datePickerMyTrips + ":" + page;
        runUntil(() -> a.getFragmentManager().findFragmentByTag(tag) != null && a.getFragmentManager().findFragmentByTag(tag).getView() != null);
        a.getFragmentManager().findFragmentByTag(tag).getView().findViewById(DAY_CELLS[6 - back % 7]).performClick();
    }

    private static String info(Activity a) {
        TextView info = a.findViewById(R.id.textViewTripsInfo);
        return info.getScaleX() == 1 && info.getAlpha() == 1 ? info.getText().toString() : "";
    }

    @Test
    public void showsTheTripsOfTheDayAndOfTheWeek() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        TripsActivity a = open();
        ListView list = a.findViewById(R.id.tripsList);
        runUntil(() -> list.getChildCount() == 2);

        assertTrue(Backend.texts(list.getChildAt(0)), Backend.texts(list.getChildAt(0)).matches("\\[Trip 1]\\[\\d\\d:\\d\\d - \\d\\d:\\d\\d]\\[7 km]"));
        assertTrue(Backend.texts(list.getChildAt(1)).startsWith("[Trip 2]"));

        // the header's right option opens the selector; its second item is the week
        a.findViewById(R.id.textViewHeaderRightOption).performClick();
        ((ViewGroup) a.findViewById(R.id.selectorWidgetMyTrips)).getChildAt(1).performClick();
        // a layout pass of the events list, which shares the scroll listener, while the week loads
        a.onScroll(a.findViewById(R.id.tripsEvents), 0, 1, 1);
        // V1001's trips are 0, 0, 1, 2, 4 and 9 days ago; the week starts on Monday
        int weekday = LocalDate.now(ZoneOffset.UTC).getDayOfWeek().getValue();
        long inThisWeek = IntStream.of(0, 0, 1, 2, 4, 9).filter(d -> d < weekday).count();
        runUntil(() -> list.getAdapter().getCount() == inThisWeek);
        assertTrue(((TextView) a.findViewById(R.id.textViewHeaderSubtitle)).getText().toString().startsWith("Week "));
        assertEquals("Weekly", ((TextView) a.findViewById(R.id.textViewHeaderRightOption)).getText().toString());
    }

    @Test
    public void aDayWithoutTripsShowsItsMessage() throws Exception {
        // V1002 has no trips today
        Backend.signIn("mario.rossi", "Password1", "V1002");
        TripsActivity a = open();
        runUntil(() -> !info(a).isEmpty());
        assertEquals(a.getString(R.string.ERROR_TRIPS_CURRENT_404), info(a));

        // the same day a year ago is not today
        Preferences.setVoucherId("V1001");
        TripsActivity b = open();
        ListView list = b.findViewById(R.id.tripsList);
        runUntil(() -> list.getAdapter().getCount() == 2);
        tapDay(b, LocalDate.now(ZoneOffset.UTC).minusYears(1));
        runUntil(() -> !info(b).isEmpty());
        assertEquals(b.getString(R.string.ERROR_TRIPS_ANY_404), info(b));
        assertEquals(0, list.getAdapter().getCount());
        // the rows of the day before are gone too, so none can be tapped
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfTheSelectedDay() throws Exception {
        // V1002 drove 55 short trips three days ago; a page holds 50
        Backend.signIn("mario.rossi", "Password1", "V1002");
        TripsActivity a = open();
        ListView list = a.findViewById(R.id.tripsList);
        // today's empty reply first: a late failure ends paging
        runUntil(() -> !info(a).isEmpty());
        tapDay(a, LocalDate.now(ZoneOffset.UTC).minusDays(3));
        runUntil(() -> list.getAdapter().getCount() == 50);

        // offline, the end of the list asks for the connection; back online, it loads the page
        ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.setSelection(49);
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof DialogConfirmation && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        list.setSelection(49);
        runUntil(() -> list.getAdapter().getCount() > 50);
        assertEquals(55, list.getAdapter().getCount());
    }

    @Test
    public void aTappedTripShowsItsEventsAndItsRoute() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        TripsActivity a = open();
        ListView list = a.findViewById(R.id.tripsList);
        runUntil(() -> list.getChildCount() == 2);
        LocalTime start = LocalTime.parse(((TextView) list.getChildAt(0).findViewById(R.id.textViewTripDuration)).getText().subSequence(0, 5));

        list.performItemClick(list.getChildAt(0), 0, 0);
        ListView events = a.findViewById(R.id.tripsEvents);
        // the map header and the trip's two events
        runUntil(() -> events.getChildCount() == 3);
        assertEquals("Trip 1", ((TextView) a.findViewById(R.id.textViewHeaderTitle)).getText().toString());
        View braking = events.getChildAt(1), speeding = events.getChildAt(2);
        assertEquals("[Harsh braking][420 mG][" + start.plusMinutes(9) + "][3 s]", Backend.texts(braking));
        assertEquals("[Speeding][ 96][" + start.plusMinutes(21) + "][40 s]", Backend.texts(speeding));
        assertEquals(R.drawable.trips_circle_yellow, shadowOf(((ImageView) braking.findViewById(R.id.imageViewEventGrade)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.trips_circle_red, shadowOf(((ImageView) speeding.findViewById(R.id.imageViewEventGrade)).getDrawable()).getCreatedFromResId());

        // T1001-1's route: five points from (45.4642, 9.19) to (45.5016, 9.257)
        GoogleMap map = Backend.map(a, R.id.mapFragmentTripEventsCore);
        // the route is asked for twice; wait until the camera is fitted to it
        runUntil(() -> map.getPolylines().size() == 1 && Math.abs(map.getCameraPosition().target.latitude - (45.4642 + 45.5016) / 2) < 1e-9);
        assertEquals(5, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        assertLatLng(45.4642, 9.19, map.getMarkers().get(0).getPosition());
        assertLatLng(45.5016, 9.257, map.getMarkers().get(1).getPosition());
        assertLatLng((45.4642 + 45.5016) / 2, (9.19 + 9.257) / 2, map.getCameraPosition().target);

        a.onBackPressed();
        assertEquals("Trips", ((TextView) a.findViewById(R.id.textViewHeaderTitle)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.datePickerMyTrips).getVisibility());
    }

    /** Leaving the screen before its set-up timer fires (2 s) crashes nothing, on the main thread or another. */
    @Test
    public void leavingAtOnceIsSafe() throws Exception {
        Backend.signIn("mario.rossi", "Password1", "V1001");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            Robolectric.buildActivity(TripsActivity.class).setup().pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Thread.sleep(2500);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    private static void assertLatLng(double latitude, double longitude, LatLng actual) {
        assertEquals(latitude, actual.latitude, 1e-9);
        assertEquals(longitude, actual.longitude, 1e-9);
    }
}
