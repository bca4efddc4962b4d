/*
 * Opens the home for V1001, waits until its seven rows exist and the third shows 1.30, then taps a
 * row and builds DrivingTrendDetailsActivity from the intent the home started. The assertions read
 * the detail value, the rotation of the needle and of the average cloud, the TrendFragmentReverse
 * found through the fragment manager, and the info-page intent. Row indices 0 and 2 are only valid
 * after waitForRows, which checks the count first. The monthly test switches the home's interval
 * before tapping and waits for the third row to show 1.20.
 */
package com.telnono.demo.standard.master.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.Backend;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One behaviour metric in detail, opened by tapping its row on the home (V1001, last week): the
 * value, the users' average on the gauge, the 51-week chart and the metric's info page.
 */
@RunWith(RobolectricTestRunner.class)
public class DrivingTrendDetailsActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Rebuilt before each test by openHome.
     */
    private DashboardDrillDownActivity home;

    @Before
    public void openHome() throws Exception {
        // The shared singleton cache is cleared so the home fetches this account's statistics.
        CachedConstants.getInstance().clearGlobalStatistics();
        Backend.signIn("mario.rossi", "Password1", "V1001");
        home = Robolectric.buildActivity(DashboardDrillDownActivity.class).setup().get();
        waitForRows("1.30");
    }

    /** Waits until the harsh-accelerations row (the third) shows the value. */
    private void waitForRows(String accelerations) throws Exception {
        ViewGroup rows = home.findViewById(R.id.layoutDrillDownContainer);
        // The count is checked before child 2 is read, so the lookup never runs on a partly filled
        // container; the value is trimmed before comparing.
        Backend.idleUntil(() -> rows.getChildCount() == 7
                && accelerations.equals(((TextView) rows.getChildAt(2).findViewById(R.id.textViewDDValue)).getText().toString().trim()));
    }

    private DrivingTrendDetailsActivity tapRow(int index) throws Exception {
        ((ViewGroup) home.findViewById(R.id.layoutDrillDownContainer)).getChildAt(index).performClick();
        // The tap only records an intent; it is turned into the details activity here.
        DrivingTrendDetailsActivity details = Robolectric.buildActivity(DrivingTrendDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Backend.idleUntil(() -> true);
        return details;
    }

    private static TrendFragmentReverse chart(Activity details) {
        // getFragmentManager here is the platform one, so the chart is found among framework
        // fragments.
        return (TrendFragmentReverse) details.getFragmentManager().findFragmentById(R.id.fragment_trend_details);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsValueAverageGaugeChartAndInfo() throws Exception {
        DrivingTrendDetailsActivity details = tapRow(2);
        assertEquals("1.30", text(details, R.id.textViewDriverRatingDetailsValue));
        // gauge up to round(2.3) = 2: the needle at 1.3, the users' average cloud at
        // (1.3 + 2.8 + 0.7) / 3 = 1.6, turned from +90 (0) to -90 (max)
        assertEquals(90 - 180 * 1.3 / 2, details.findViewById(R.id.lancette).getRotation(), 0.01);
        // The needle and the cloud both map 0 to +90 and the max to -90 degrees: the needle at 90
        // - 180 * 1.3 / 2 = -27, the cloud at 90 - 180 * 1.6 / 2 = -54.
        assertEquals(90 - 180 * 1.6 / 2, details.findViewById(R.id.layoutCloud).getRotation(), 0.01);
        // 51 weekly slots, 9 of them with data
        assertEquals(9, Backend.filled(chart(details), 51));
        // The chart always holds 51 slots, however many carry data.
        assertEquals(51, chart(details).chart.chartValues.length);

        details.findViewById(R.id.imageButtonHeaderInfo).performClick();
        Intent info = shadowOf(details).getNextStartedActivity();
        // The info page is chosen by the "info" string extra, here HARSH_ACCELERATION for row 2.
        assertEquals("HARSH_ACCELERATION", info.getStringExtra("info"));
        Activity page = Robolectric.buildActivity(InfoPageDetailsActivity.class, info).setup().get();
        assertEquals(page.getString(R.string.INFO_HARSH_ACCELERATION_TITLE), text(page, R.id.textViewTitle));
    }

    @Test
    public void totalKilometresShowTheBigValueOnly() throws Exception {
        // Row 0 is the total kilometres.
        DrivingTrendDetailsActivity details = tapRow(0);
        // all of V1001's weeks: 2229 km
        assertEquals("2229.00", text(details, R.id.textViewDriverRatingDetailsValue));
        assertEquals(View.GONE, details.findViewById(R.id.idLayoutDashboardCont).getVisibility());
        assertEquals(View.GONE, chart(details).layoutTrendsHolder.getVisibility());
        // For this metric the gauge container, the chart's trend holder and the info button are
        // all hidden.
        assertEquals(View.GONE, details.findViewById(R.id.imageButtonHeaderInfo).getVisibility());
    }

    @Test
    public void monthlySelectionKeepsTheWeeklyChart() throws Exception {
        home.findViewById(R.id.imageButtonHeaderInfo).performClick();
        // The first tap opens the date picker, the second the interval selector; child 1 of the
        // selector is Monthly.
        home.findViewById(R.id.imageButtonHeaderInfo).performClick();
        ((ViewGroup) home.findViewById(R.id.selectorWidget)).getChildAt(1).performClick();
        waitForRows("1.20");
        DrivingTrendDetailsActivity details = tapRow(2);
        assertEquals("1.20", text(details, R.id.textViewDriverRatingDetailsValue));
        // The details show the monthly value above, yet the chart keeps 51 weekly slots with 9
        // filled.
        assertEquals(9, Backend.filled(chart(details), 51));
        assertEquals(51, chart(details).chart.chartValues.length);
    }
}
