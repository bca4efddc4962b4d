/*
 * Builds the eco-driving dashboard screen: it inflates its layout, then, once initData supplies
 * statistics, it looks up the voucher selected in Preferences and fills a container with four
 * animated drill-down bars for fuel, eco driving, CO2 and CO. The fragment listens for clicks on
 * those bars, and for six other item types a click opens DrillDownDetailsActivity with the current
 * interval, the item type and a formatted period. initData must be called after onCreateView,
 * because it reads the inflated view and the TextView fields. Each call rebuilds the bars from
 * scratch and staggers their start animations.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsAvg;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.DrillDownDetailsActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;

/**
 * Registers itself with every bar it builds as the click listener, so taps on a bar come back to
 * onDrillDownItemClick.
 */
public class EcoDrivingFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick {

    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_OVERALL = -1;

    private static final int INTERVAL_WEEKLY = 48;
    public static final int LEFT_ROTATE = 47;
    public static final int RIGHT_ROTATE = 147;
    /**
     * Four slots, filled by populateDBBar in the fixed order fuel 0, eco driving 1, CO2 2, CO 3.
     * initData replaces the array with a fresh one on each call.
     */
    public DrillDownItem[] progressBars;
    private View view;
    private StatisticsApiResponse statistics;
    private StatisticsAvg statisticsAvg;
    private ScrollView scroller;

    public TextView value;
    public TextView subtitle;
    private int interval;
    private Pair<DateTime, DateTime> period;
    private String week_month;


    private final int angleY = 30;
    protected int pivotY = -1;

    private int colorBlue;
    private int colorBlueDark;
    private int[] blueColors = new int[2];
    private int selectedDatePosition;
    private StatisticsApiResponse global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_eco_driving, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        scroller = (ScrollView) view.findViewById(R.id.scrollViewFragmentDashboard);

        value = (TextView) view.findViewById(R.id.textViewDrillDownEcoValue);
        subtitle = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);

    }

    /**
     * Stores the arguments before the voucher lookup, so period and interval are set even when no
     * voucher matches. If no voucher matches, the method returns before any text, colours or bars
     * are set. If statistics is null, the old bars are cleared but no new ones are built or
     * animated.
     */
    public void initData(StatisticsApiResponse statistics, StatisticsAvg statisticsAvg, int interval, String week_month, Pair<DateTime, DateTime> period) {
        this.period = period;
        this.week_month = week_month;
        this.statistics = statistics;
        this.interval = interval;
        selectedDatePosition = 0;
        this.statisticsAvg = statisticsAvg;
        global = CachedConstants.getInstance().getStatisticsApiResponse();

        final Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        Voucher voucher = null;
        // A linear search where the first voucher whose id equals the stored id wins, so later
        // duplicates are ignored.
        for (final Voucher tmpVoucher : vouchers) {
            if (tmpVoucher.voucherId.equals(Preferences.getVoucherId())) {
                voucher = tmpVoucher;
                break;
            }
        }
        if (voucher == null) {
            return;
        }
        // The voucher start date becomes an instant in UTC, and today is also taken in UTC, so
        // both sides of the day count share one zone.
        DateTime firstDay = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
        DateTime toDay = DateTime.now(DateTimeZone.UTC);
        Days.daysBetween(firstDay.withHourOfDay(0).withMinuteOfHour(0), toDay.withHourOfDay(0).withMinuteOfHour(1))
                .getDays();

        value.setText(String.valueOf(50));

        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorBlueDark = getResources().getColor(R.color.colorBlueDark);
        // The same two-colour array object is passed to the first segment of every bar, so
        // changing it affects all of them.
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueDark;

        // A new array on every call means bars from an earlier call are never reused or
        // re-animated.
        progressBars = new DrillDownItem[4];

        // Clears the rows from a previous initData so repeated calls don't stack duplicate bars. A
        // failure here is only printed, so building continues.
        try {
            ((ViewGroup) view.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statistics != null) {
            populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.FUEL);
            populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.ECO_DRIVING);
            populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.CO2);
            populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.CO);

            // This loop relies on each of the four populateDBBar calls above having filled its own
            // slot, otherwise a null slot would throw.
            for (int n = 0; n != progressBars.length; n++) {
                progressBars[n].setOnDrillDownItemClickListener(this);
            }

            initAnimators();
        }
    }

    /**
     * Bar j starts after (j+1)*300 ms, so the four bars begin at 300, 600, 900 and 1200 ms, one
     * after another. j is copied into a final local so that each anonymous timer captures its own
     * index.
     */
    private void initAnimators() {
        for (int i = 1; i <= progressBars.length; i++) {
            final int j = i - 1;
            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    progressBars[j].startAnimator();
                }
            };
        }
    }

    // Every bar is currently built with zero values.
    private void populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type) {

        // With the Italian locale and this pattern, grouping uses '.' and the decimal mark is ',',
        // always with two decimals: 1234.5 gives "1.234,50".
        final DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
        decimalFormat.applyPattern("###,##0.00");

        double value = 0;
        int maxValue = 0;
        boolean contains = false;

        DrillDownItem.MEASURE_TYPE measureType = DrillDownItem.MEASURE_TYPE.DISCRETE;
        String measureUnit = null;

        int index = 0;

        // The case chooses only the slot index and display settings. The index must match the
        // bar's position in progressBars, since initData and initAnimators walk the array in
        // order.
        switch (type) {
            case FUEL:
                maxValue = (int) value;
                value = 0;
                index = 0;
                measureUnit = "";
                measureType = DrillDownItem.MEASURE_TYPE.DISCRETE;
                contains = true;
                break;
            case ECO_DRIVING:
                maxValue = (int) value;
                value = 0;

                index = 1;
                measureUnit = "";
                measureType = DrillDownItem.MEASURE_TYPE.DISCRETE;
                contains = true;
                break;
            case CO2:
                value = 0;
                index = 2;
                measureUnit = "";
                measureType = DrillDownItem.MEASURE_TYPE.DISCRETE;
                contains = true;
                break;
            case CO:
                value = 0;
                index = 3;
                measureUnit = "";
                measureType = DrillDownItem.MEASURE_TYPE.DISCRETE;
                contains = true;
                break;

        }
        System.out.println("ACC: " + value);
        // The two segments split a 0–100 scale: the first, filled with the blue colours, is
        // maxValue wide, and the rest is 100 - maxValue with zero colours. For example, maxValue
        // 30 gives segments of 30 and 70.
        if (contains) {
            progressBars[index] = new DrillDownItem(
                    getActivity(),
                    type,
                    value,
                    maxValue,
                    (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer),
                    new HorizontalSegmentProgressBar.HorizontalSegment[]{
                            new HorizontalSegmentProgressBar.HorizontalSegment(
                                    maxValue,
                                    blueColors
                            ),
                            new HorizontalSegmentProgressBar.HorizontalSegment(
                                    100 - maxValue,
                                    new int[]{0, 0}
                            )

                    },
                    measureType,
                    measureUnit,
                    true,
                    null,
                    null
            );
        } else {
            progressBars[index] = new DrillDownItem(
                    getActivity(),
                    type,
                    value,
                    maxValue,
                    (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer),
                    new HorizontalSegmentProgressBar.HorizontalSegment[]{
                            new HorizontalSegmentProgressBar.HorizontalSegment(
                                    maxValue,
                                    blueColors
                            ),
                            new HorizontalSegmentProgressBar.HorizontalSegment(
                                    100 - maxValue,
                                    new int[]{0, 0}
                            )

                    },
                    measureType,
                    measureUnit,
                    true,
                    null,
                    null
            );
        }


    }





    /**
     * The four bar types shown on this screen (fuel, eco driving, CO2, CO) do nothing on click.
     * Only road types, working-day km, total km, total time, day km and night km open the details
     * screen. Any other enum constant also leaves launch false.
     */
    @Override
    public void onDrillDownItemClick(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type) {
        boolean launch = false;

        switch (type) {

            case FUEL:
                break;

            case ECO_DRIVING:
                break;

            case CO2:
                break;

            case CO:
                break;

            case ROAD_TYPES:
                launch = true;
                break;

            case WORKING_DAYS_DRIVEN_KILOMETERS:
                launch = true;
                break;

            case TOTAL_DRIVEN_KILOMETERS:
                launch = true;
                break;

            case TOTAL_DRIVEN_TIME:
                launch = true;
                break;

            case DAY_DRIVEN_KILOMETERS:
                launch = true;
                break;

            case NIGHT_DRIVEN_KILOMETERS:
                launch = true;
                break;
        }

        if (launch) {

            Intent intent = new Intent(getActivity(), DrillDownDetailsActivity.class);
            intent.putExtra("drilldown_interval_type", interval);
            intent.putExtra("drilldown_type", type);
            // The period needs to be non-null, which initData ensures. Its text is built in the
            // language chosen in Preferences, using the patterns "dd MMM" and "dd MMM yyyy" joined
            // by " - ", so the year appears only on the end date.
            intent.putExtra("drilldown_period", period.first.toString("dd MMM", new Locale(Preferences.getSelectedLanguage().getLanguageCode())) + " - " +
                    period.second.toString("dd MMM yyyy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
            getActivity().startActivity(intent);
            // The transition override is called right after startActivity so that the slide
            // animation applies to that launch.
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

    }

    private void prepareData(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type) {
        DateTime toDay = DateTime.now(DateTimeZone.UTC);
        // Starts from today in UTC, moves to the last day of this ISO week (Sunday), goes back 51
        // weeks and then forward one day. The result is the Monday that opens a 52-week span
        // ending with the current week.
        toDay.withDayOfWeek(toDay.dayOfWeek().getMaximumValue()).minusWeeks(51).plusDays(1).getMillis();
    }



}
