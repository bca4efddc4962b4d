/*
 * Shows a drive-distance percentage trend for each weekday from Monday to Friday, either weekly or
 * monthly as chosen by an intent extra. initViews reads the interval, takes both cached statistics
 * responses from CachedConstants, finds the five day fragments and loads label strings, then calls
 * populateData. populateData picks one response and writes it back to the cache. It then turns
 * each weekday's string percentages into a reversed double array and hands each array to its day
 * fragment. The header carries only a title, and the right-option handler does nothing.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

public class GraphActivityWorkingDays extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that callers set to choose the interval; a missing extra falls back to
     * INTERVAL_WEEKLY.
     */
    public static final String KEY_TRENDS_INTERVAL = "key_trends_interval";
    /**
     * Both interval constants act only as selector values here, and the chosen one is also passed
     * through to every day fragment in setValues.
     */
    public static final int INTERVAL_WEEKLY = 48;
    private final int INTERVAL_MONTHLY = 12;

    protected TrendFragmentReverse monday, tuesday, wednesday, thursday, friday;
    private String month, week, monthly, weekly;

    private StatisticsApiResponse weeklyStatistics, monthlyStatistics;

    private int interval = INTERVAL_WEEKLY;

    /**
     * Labels passed unchanged to every day fragment; nothing in this class reassigns them.
     */
    private String shortValue = "";
    private String longValue = "Month";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews finds the five day fragments by ids in this layout, so those lookups rely on
        // this layout being set.
        setContentView(R.layout.activity_graph_working_days);

    }

    @Override
    protected ActivityHeader initViews() {

        interval = getIntent().getIntExtra(KEY_TRENDS_INTERVAL, INTERVAL_WEEKLY);

        // Both responses are read from the cache here, before populateData, which then chooses
        // between them.
        weeklyStatistics = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

        monday = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trends_monday);
        tuesday = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trends_tuesday);
        wednesday = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trends_wednesday);
        thursday = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trends_thursday);
        friday = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trends_friday);

        month = getResources().getString(R.string.TIME_MONTH);
        monthly = getResources().getString(R.string.FILTER_MONTHLY);
        week = getResources().getString(R.string.TIME_WEEK);
        weekly = getResources().getString(R.string.FILTER_WEEKLY);

        // Must come after the cache reads and fragment lookups above, since populateData uses
        // those fields.
        populateData();

        return new ActivityHeader(true, getResources().getString(R.string.WORKING_DAYS_KM), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    private void populateData() {

        SlidingMenu slidingMenu = getSlidingMenu();
        // Disables sliding of the menu on this screen.
        slidingMenu.setSlidingEnabled(false);

        StatisticsApiResponse statisticsApiResponse = null;

        // Only INTERVAL_MONTHLY picks the monthly response; 48 or any other value picks the weekly
        // one.
        if (interval == INTERVAL_MONTHLY) {
            statisticsApiResponse = monthlyStatistics;
        }
        else {
            statisticsApiResponse = weeklyStatistics;
        }
        // Writes the chosen response back into the cache; for the weekly interval it is also
        // passed to populateStaticsTrendsWeeklyValue.
        if (interval == INTERVAL_WEEKLY) {
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(statisticsApiResponse);
            CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(statisticsApiResponse);
        }
        else {
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(statisticsApiResponse);
        }


        // All five arrays share the response's length, one slot per statistics entry; an empty
        // response gives empty arrays, and the loop below does not run.
        double mondays[] = new double[statisticsApiResponse.statistics.length];
        double[] tuesdays = new double[statisticsApiResponse.statistics.length];
        double[] wednesdays = new double[statisticsApiResponse.statistics.length];
        double[] thursdays = new double[statisticsApiResponse.statistics.length];
        double[] fridays = new double[statisticsApiResponse.statistics.length];

        // Values are stored in reverse order; a failed parse marks that day's slot with -1
        int lastIndex = mondays.length - 1;
        // Worked example: with 4 entries, lastIndex is 3, so entry 0 lands in slot 3 and entry 3 in
        // slot 0. The other days of an entry are parsed whatever one of them gives.
        for (int i = 0; i != statisticsApiResponse.statistics.length; i++) {
            try {
                // Only Monday's value is rounded: a string of 42.6 is stored as 43.0, while the
                // same string for Tuesday stays 42.6.
                mondays[lastIndex - i] = Math.round(Double.valueOf(statisticsApiResponse.statistics[i].mondayDrivingDistancePercentage));
                System.out.println(mondays[lastIndex - i]);
            }
            catch(Exception e) {
                // Both a null string and a non-numeric one end up here, since Double.valueOf
                // throws for each.
                mondays[lastIndex - i] = -1;
            }
            try {
                tuesdays[lastIndex - i] = Double.valueOf(statisticsApiResponse.statistics[i].tuesdayDrivingDistancePercentage);
            }
            catch(Exception e) {
                tuesdays[lastIndex - i] = -1;
            }
            try {
                wednesdays[lastIndex - i] = Double.valueOf(statisticsApiResponse.statistics[i].wednesdayDrivingDistancePercentage);
            }
            catch(Exception e) {
                wednesdays[lastIndex - i] = -1;
            }
            try {
                thursdays[lastIndex - i] = Double.valueOf(statisticsApiResponse.statistics[i].thursdayDrivingDistancePercentage);
            }
            catch(Exception e) {
                thursdays[lastIndex - i] = -1;
            }
            try {
                fridays[lastIndex - i] = Double.valueOf(statisticsApiResponse.statistics[i].fridayDrivingDistancePercentage);
            }
            catch(Exception e) {
                fridays[lastIndex - i] = -1;
            }
        }

        // Each fragment gets its weekday type, its own array and the full response, plus the same
        // interval and labels; the -3, empty string and false arguments are identical for all
        // five.
        monday.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.MONDAY, mondays, statisticsApiResponse, interval, shortValue, longValue, -3, "", false);
        tuesday.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.TUESDAY, tuesdays, statisticsApiResponse, interval, shortValue, longValue, -3, "", false);
        wednesday.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.WEDNESDAY, wednesdays, statisticsApiResponse, interval, shortValue, longValue, -3, "", false);
        thursday.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.THURSDAY, thursdays, statisticsApiResponse, interval, shortValue, longValue, -3, "", false);
        friday.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.FRIDAY, fridays, statisticsApiResponse, interval, shortValue, longValue, -3, "", false);

    }

}
