/*
 * Drives the home activity under Robolectric after signing in with vehicle V1001, and reads its
 * state back only through views: the rating text, the rows of the drill-down container, the
 * date-picker cells and the texts of the latest dialog. Each test builds the activity with
 * openHome and then waits on the harsh-accelerations row through waitForAccelerations, because the
 * statistics are filled in after setup returns; an assertion made before that wait could meet an
 * empty container. A failing backend is made by stopping the Backend rule's server before opening,
 * and a late connection by swapping the shadow ConnectivityManager's active network and
 * broadcasting CONNECTIVITY_ACTION.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The driving-behaviour home, where login lands: the discount and the behaviour rows of the chosen
 * week come from the backend stand-in (V1001); picking another week or switching to monthly
 * reloads them; failures and a late connection are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardDrillDownActivityTest {

    /**
     * JUnit rule; the tests reach its server field, here to stop it before the home opens.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by openHome, which every test calls before reading any view through it.
     */
    private DashboardDrillDownActivity home;

    @Before
    public void signIn() throws Exception {
        // CachedConstants is a singleton, so without this a previous test's statistics could still
        // be present when the home opens.
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
    }

    private void openHome() {
        // setup() runs create, start, resume and visible, so the activity starts loading here; its
        // rows appear only later and must be waited for.
        home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
    }

    /** The row titled by the given string: its value, or its max legend. */
    private String row(int title, int field) {
        // Rows are matched by their title text against the resolved string, and the first match
        // wins.
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Trimmed so that spaces around a value such as 1.30 don't break the comparisons.
            if (((TextView) row.findViewById(R.id.textViewDDTitle)).getText().toString().equals(home.getString(title)))
                return ((TextView) row.findViewById(field)).getText().toString().trim();
        }
        // null while no row carries that title, as before the statistics arrive or after rows are
        // removed.
        return null;
    }

    private void waitForAccelerations(String value) throws Exception {
        // Written as value.equals(row(...)) so the condition is simply false, not a
        // NullPointerException, while row still returns null.
        Backend.idleUntil(() -> value.equals(row(R.string.EVENTS_ACCELERATIONS, R.id.textViewDDValue)));
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The enabled date-picker cells showing the given label. */
    private List<View> pickerCells(String label) {
        List<View> cells = new ArrayList<>();
        collectCells(home.findViewById(R.id.datePickerDrillDown), label, cells);
        return cells;
    }

    private static void collectCells(View v, String label, List<View> out) {
        // Only TextViews tagged Boolean.TRUE count as enabled cells; a cell with a null or FALSE
        // tag is skipped even when its label matches.
        if (v instanceof TextView && Boolean.TRUE.equals(v.getTag()) && ((TextView) v).getText().toString().equals(label))
            out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectCells(((ViewGroup) v).getChildAt(i), label, out);
    }

    private static String dialogText(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        // Every TextView under the decor view is gathered, so a message can be found with contains
        // without knowing the dialog's layout ids; the result reads like [title, message, button].
        collectTexts(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collectTexts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void showsDiscountAndLastWeeksBehaviour() throws Exception {
        openHome();
        // discount 48.50; last week (the initial selection): 1.3 accelerations and 0.9 brakings
        // per 100 km, the highest weekly accelerations of the 51 weeks 2.3
        waitForAccelerations("1.30");
        // The 48.50 discount is shown in whole euros, as 49€.
        assertEquals("49€", text(R.id.textViewFragmentDashboardDriverRatingValue));
        assertEquals("0.90", row(R.string.EVENTS_BRAKING, R.id.textViewDDValue));
        assertEquals("2.3", row(R.string.EVENTS_ACCELERATIONS, R.id.tvDrillDownMaxValue));
        // Seven behaviour rows for this account's weekly statistics.
        assertEquals(7, ((ViewGroup) home.findViewById(R.id.layoutDrillDownContainer)).getChildCount());
    }

    @Test
    public void pickedWeekAndMonthlyIntervalReload() throws Exception {
        openHome();
        waitForAccelerations("1.30");
        // On this screen the header info button opens the date picker rather than an info page.
        home.findViewById(R.id.imageButtonHeaderInfo).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.datePickerDrillDown).getVisibility());

        // two weeks ago: 1.6
        String week = DateTime.now(DateTimeZone.UTC).minusWeeks(2).toString("ww");
        // The picker is filled in later, so wait until exactly one enabled cell shows the week of
        // two weeks ago; Joda's "ww" gives the week of the week-year in two digits, so week 7
        // reads "07".
        Backend.idleUntil(() -> pickerCells(week).size() == 1);
        pickerCells(week).get(0).performClick();
        waitForAccelerations("1.60");

        // the calendar opens the picker, a second tap the interval selector; Monthly loads this
        // month: 1.2
        home.findViewById(R.id.imageButtonHeaderInfo).performClick();
        home.findViewById(R.id.imageButtonHeaderInfo).performClick();
        ViewGroup selector = home.findViewById(R.id.selectorWidget);
        assertEquals(View.VISIBLE, selector.getVisibility());
        // Child 1 of the selector is the Monthly choice; a reordering of the selector's children
        // would make this click pick another interval.
        selector.getChildAt(1).performClick();
        waitForAccelerations("1.20");
        // The subtitle starts with the month label once the monthly interval applies.
        assertTrue(text(R.id.textViewHeaderSubtitle).startsWith(home.getString(R.string.TIME_MONTH)));
    }

    /** No statistics given and none cached: the no-data texts and no rows. */
    @Test
    public void noStatisticsAnywhereShowsNoData() throws Exception {
        openHome();
        waitForAccelerations("1.30");
        // Cleared after the first load so that initData below finds no cached statistics to fall
        // back on.
        CachedConstants.getInstance().clearGlobalStatistics();
        // 48: weekly
        home.fragmentBehaviour.initData(null, 48, new Pair<>(DateTime.now(), DateTime.now()), 0);
        assertEquals(home.getString(R.string.NO_DATA), text(R.id.textViewFragmentDashboardDriverRatingValue));
        assertEquals(home.getString(R.string.DRIVING_TREND_NO_DATA), text(R.id.textViewFragmentDashboardDriverSubtitle));
        // Rows are removed, not just blanked: the container that held seven rows is now empty.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layoutDrillDownContainer)).getChildCount());
    }

    @Test
    public void failingStatisticsCallShowsTheError() throws Exception {
        // Stopped before the activity exists, so its very first statistics request fails.
        backend.server.stop();
        openHome();
        // The null check comes first because no dialog may exist yet; the wait ends only when a
        // showing dialog's texts contain the no-connection message.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && dialogText(ShadowDialog.getLatestDialog()).contains(home.getString(R.string.ERROR_NO_CONN)));
        // The failure adds no rows.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layoutDrillDownContainer)).getChildCount());
    }

    @Test
    public void loadsOnceTheConnectionComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the home opens without loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openHome();
        Backend.idleUntil(() -> true);
        // Offline, the container stays empty.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.layoutDrillDownContainer)).getChildCount());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Changing the shadow alone notifies no receiver; the broadcast is what makes the home
        // reload, as the wait for 1.30 shows.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForAccelerations("1.30");
    }
}
