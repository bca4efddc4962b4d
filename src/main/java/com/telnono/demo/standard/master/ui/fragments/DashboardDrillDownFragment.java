/*
 * Shows a usage drill-down for the selected voucher: a count of days since monitoring began and
 * four animated bar items built from statistics. onCreateView inflates the layout and must run
 * before initData, which reads the inflated view. initData stores the statistics, averages,
 * aggregation mode and period, and returns early when no voucher matches the selected ID.
 * Otherwise it fills in the day count, rebuilds the four DrillDownItem slots through populateDBBar
 * and staggers their animations. Clicking one of the listed item types opens
 * DrillDownDetailsActivity with the interval, the type and a week label built from the stored
 * period.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Activity;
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

public class DashboardDrillDownFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick {
    /**
     * Aggregation codes that initData receives as dataAggregation. populateDBBar scales
     * percentages up for WEEKLY, and for OVERALL it leaves the total-kilometre percentage at its
     * starting value of -1.
     */
    private static final int INTERVAL_OVERALL = -1;
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    private final int angleY = 30;
    public static final int LEFT_ROTATE = 47;
    public static final int RIGHT_ROTATE = 147;
    protected int pivotY = -1;
    /**
     * Four slots, each filled at the index chosen by a populateDBBar case; initData and
     * initAnimators walk all four, so every slot must be filled before they run.
     */
    public DrillDownItem[] progressBars;
    public TextView value;
    public TextView subtitle;
    private int colorBlue;
    private int colorBlueDark;
    private int interval;
    private String week_month;
    private Pair<DateTime, DateTime> period;
    private ScrollView scroller;
    private StatisticsApiResponse statistics;
    private StatisticsApiResponse global;
    private StatisticsAvg statisticsAvg;
    /**
     * Row of statistics read by most populateDBBar cases; initData resets it to 0, and the day and
     * night kilometre cases read row 0 directly.
     */
    private int selectedDatePosition;
    /**
     * Colour pair for the filled bar segment; initData sets it before any bar is built.
     */
    private int[] blueColors = new int[2];
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_usage, container, false);
        initViews();
        return view;
    }

    private void initViews() {
        scroller = (ScrollView) view.findViewById(R.id.scrollViewFragmentDashboard);
        value = (TextView) view.findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) view.findViewById(R.id.textViewDrillDownSubtitle);

    }

    public void initData(StatisticsApiResponse stats, StatisticsAvg statisticsAvg, int dataAggregation, String week_month, Pair<DateTime, DateTime> time) {
        period = time;
        this.week_month = week_month;
        statistics = stats;
        this.interval = dataAggregation;
        selectedDatePosition = 0;
        this.statisticsAvg = statisticsAvg;

        global = CachedConstants.getInstance().getStatisticsApiResponse();


        // Starts empty so that a missing vouchers response skips the loop and reaches the early
        // return below.
        Voucher[] vouchers = new Voucher[0];
        if (Preferences.getVouchersResponse() != null) {
            vouchers = Preferences.getVouchersResponse().vouchers;
        }
        String selectedVoucherId = Preferences.getVoucherId();
        Voucher selectedVoucher = null;
        for (Voucher voucher : vouchers) {
            if (voucher.voucherId.equals(selectedVoucherId)) {
                selectedVoucher = voucher;
                break;
            }
        }
        // Without a matching voucher nothing further happens: the day count is not set and no bars
        // are built or made clickable.
        if (selectedVoucher == null) {
            return;
        }
        DateTime startTime = new DateTime(Long.valueOf(selectedVoucher.startDate), DateTimeZone.UTC);

        DateTime now = DateTime.now(DateTimeZone.UTC);
        // Start is moved to minute 0 and now to minute 1 of their days, with seconds kept, so
        // now's time of day is always later than start's and daysBetween counts calendar days. For
        // example, a start at 23:50 three days ago and a now of 08:00 give 3 rather than 2.
        startTime = startTime.withHourOfDay(0).withMinuteOfHour(0);
        now = now.withHourOfDay(0).withMinuteOfHour(1);
        int dayOfMonitoring = Days.daysBetween(startTime, now).getDays();
        value.setText(String.valueOf(dayOfMonitoring));


        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorBlueDark = getResources().getColor(R.color.colorBlueDark);
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueDark;

        progressBars = new DrillDownItem[4];

        try {
            ViewGroup linearLayout = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
            // Empties the container that each DrillDownItem below receives, so views from an
            // earlier initData are removed first; a failure here is only printed and the build
            // goes on.
            linearLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statistics != null) {
            // These four calls fill slots 0 to 3 in turn (total, day, night, road types); the
            // listener loop below needs all four to be present.
            populateDBBar(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
            populateDBBar(DRILLDOWN_ITEM_TYPE.DAY_DRIVEN_KILOMETERS);
            populateDBBar(DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS);
            populateDBBar(DRILLDOWN_ITEM_TYPE.ROAD_TYPES);

            for (int i = 0; i < 4; i++) {
                progressBars[i].setOnDrillDownItemClickListener(this);

            }

            initAnimators();
        }

    }

    // Starts each bar's animation with a 300 ms stagger
    private void initAnimators() {
        // Counting from 1 makes the first delay 300 ms and the fourth 1200 ms; index is a final
        // copy so the anonymous class can capture it.
        for (int i = 1; i <= progressBars.length; i++) {
            final int index = i - 1;
            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    progressBars[index].startAnimator();
                }
            };
        }
    }


    private void populateDBBar(DRILLDOWN_ITEM_TYPE itemType) {
        String unitOfMeasure = null;
        double itemValue = 0;
        int itemPercentage = -1;
        boolean add = false;
        String itemInfo = null;
        String itemSubtitle = null;
        int index = 0;
        // Italian symbols with this pattern give dot grouping and comma decimals, so 12345.6
        // becomes "12.345,60"; only the working-days subtitle uses this formatter.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
        formatter.applyPattern("###,##0.00");
        switch (itemType) {
            case NIGHT_DRIVING:
                index = 0;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].nightlyDrivingDistancePercentage);
                double nightDrivF = Double.valueOf(statisticsAvg.avgOverallWNumNightDriving);
                // Each event case scales its value by 100 over its own divisor and truncates: a
                // value of 3 gives 300 / 15.151515 = 19.8, so 19. In weekly mode the result is
                // then multiplied by 3.75, and the compound assignment truncates again, so 19
                // becomes 71.
                itemPercentage = (int) ((100d * itemValue) / 15.151515f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }
                break;
            case SPEEDING:
                index = 3;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].avgWSpeeding);

                double drivingDistSpeed = Double.valueOf(statisticsAvg.avgOverallWNumSpeeding);
                itemPercentage = (int) ((100d * itemValue) / 15.151515f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }

                break;
            case QUICK_LANE_CHANGE:
                index = 4;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].avgWDirectionChange);

                double drivingDistQLC = Double.valueOf(statisticsAvg.avgOverallWNumDirectionChange);
                // Same scaling with a larger divisor: a value of 100 gives 10000 / 1818.1818 =
                // 5.5, so 5, and in weekly mode 5 × 3.75 = 18.75, so 18.
                itemPercentage = (int) ((100d * itemValue) / 1818.1818f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }

                break;
            case CORNERING:
                index = 2;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].avgWCornering);

                double drivingDistHA = Double.valueOf(statisticsAvg.avgOverallWNumCornering);
                itemPercentage = (int) ((100d * itemValue) / 909.0909f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }

                break;
            case HARSH_BRAKING:
                index = 1;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].avgWBraking);

                double drivingDistHB = Double.valueOf(statisticsAvg.avgOverallWNumBraking);
                itemPercentage = (int) ((100d * itemValue) / 151.51515f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }

                break;
            case HARSH_ACCELERATION:
                index = 0;
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].avgWAcceleration);

                double drivingDistACC = Double.valueOf(statisticsAvg.avgOverallWNumAcceleration);
                itemPercentage = (int) ((100d * itemValue) / 15.151515f);
                unitOfMeasure = "";
                itemInfo = "Event/100 km";
                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage *= 3.75f;
                }

                break;
            case TOTAL_DRIVEN_KILOMETERS:
                index = 0;

                // The distance is divided by 1000 for display in Km, so "2000000" gives 2000.
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].totalDistance) / 1000d;
                unitOfMeasure = "Km";
                float percentageTotal = 0;

                try {
                    double drivingDistTDK = Double.valueOf(statisticsAvg.avgDrivingDistance);

                } catch (Exception e) {
                }


                // On a 20000 scale, 2000 gives 10. Weekly mode multiplies by 4 before truncating,
                // giving 40; monthly keeps 10; overall keeps the -1 set at the top of the method.
                percentageTotal = ((float) (itemValue) * 100f) / 20000f;
                System.err.println("TotalDriven Percentage Origin: " + 0);

                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage = (int) (percentageTotal * 4f);
                } else if (interval != INTERVAL_OVERALL) {
                    itemPercentage = (int) (percentageTotal);
                }
                System.err.println("TotalDriven Percentage: " + itemPercentage);

                break;
            case TOTAL_DRIVEN_TIME:
                index = 0;

                // Computed exactly like TOTAL_DRIVEN_KILOMETERS, from the same distance field and
                // on the same scale.
                itemValue = Double.valueOf(statistics.statistics[selectedDatePosition].totalDistance) / 1000d;
                unitOfMeasure = "Km";
                float percentageTotalTM = 0;

                try {
                    double drivingDistTDK = Double.valueOf(statisticsAvg.avgDrivingDistance);

                } catch (Exception e) {
                }


                percentageTotalTM = ((float) (itemValue) * 100f) / 20000f;
                System.err.println("TotalDriven Percentage Origin: " + 0);

                if (interval == INTERVAL_WEEKLY) {
                    itemPercentage = (int) (percentageTotalTM * 4f);
                } else if (interval != INTERVAL_OVERALL) {
                    itemPercentage = (int) (percentageTotalTM);
                }
                System.err.println("TotalDriven Percentage: " + itemPercentage);

                break;
            case WORKING_DAYS_DRIVEN_KILOMETERS:
                index = 1;
                // The value comes from the percentage field only when the distance field is
                // present; otherwise the value and the bar fill both stay 0.
                if (statistics.statistics[selectedDatePosition].totalWorkingDayDistance != null) {
                    itemValue = (int) Math.round(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistancePercentage));
                }
                itemPercentage = (int) Math.round(itemValue);

                try {
                    // The subtitle uses the Italian formatter, so "12345600" shows as "12.345,60
                    // Km"; a parse failure leaves the subtitle null.
                    itemSubtitle = formatter.format(Double.valueOf(statistics.statistics[selectedDatePosition].totalWorkingDayDistance) / 1000d) + " Km";
                } catch (Exception e) {

                }
                unitOfMeasure = "Km";
                break;

            case WEEKEND_DAYS_DRIVEN_KILOMETERS:
                index = 2;
                itemValue = 0;
                itemPercentage = 0;

                break;
            case NIGHT_DRIVEN_KILOMETERS:
                add = true;
                index = 2;

                // Math.round yields a long and dividing by 1000l truncates, so "12345.6" rounds to
                // 12346 and then becomes 12.
                itemValue = (int) (Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistance)) / 1000l);
                // The bar shows the share of the total, as for the day kilometres below.
                itemPercentage = (int) Math.round(itemValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000d));
                unitOfMeasure = "Km";
                break;
            case DAY_DRIVEN_KILOMETERS:
                add = true;
                index = 1;
                itemValue = (int) (Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistance)) / 1000l);
                // Dividing the total by 100000 expresses it in hundreds of the unit used for
                // itemValue, so 12 over a total of "60000" (0.6) gives 20. A zero total with a
                // zero value gives NaN, which Math.round turns into 0.
                itemPercentage = (int) Math.round(itemValue / (Double.valueOf(statistics.statistics[0].totalDistance) / 100000d));
                unitOfMeasure = "Km";
                break;
            case ROAD_TYPES:
                index = 3;
                // Road types get no value and no fill, so this bar starts empty.
                itemPercentage = 0;
                break;

            default:
                itemPercentage = 0;
                break;
        }


        System.out.println("ACC: " + itemValue);
        // Both branches build the same item. The filled segment takes itemPercentage in blue and
        // the rest is a segment with colours {0, 0}, so the two widths add up to 100: a fill of 20
        // gives segments of 20 and 80.
        if (add) {
            progressBars[index] = new DrillDownItem(getActivity(), itemType, itemValue, itemPercentage, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[]{new HorizontalSegmentProgressBar.HorizontalSegment(itemPercentage, blueColors), new HorizontalSegmentProgressBar.HorizontalSegment(100 - itemPercentage, new int[]{0, 0})}, DrillDownItem.MEASURE_TYPE.DISCRETE, unitOfMeasure, true, itemInfo, itemSubtitle);
        } else {
            progressBars[index] = new DrillDownItem(getActivity(), itemType, itemValue, itemPercentage, (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[]{new HorizontalSegmentProgressBar.HorizontalSegment(itemPercentage, blueColors), new HorizontalSegmentProgressBar.HorizontalSegment(100 - itemPercentage, new int[]{0, 0})}, DrillDownItem.MEASURE_TYPE.DISCRETE, unitOfMeasure, true, itemInfo, itemSubtitle);
        }
    }

    @Override
    public void onDrillDownItemClick(DRILLDOWN_ITEM_TYPE type) {
        // Only the listed types open the details screen; event types such as SPEEDING fall through
        // to default and nothing happens.
        switch (type) {
            case TOTAL_DRIVEN_KILOMETERS:
            case TOTAL_DRIVEN_TIME:
            case WORKING_DAYS_DRIVEN_KILOMETERS:
            case NIGHT_DRIVEN_KILOMETERS:
            case DAY_DRIVEN_KILOMETERS:
            case ROAD_TYPES:
            case MONDAY:
            case TUESDAY:
            case WEDNESDAY:
            case THURSDAY:

            case FRIDAY:

            case SATURDAY:
            case SUNDAY: {

                Intent i = new Intent(getActivity(), DrillDownDetailsActivity.class);
                i.putExtra("drilldown_interval_type", interval);
                i.putExtra("drilldown_type", type);
                // period must have been set by initData before any click. The label joins the
                // TIME_WEEK string, the week-of-weekyear of period.first ("ww") and both period
                // dates as dd.MM.yy, all formatted in the selected language's locale.
                i.putExtra("drilldown_period", getActivity().getResources().getString(R.string.TIME_WEEK) + " " + period.first.toString("ww", new Locale(Preferences.getSelectedLanguage().getLanguageCode())) + ": " + period.first.toString("dd.MM.yy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())) + " - " + period.second.toString("dd.MM.yy", new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
                getActivity().startActivity(i);
                // Called right after startActivity so that the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Item kinds, each with a title string resource; the second constructor argument is stored,
     * but getItemName reads only the title.
     */
    public enum DRILLDOWN_ITEM_TYPE {
        OVERALL(R.string.BUTTON_TOTAL, -1),
        HARSH_ACCELERATION(R.string.EVENTS_ACCELERATIONS, -1),
        HARSH_BRAKING(R.string.EVENTS_BRAKING, -1),
        CORNERING(R.string.EVENTS_CORNERING, -1),
        QUICK_LANE_CHANGE(R.string.EVENTS_QUICK_LANE_CHANGE, -1),
        SPEEDING(R.string.TRIP_EVENT_SPEEDING, -1),
        NIGHT_DRIVING(R.string.NIGHT_DRIVING, -1),
        TOTAL_DRIVEN_KILOMETERS(R.string.TOTAL_DRIVEN_KILOMETERS, -1),
        WORKING_DAYS_DRIVEN_KILOMETERS(R.string.WORKING_DAYS_KM, -1),
        WEEKEND_DAYS_DRIVEN_KILOMETERS(R.string.WORKING_DAYS_KM, -1),
        NIGHT_DRIVEN_KILOMETERS(R.string.USAGE_NIGHTTIME, -1),
        DAY_DRIVEN_KILOMETERS(R.string.USAGE_DAYTIME, -1),
        DRIVING_TIME(R.string.DRIVING_TIME, -1),
        STOP_TIME(R.string.STOP_TIME, -1),
        ROAD_TYPES(R.string.USAGE_ROAD_TYPES, -1),
        MONDAY(R.string.TIME_MONDAY, -1),
        TUESDAY(R.string.TIME_TUESDAY, -1),
        WEDNESDAY(R.string.TIME_WEDNESDAY, -1),
        THURSDAY(R.string.TIME_THURSDAY, -1),
        FRIDAY(R.string.TIME_FRIDAY, -1),
        SATURDAY(R.string.TIME_SATURDAY, -1),
        SUNDAY(R.string.TIME_SUNDAY, -1),
        URBAN(R.string.STATISTICS_ROADS_URBAN, -1),
        EXTRA_URBAN(R.string.STATISTICS_ROADS_EXTRA_URBAN, -1),
        HIGHWAY(R.string.STATISTICS_ROADS_HIGHWAY, -1),
        TOTAL_DRIVEN_TIME(R.string.TOTAL_DRIVEN_TIME , -1),
        ECO_INDEX(R.string.ECO_INDEX,-1),
        FUEL(R.string.FUEL,-1),
        ECO_DRIVING(R.string.ECO_DRIVING,-1),
        CO2(R.string.CO2,-1),
        CO(R.string.CO,-1),
        OTHER("Other");

        private String itemName;
        private int attrResTitle;
        private int attrResInfo;
        private String itemInfo;

        /**
         * Only OTHER uses this constructor, which leaves attrResTitle at 0, so getItemName's
         * lookup fails and it returns "N/A"; getItemName never reads itemName.
         */
        DRILLDOWN_ITEM_TYPE(String itemName) {
            this.itemName = itemName;
        }

        DRILLDOWN_ITEM_TYPE(int attrRes, int infoRes) {
            attrResInfo = infoRes;
            this.attrResTitle = attrRes;
        }

        public String getItemName(Activity context) {


            String title = "N/A";
            try {

                // A missing resource throws Resources.NotFoundException, which is printed, and the
                // "N/A" default is returned.
                title = context.getResources().getString(attrResTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return title;
        }
    }

    private void prepareData(DRILLDOWN_ITEM_TYPE itemType) {
        DateTime start = DateTime.now(DateTimeZone.UTC);
        // Moves to this ISO week's Sunday, goes back 51 weeks, then forward one day. That lands on
        // the Monday 50 weeks before the current week's Monday, the same day Chart.setupValues
        // reaches in weekly mode, with the time of day kept.
        long startInterval = start.withDayOfWeek(start.dayOfWeek().getMaximumValue()).minusWeeks(51).plusDays(1).getMillis();

    }

}
