/*
 * Shows a screen of eleven trend bar charts for driving statistics, each held by a
 * TrendFragmentReverse declared in the layout, and lets the header's right button switch between a
 * weekly and a monthly series. initViews binds the fragments and label strings and then calls
 * reloadData. Each accepted toggle changes interval and the label strings, then calls reloadData
 * again. reloadData uses a response cached in CachedConstants for the current interval when one
 * exists; otherwise it requests statistics for a computed UTC time range and keeps the result in
 * the matching field. populateData turns that response into one value array per chart, stores it
 * back in the cache and hands each array to its fragment, while setVisibility shows or hides the
 * chart parts.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GraphActivity extends BaseActivity implements View.OnClickListener, OnCheckChosenSideMenuItem {

    /**
     * Mode tags for interval. The code only compares them for equality and forwards the current
     * one to every chart's setValues call, so the two must stay distinct.
     */
    public static final int INTERVAL_WEEKLY = 48;
    private final int INTERVAL_MONTHLY = 12;

    /**
     * One fragment per chart, bound from the layout in initViews. reloadData, setVisibility and
     * populateData all dereference them, so they must be bound before any of those run.
     */
    protected TrendFragmentReverse overall;
    protected TrendFragmentReverse harshAcceleration;
    protected TrendFragmentReverse harshBraking;
    protected TrendFragmentReverse cornering;
    protected TrendFragmentReverse speeding;
    protected TrendFragmentReverse totalDriven;
    protected TrendFragmentReverse workingDaysDriven;
    protected TrendFragmentReverse nightDriven;
    protected TrendFragmentReverse urban;
    protected TrendFragmentReverse extraUrban;
    protected TrendFragmentReverse highway;


    /**
     * Localized period words and header subtitles, read from resources in initViews. month and
     * week feed longValue, while monthly and weekly become the header subtitle.
     */
    private String month;
    private String monthly;
    private String week;
    private String weekly;
    /**
     * Label strings passed unchanged to every chart's setValues. Each toggle clears shortValue and
     * sets longValue to the period word followed by a space, and initViews replaces the initial
     * "Month" with the week word plus a space before the first load.
     */
    private String shortValue = "";
    private String longValue = "Month";


    /**
     * Responses for each interval, re-read from the cache at the start of reloadData and replaced
     * by a fresh response on success. populateData reads the one that matches interval.
     */
    private StatisticsApiResponse weeklyStatistics;
    private StatisticsApiResponse monthlyStatistics;

    /**
     * Starts weekly, so the first load and the first header subtitle are weekly.
     */
    private int interval = INTERVAL_WEEKLY;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        // TOUCHMODE_MARGIN lets the sliding menu be dragged open only from the screen edge, not
        // from anywhere above the content.
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    }

    @Override
    protected ActivityHeader initViews() {

        // findFragmentById finds the fragments that the layout declares, so setContentView must
        // already have run. Each cast assumes the layout puts a TrendFragmentReverse at that id.
        overall = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_overall);
        harshAcceleration = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_acceleration);
        harshBraking = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_harsh_braking);
        cornering = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_cornering);
        speeding = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_speeding);
        totalDriven = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_total_driven);
        workingDaysDriven = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_working_days_driven);
        nightDriven = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_night_driven);
        urban = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_urban);
        extraUrban = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_extra_urban);
        highway = (TrendFragmentReverse) this.getFragmentManager().findFragmentById(R.id.fragment_trends_road_types_highway);

        // The strings are loaded before reloadData because a cache hit calls populateData at once,
        // and populateData passes longValue to the charts.
        month = getResources().getString(R.string.TIME_MONTH);
        monthly = getResources().getString(R.string.FILTER_MONTHLY);
        week = getResources().getString(R.string.TIME_WEEK);
        weekly = getResources().getString(R.string.FILTER_WEEKLY);
        longValue = week + " ";


        // Loads data only after every fragment field is set, since both the cached path and the
        // network callback touch all eleven fragments.
        reloadData();


        Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        // The subtitle follows the current interval, so with the initial weekly value it shows the
        // weekly filter label. The right-hand button text comes from BUTTON_FILTER.
        return new ActivityHeader(false, getResources().getString(R.string.TRENDS_TITLE), interval == INTERVAL_WEEKLY ? weekly : monthly, getResources().getString(R.string.BUTTON_FILTER));


    }

    @Override
    protected void onRightOptionMenuClick() {

        // Taps are ignored while the total-driven chart reports it is running, so the interval,
        // the labels and the charts always change together.
        if (totalDriven.getIsRunning())
            return;

        // Flips between the two modes. The subtitle and longValue are updated before reloadData,
        // so charts built from the new data get the new label; for example, weekly becomes monthly
        // with longValue set to the month word plus a space.
        if (interval == INTERVAL_WEEKLY) {
            interval = INTERVAL_MONTHLY;
            updateSubtitle(monthly);
            shortValue = "";
            longValue = month + " ";
        } else {
            interval = INTERVAL_WEEKLY;
            updateSubtitle(weekly);
            shortValue = "";
            longValue = week + " ";
        }

        // May finish at once from the cache, or start a network request for the new interval.
        reloadData();
    }

    /**
     * Reloads only the data for bar charts
     */
    private void reloadData() {

        // Both cached responses are re-read on every call, so a response fetched earlier for
        // either interval is reused here instead of being requested again.
        weeklyStatistics = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        monthlyStatistics = CachedConstants.getInstance().getStatisticsTrendsMonthlyResponse();

        // End of the requested range in UTC. It is only adjusted and used when the cache has no
        // response for the current interval.
        DateTime dt = DateTime.now(DateTimeZone.UTC);

        if (interval == INTERVAL_WEEKLY) {
            if (weeklyStatistics == null) {
                // Moves to the last ISO day of the week, Sunday, and keeps the time of day.
                // Example: on a Wednesday at 10:00 UTC, dt becomes the Sunday of the same week at
                // 10:00.
                dt = dt.withDayOfWeek(dt.dayOfWeek().getMaximumValue());
            } else {
                // On a cache hit the charts are shown and filled straight from the stored
                // response. The method returns before any connectivity check or progress dialog.
                setVisibility(true, overall, harshAcceleration, harshBraking, cornering, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                populateData();
                return;
            }
        } else if (interval == INTERVAL_MONTHLY) {
            if (monthlyStatistics == null) {
                // Moves to the last day of the current month at hour 23, keeping minutes and
                // seconds, so the range ends in the final hour of the month.
                dt = dt.dayOfMonth().withMaximumValue().hourOfDay().withMaximumValue();
            } else {
                populateData();
                setVisibility(true, overall, harshAcceleration, harshBraking, cornering, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                return;
            }
        }

        // Start of the range. Weekly: from the Sunday above, minus 51 weeks plus one day gives the
        // Monday 50 weeks before this week's Monday, which covers 51 whole weeks. Monthly: from
        // March's last day at 23:xx, minus 12 months gives the same day a year earlier, and plus
        // one hour gives April 1 at 00:xx, which covers the current month and the 11 before it.
        long fromDate = interval == INTERVAL_WEEKLY ? dt.minusWeeks(51).plusDays(1).getMillis() : dt.minusMonths(12).plusHours(1).getMillis();

        // Without a connection only the error message appears. The charts keep whatever they
        // showed, and no progress dialog is opened.
        if (!isConnectedToInternet()) {
            showConnectivityErrorMessage("no_conn");
            return;
        }

        // Shown only on the network path; the success callback dismisses it.
        DialogFactory.showProgressDialog(this);

        EndpointStatistics statisticsService = RestManager.getInstance().getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");


        // Chooses the server's period unit to match interval.
        String timeSpecifier = interval == INTERVAL_WEEKLY ? "weeks" : "months";

        // Both ends of the range are sent as epoch milliseconds in decimal text. "sa" and
        // "-fromDate" are passed as fixed values.
        statisticsService.getStatistics(
                timeSpecifier,
                Preferences.getVoucherId(),
                String.valueOf(fromDate), String.valueOf(dt.getMillis()),
                "sa",
                "-fromDate", new BaseRequestCallback<StatisticsApiResponse>() {
                    @Override
                    public void success(StatisticsApiResponse statisticsWrapper, Response response2) {
                        // The base callback runs first, and then the progress dialog is closed.
                        super.success(statisticsWrapper, response2);
                        DialogFactory.dismissProgressDialog();
                        // The response is filed under whichever interval is current when it
                        // arrives.
                        if (interval == INTERVAL_MONTHLY)
                            monthlyStatistics = statisticsWrapper;
                        else
                            weeklyStatistics = statisticsWrapper;

                        // The first period alone decides whether the night chart is shown. Without
                        // any period it is hidden.
                        if (statisticsWrapper.statistics.length == 0 || statisticsWrapper.statistics[0].nightlyDrivingDistancePercentage == null) {

                            if (nightDriven != null && nightDriven.getView() != null)
                                nightDriven.getView().setVisibility(View.GONE);
                        } else {
                            if (nightDriven != null && nightDriven.getView() != null)
                                nightDriven.getView().setVisibility(View.VISIBLE);
                        }

                        // The charts are made visible before populateData fills them. populateData
                        // also writes this response into the cache for later reloads.
                        setVisibility(true, overall, harshAcceleration, harshBraking, cornering, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);
                        populateData();
                    }


                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        // On failure the chart contents are hidden, and a general OK-type dialog
                        // is built with the app name and the global error text. Its click handler
                        // does nothing.
                        setVisibility(false, overall, harshAcceleration, harshBraking, cornering, speeding, totalDriven, workingDaysDriven, nightDriven, urban, extraUrban, highway);

                        DialogConfirmation dialog = new DialogConfirmation(GraphActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

                            @Override
                            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE button) {

                            }
                        };

                    }
                });
    }

    /**
     * Shows or hides the average line, bars, date unit and range views of each given fragment.
     * Hidden parts use INVISIBLE, so each fragment keeps its layout space; the working-days
     * chart's children view is the one exception and uses GONE.
     */
    private void setVisibility(boolean value, TrendFragmentReverse... fragments) {
        if (value)
            workingDaysDriven.chart.children.setVisibility(View.VISIBLE);
        else
            workingDaysDriven.chart.children.setVisibility(View.GONE);
        int visibility = value ? View.VISIBLE : View.INVISIBLE;

        for (TrendFragmentReverse fragment : fragments) {
            fragment.chart.chartAvg.setVisibility(visibility);
            fragment.chart.bars.setVisibility(visibility);
            fragment.chart.tvDateUnit.setVisibility(visibility);
            fragment.chart.tvRange.setVisibility(visibility);

        }

    }


    /**
     * Builds one array per chart from the response for the current interval and passes each array
     * to its fragment with the label strings. It needs that response to be non-null, and both
     * callers reach it only after a cache hit or a successful fetch.
     */
    private void populateData() {
        StatisticsApiResponse staticsTrendResponse = interval == INTERVAL_MONTHLY ? monthlyStatistics : weeklyStatistics;

        // Writes the response back to the cache, so a later toggle back to this interval reuses
        // it. Only the weekly response also goes through populateStaticsTrendsWeeklyValue.
        if (interval == INTERVAL_WEEKLY) {
            CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(staticsTrendResponse);
            CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(staticsTrendResponse);
        } else
            CachedConstants.getInstance().setStatisticsTrendsMonthlyResponse(staticsTrendResponse);

        // Every array has one slot per period in the response. With zero periods the arrays are
        // empty and the loop below does not run.
        double[] overallValue = new double[staticsTrendResponse.statistics.length];
        double[] harshAccelerationValue = new double[staticsTrendResponse.statistics.length];
        double[] harshBrakingValue = new double[staticsTrendResponse.statistics.length];
        double[] corneringValue = new double[staticsTrendResponse.statistics.length];
        double[] speedingValue = new double[staticsTrendResponse.statistics.length];

        double[] totalDrivenValue = new double[staticsTrendResponse.statistics.length];
        double[] workingDaysValue = new double[staticsTrendResponse.statistics.length];
        double[] nightValue = new double[staticsTrendResponse.statistics.length];

        double[] urbanValue = new double[staticsTrendResponse.statistics.length];
        double[] extraUrbanValue = new double[staticsTrendResponse.statistics.length];
        double[] highwayValue = new double[staticsTrendResponse.statistics.length];
        // Sums only the distances that parse, while the average below divides by the full period
        // count.
        double sum_of_total_distance = 0;
        // Values are stored in reverse order; an unparsable value is marked with -1
        for (int i = staticsTrendResponse.statistics.length - 1, j = 0; j != staticsTrendResponse.statistics.length; j++, i--) {
            // With three periods, j = 0, 1, 2 writes slots i = 2, 1, 0, so the response's first
            // period ends up last in every array.
            try {
                // The score is rounded to a whole number, so "73.6" becomes 74.0. A null or
                // non-numeric field makes Double.valueOf throw, which leaves -1 in that slot.
                overallValue[i] = (Math.round(Double.valueOf(staticsTrendResponse.statistics[j].scoreValue)));
                System.out.println(overallValue[i]);
            } catch (Exception e) {
                overallValue[i] = -1;
            }
            try {
                harshAccelerationValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].avgWAcceleration);
            } catch (Exception e) {
                harshAccelerationValue[i] = -1;
            }
            try {
                harshBrakingValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].avgWBraking);
            } catch (Exception e) {
                harshBrakingValue[i] = -1;
            }
            try {
                corneringValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].avgWCornering);
            } catch (Exception e) {
                corneringValue[i] = -1;
            }
            try {
                speedingValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].avgWSpeeding);
            } catch (Exception e) {
                speedingValue[i] = -1;
            }
            try {
                totalDrivenValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].totalDistance);
                // Example: totals "100", "abc" and "200" give slots 100, -1 and 200 and a sum of
                // 300. The average below divides that sum by 3, giving 100.
                sum_of_total_distance = sum_of_total_distance + totalDrivenValue[i];
            } catch (Exception e) {
                totalDrivenValue[i] = -1;
            }
            try {
                // The working-day share is the sum of the whole-number parts of the Monday to
                // Friday percentages. For example, 20.7, 15.2, 10.9, 30.0 and 5.5 give 20 + 15 +
                // 10 + 30 + 5 = 80. If any one of the five fails to parse, the whole slot is -1.
                workingDaysValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].mondayDrivingDistancePercentage).intValue() + Double.valueOf(staticsTrendResponse.statistics[j].tuesdayDrivingDistancePercentage).intValue() + Double.valueOf(staticsTrendResponse.statistics[j].wednesdayDrivingDistancePercentage).intValue() + Double.valueOf(staticsTrendResponse.statistics[j].thursdayDrivingDistancePercentage).intValue() + Double.valueOf(staticsTrendResponse.statistics[j].fridayDrivingDistancePercentage).intValue();
            } catch (Exception e) {
                workingDaysValue[i] = -1;
            }
            try {
                // The night share is truncated, so 12.9 becomes 12, while the road-type shares
                // below are rounded, so 12.5 becomes 13.
                nightValue[i] = Double.valueOf(staticsTrendResponse.statistics[j].nightlyDrivingDistancePercentage).intValue();
            } catch (Exception e) {
                nightValue[i] = -1;
            }
            try {
                urbanValue[i] = Math.round(Double.valueOf(staticsTrendResponse.statistics[j].cityDrivingDistancePercentage));
            } catch (Exception e) {
                urbanValue[i] = -1;
            }
            try {
                extraUrbanValue[i] = Math.round(Double.valueOf(staticsTrendResponse.statistics[j].extraUrbanDrivingDistancePercentage));
            } catch (Exception e) {
                extraUrbanValue[i] = -1;
            }
            try {
                highwayValue[i] = Math.round(Double.valueOf(staticsTrendResponse.statistics[j].highwayDrivingDistancePercentage));
            } catch (Exception e) {
                highwayValue[i] = -1;
            }
        }


        // The four harsh-event charts take their reference average from statisticsAvg. A null or
        // non-numeric average makes Double.valueOf throw out of populateData.
        harshAcceleration.setValues(DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION, harshAccelerationValue, staticsTrendResponse, interval, shortValue, longValue, Double.valueOf(staticsTrendResponse.statisticsAvg.avgOverallWNumAcceleration), "", false);
        harshBraking.setValues(DRILLDOWN_ITEM_TYPE.HARSH_BRAKING, harshBrakingValue, staticsTrendResponse, interval, shortValue, longValue, Double.valueOf(staticsTrendResponse.statisticsAvg.avgOverallWNumBraking), "", false);
        cornering.setValues(DRILLDOWN_ITEM_TYPE.CORNERING, corneringValue, staticsTrendResponse, interval, shortValue, longValue, Double.valueOf(staticsTrendResponse.statisticsAvg.avgOverallWNumCornering), "", false);
        speeding.setValues(DRILLDOWN_ITEM_TYPE.SPEEDING, speedingValue, staticsTrendResponse, interval, shortValue, longValue, Double.valueOf(staticsTrendResponse.statisticsAvg.avgOverallWNumSpeeding), "", false);
        // The overall, working-days, night and road-type charts pass the constants -2 or -3 in
        // place of an average. Only the overall, working-days and night charts get true as the
        // last argument.
        overall.setValues(DRILLDOWN_ITEM_TYPE.OVERALL, overallValue, staticsTrendResponse, interval, shortValue, longValue, -2, "", true);
        // With zero periods this is 0 / 0, which gives NaN in double arithmetic.
        double average_distance = sum_of_total_distance / staticsTrendResponse.statistics.length;
        // Only the total-distance chart gets a computed average, and it is the only chart with the
        // "Km" unit; the road-type charts get "%".
        totalDriven.setValues(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS, totalDrivenValue, staticsTrendResponse, interval, shortValue, longValue, average_distance, "Km", false);
        workingDaysDriven.setValues(DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS, workingDaysValue, staticsTrendResponse, interval, shortValue, longValue, -3, "", true);
        nightDriven.setValues(DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS, nightValue, staticsTrendResponse, interval, shortValue, longValue, -3, "", true);
        urban.setValues(DRILLDOWN_ITEM_TYPE.URBAN, urbanValue, staticsTrendResponse, interval, shortValue, longValue, -3, "%", false);
        extraUrban.setValues(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN, extraUrbanValue, staticsTrendResponse, interval, shortValue, longValue, -3, "%", false);
        highway.setValues(DRILLDOWN_ITEM_TYPE.HIGHWAY, highwayValue, staticsTrendResponse, interval, shortValue, longValue, -3, "%", false);

    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return null;
    }
}
