/*
 * Shows a driving-discount summary: the discount rounded to whole euros, the date of the last
 * score and, for weekly or monthly periods, seven animated drilldown bars that compare the
 * driver's averages with overall averages. The host calls initData with statistics, an interval, a
 * period and a color. initData first runs setLastDate, falls back to responses cached in
 * CachedConstants when the passed statistics are empty, then builds DrillDownItem rows through
 * populateDBBar and staggers their animations. Tapping a row opens DrivingTrendDetailsActivity;
 * when the weekly trends response is not cached yet, prepareData fetches and caches it, then
 * replays the click. Views are bound in onActivityCreated, so initData must run after that.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.DrivingTrendDetailsActivity;
import com.telnono.demo.standard.master.ui.InfoPageActivity;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFreeze;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for both the info button (View.OnClickListener) and every drilldown
 * row (OnDrillDownItemClick).
 */
public class DrivingTrendFragment extends Fragment implements DrillDownItem.OnDrillDownItemClick, View.OnClickListener {

    /**
     * Source that populateDBBar reads statistics[0] and statisticsAvg from; initData may replace
     * the passed value with a cached response.
     */
    private StatisticsResponse statistics;
    private ImageButton infoButton;

    /**
     * Rebuilt only when initData takes the detailed branch; initAnimators indexes it by position,
     * so array order is also animation order.
     */
    private DrillDownItem[] drilldowns;

    private TextView value;
    private TextView info;
    private TextView subtitle;
    private TextView lastUpdate;

    /**
     * The interval values are only compared with the interval argument: weekly and monthly select
     * the week or month text, while overall stops initData before any rows are built and is what
     * getActiveValue returns for any other interval.
     */
    private static final int INTERVAL_OVERALL = -1;
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;

    private static final int secondsInDay = 60 * 60 * 24;
    private static final int secondsInHour = 60 * 60;
    private static final int secondsInMinute = 60;

    private int extremeSpeeding;

    private ViewGroup container;

    private View view;

    /**
     * Start and end colors of the filled segment of every bar, set in initViews from the base blue
     * and dark blue resources.
     */
    private int[] colors = new int[2];

    /**
     * Start and end of the shown period, set by initData; onDrillDownItemClick reads both ends, so
     * a row click relies on initData having run.
     */
    private Pair<DateTime, DateTime> period;
    private int interval;

    private Locale locale;

    private String weekTitle, monthTitle, weeklyTitle, monthlyTitle, overallTitle;

    private Voucher voucher;

    private double dist;

    public static final String KEY_PERIOD_STRING = "key_period_string";
    public static final String KEY_ACTIVE_VALUE = "key_active_value";
    public static final String KEY_START_DATE = "key_start_date";
    public static final String KEY_END_DATE = "key_end_date";
    public static final String KEY_INTERVAL = "key_interval";

    private DrillDownItem progressBar;

    /**
     * Toggled by setLastDate: it resets to false whenever the global response is cached. Once it
     * is true and the global response is still missing, the next call shows the dash placeholder
     * instead of reading the single historical response again.
     */
    boolean singleHistoryCall;

    private DialogFreeze dialogFreeze;
    /**
     * Taken from BaseActivity.getInstance() when the fragment is constructed, not from the
     * activity the fragment is attached to.
     */
    Context context= BaseActivity.getInstance();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because initViews, initData and populateDBBar find child views through
        // it; attachToRoot is false so the fragment manager does the attaching.
        view = inflater.inflate(R.layout.fragment_driver_rating, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the inflated view is already set when the children are
        // looked up.
        initViews();

    }

    /**
     * Binds the text views, info button and total container, resolves the bar colors, finds the
     * active voucher, and caches the period titles and the locale for later formatting.
     */
    private void initViews() {


        value = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverRatingValue);
        info = (TextView) view.findViewById(R.id.textViewFragmentDashboardDriverSubtitle);
        lastUpdate = (TextView) view.findViewById(R.id.textViewLastUpdate);

        infoButton = (ImageButton) view.findViewById(R.id.infoButton);

        container = (ViewGroup) view.findViewById(R.id.layoutDDTotalContainer);

        int colorPro =
                getResources().getColor(R.color.colorBaseBlue);

        int colorProDark =
                getResources().getColor(R.color.colorBlueDark);

        // Gives the info button its animators and registers this fragment as its listener, so taps
        // arrive in onClick.
        InteractionUtil.getInstance().setupAnimators(new View[]{infoButton});
        InteractionUtil.getInstance().setupListener(this,infoButton);

        colors[0] = colorPro;
        colors[1] = colorProDark;

        // Matches the saved voucher id against the cached voucher list. Any exception, such as a
        // missing cached response, leaves voucher null; it is read only by getIntervalDescription
        // for the overall interval.
        voucher = null;
        try {
            Voucher vouchers[] = Preferences.getVouchersResponse().vouchers;
            for (Voucher v : vouchers) {
                if (v.voucherId.equals(Preferences.getVoucherId())) {
                    voucher = v;
                    break;
                }
            }
        } catch (Exception e) {
        }

        weekTitle = getResources().getString(R.string.TIME_WEEK);
        monthTitle = getResources().getString(R.string.TIME_MONTH);
        weeklyTitle = getResources().getString(R.string.FILTER_WEEKLY);
        monthlyTitle = getResources().getString(R.string.FILTER_MONTHLY);
        overallTitle = getResources().getString(R.string.BUTTON_TOTAL);



        // Built from the selected language code and used for the month and date names in
        // getIntervalDescription.
        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
    }
    /**
     * Writes the last-update label and may show the freeze dialog. The global response is
     * preferred; without it the single historical response is used, and in that case the headline
     * value and info texts are also set here.
     */
    public void setLastDate(){

        String lastUpdateString = getResources().getString(R.string.LAST_UPDATE);
        StatisticsApiResponse tempResponse=CachedConstants.getInstance().getGlobalStatisticsResponse();
        if (tempResponse!=null) {
            singleHistoryCall=false; // for date

            try {
                // lastDateScore is parsed as epoch milliseconds in UTC and formatted as dd/MM/yy.
                // A null or unparsable value appends the no-data text instead, with no space
                // before it.
                DateTime refilledOn = new DateTime(Long.valueOf(tempResponse.scoreDiscount.lastDateScore), DateTimeZone.UTC);

                lastUpdateString += " " + refilledOn.toString("dd/MM/yy");

            } catch (Exception e) {
                lastUpdateString += getResources().getString(R.string.NO_DATA);
            }
            lastUpdate.setText(lastUpdateString);

            try {
                // The freeze dialog appears only when isFinalScore is exactly "1" and the user has
                // not chosen to hide the alert; any exception here is ignored.
                if (tempResponse.scoreDiscount.isFinalScore != null && tempResponse.scoreDiscount.isFinalScore.equals("1")) {
                    if (Preferences.getHideFreezeAlertKey() == false) {
                        dialogFreeze = new DialogFreeze(getActivity());
                        dialogFreeze.show();
                    }

                }

            } catch (Exception e) {

            }
        } else {

            // On the first call without a global response the flag is set, and the single
            // historical response fills the date, value and info texts.
            if (singleHistoryCall==false){
                singleHistoryCall=true; // for date

                StatisticsApiResponseSingleHistoricalDiscount singleHistoricalDiscount=CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount();


                try {
                    DateTime refilledOn = new DateTime(Long.valueOf(singleHistoricalDiscount.scoreDiscount.lastDateScore), DateTimeZone.UTC);

                    lastUpdateString += " " + refilledOn.toString("dd/MM/yy");

                } catch (Exception e) {
                    lastUpdateString += getResources().getString(R.string.NO_DATA);
                }
                lastUpdate.setText(lastUpdateString);



                info.setText(getResources().getString(R.string.DRIVING_DISCOUNT_DESC));

                DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                df.applyPattern("#####0.00");
                try {

                    // discValue is parsed and rounded half up to a whole number, so "12.5" shows
                    // 13€ and "12.49" shows 12€; a missing or unparsable value shows the no-data
                    // text.
                    long round = Math.round(Double.parseDouble(singleHistoricalDiscount.scoreDiscount.discValue));

                    String valueStr = String.valueOf(round) + "€";
                    value.setText(valueStr);

                } catch (Exception e) {

                    value.setText(getResources().getString(R.string.NO_DATA));
                }

                try {
                    if (singleHistoricalDiscount.scoreDiscount.isFinalScore != null && singleHistoricalDiscount.scoreDiscount.isFinalScore.equals("1")) {
                        if (Preferences.getHideFreezeAlertKey() == false) {
                            dialogFreeze = new DialogFreeze(getActivity());
                            dialogFreeze.show();
                        }

                    }

                } catch (Exception e) {

                }

            }else{

                // Placeholder path: the label reads the last-update text followed by " -", and
                // nothing else changes.
                String lastUpdateStringDefaultValue = getResources().getString(R.string.LAST_UPDATE);
                lastUpdateStringDefaultValue+=" -";
                lastUpdate.setText(lastUpdateStringDefaultValue);
                return;
            }

        }
    }

    /**
     * Fills the headline and drilldown rows for one period. colorResource is passed to
     * setBackgroundColor, so it must be a resolved color value rather than a resource id.
     */
    public void initData(StatisticsResponse _statistics, int _interval, final Pair<DateTime, DateTime> _period, int colorResource) {
        // Stays 0 unless the global response is taken as the source.
        int displayHistoryWebCall=0;

        // Runs before the fields below are assigned, so the last-update label comes from the
        // caches only, never from the passed statistics.
        setLastDate();

        this.statistics = _statistics;
        this.period = _period;
        this.interval = _interval;

        // The fallback order is the passed statistics, then the cached single historical response,
        // then the cached global response. Only the global response sets the flag that suppresses
        // the drilldown rows. If that response is missing or has no scoreDiscount, the rows are
        // cleared and the no-data texts are shown.
        if (statistics == null || statistics.statistics[0]==null) {
            if (CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount()==null){

                if(CachedConstants.getInstance().getGlobalStatisticsResponse()==null || CachedConstants.getInstance().getGlobalStatisticsResponse().scoreDiscount==null ){

                    ViewGroup viewDrillDown = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
                    viewDrillDown.removeAllViews();
                    value.setText(getResources().getString(R.string.NO_DATA));
                    info.setText(getResources().getString(R.string.DRIVING_TREND_NO_DATA));
                    return;
                }else{
                    statistics=CachedConstants.getInstance().getGlobalStatisticsResponse();
                    displayHistoryWebCall=1;


                }
            }else{
                statistics=CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount();

                displayHistoryWebCall=0;

            }

        }

        info.setText(getResources().getString(R.string.DRIVING_DISCOUNT_DESC));


        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("#####0.00");
        try {

            // Same half-up rounding as in setLastDate, for example "7.6" gives 8€, but a failure
            // here shows "0€" instead of the no-data text.
            long round = Math.round(Double.parseDouble(statistics.scoreDiscount.discValue));

            String valueStr = String.valueOf(round) + "€";
            value.setText(valueStr);

        } catch (Exception e) {
            value.setText("0€");
        }

        container.setBackgroundColor(colorResource);
        ViewGroup viewDrillDown = (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer);
        // Removes rows left by earlier calls so that repeated initData calls start from an empty
        // container.
        viewDrillDown.removeAllViews();


        // For the overall interval only the headline value and the background are updated.
        if (_interval == INTERVAL_OVERALL) {
            return;
        }
        // Rows need avgWAcceleration to be present. Star counts are 3 for kilometers and braking,
        // 2 for acceleration and cornering, and 1 for the other three rows.
        if (displayHistoryWebCall==0 && statistics.statistics[0].avgWAcceleration!=null) {
            drilldowns = new DrillDownItem[7];
            drilldowns[0] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
            drilldowns[0].setStarsVisibility(3);
            drilldowns[0].setOnDrillDownItemClickListener(this);
            drilldowns[1] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_BRAKING);
            drilldowns[1].setStarsVisibility(3);
            drilldowns[1].setOnDrillDownItemClickListener(this);
            drilldowns[2] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION);
            drilldowns[2].setStarsVisibility(2);
            drilldowns[2].setOnDrillDownItemClickListener(this);
            drilldowns[3] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.CORNERING);
            drilldowns[3].setStarsVisibility(2);
            drilldowns[3].setOnDrillDownItemClickListener(this);
            drilldowns[4] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.SPEEDING);
            drilldowns[4].setStarsVisibility(1);
            drilldowns[4].setOnDrillDownItemClickListener(this);
            drilldowns[5] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.QUICK_LANE_CHANGE);
            drilldowns[5].setStarsVisibility(1);
            drilldowns[5].setOnDrillDownItemClickListener(this);
            drilldowns[6] = populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.NIGHT_DRIVING);
            drilldowns[6].setStarsVisibility(1);
            drilldowns[6].setOnDrillDownItemClickListener(this);
            // Called only after all seven rows exist, because each delayed task indexes the array.
            initAnimators();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the info button is handled; it opens the info page with a slide-in transition.
        if (view.getId() == R.id.infoButton) {
            Intent infoIntent = new Intent(getActivity(), InfoPageActivity.class);
            startActivity(infoIntent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the details screen for the tapped row, passing the period description, active value,
     * period bounds in milliseconds and interval as extras.
     */
    @Override
    public void onDrillDownItemClick(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE drilldownItemType) {
        StatisticsApiResponse statisticsApiResponse = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        // After prepareData caches the response, it calls this method again, which then takes the
        // path below.
        if (statisticsApiResponse == null) {
            // weekly trends are loaded first, then this click is replayed
            prepareData(drilldownItemType);
            return;
        }

        String period = getIntervalDescription();

        Intent intent = new Intent(getActivity(), DrivingTrendDetailsActivity.class);
        intent.putExtra(KEY_PERIOD_STRING, period);
        intent.putExtra(KEY_ACTIVE_VALUE, getActiveValue());
        intent.putExtra(KEY_START_DATE, this.period.first.getMillis());
        intent.putExtra(KEY_END_DATE, this.period.second.getMillis());
        intent.putExtra(KEY_INTERVAL, interval);

        // Each row type is sent as the name of the matching details enum constant;
        // QUICK_LANE_CHANGE maps to QUICK_LANE_CHANGES and TOTAL_DRIVEN_KILOMETERS to
        // TOTAL_DRIVEN_KM. A type not listed adds no rating type extra.
        switch (drilldownItemType) {
            case TOTAL_DRIVEN_KILOMETERS:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.TOTAL_DRIVEN_KM.name());
                break;
            case HARSH_ACCELERATION:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION.name());
                break;
            case HARSH_BRAKING:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.HARSH_BRAKING.name());
                break;
            case CORNERING:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.CORNERING.name());
                break;
            case SPEEDING:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.SPEEDING.name());
                break;
            case QUICK_LANE_CHANGE:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.QUICK_LANE_CHANGES.name());
                break;
            case NIGHT_DRIVING:
                intent.putExtra("key_driver_rating_type", DrivingTrendDetailsActivity.DRIVER_RATING_TYPE_TREND.NIGHT_DRIVING.name());
                break;
        }

        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Requests weekly statistics in UTC. lastDayOfWeek is the Sunday of the current ISO week at
     * the current time of day; going back 51 weeks and adding one day gives the Monday 50 weeks
     * earlier. On a Wednesday, for example, the window runs from that Monday to this week's
     * Sunday, which is 51 whole weeks.
     */
    private void prepareData(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE drilldownItemType) {

        DateTime now = DateTime.now(DateTimeZone.UTC);
        DateTime lastDayOfWeek = now.withDayOfWeek(now.dayOfWeek().getMaximumValue());
        DateTime weekOneDay = lastDayOfWeek.minusWeeks(51);
        long startMillis = weekOneDay.plusDays(1).getMillis();

        // The progress dialog is dismissed in both callbacks, so each request outcome closes it.
        DialogFactory.showProgressDialog(getActivity());
        // Query values go out exactly as listed: the "weeks" grouping, the voucher id, both bounds
        // as millisecond strings, "sa" and the "-fromDate" ordering.
        RestManager.getInstance().getUnhandledService(EndpointStatistics.class,
                "GET", "/REST/Api/resources/statistics"
        ).getStatistics(
                "weeks",
                Preferences.getVoucherId(),
                String.valueOf(startMillis),
                String.valueOf(lastDayOfWeek.getMillis()),
                "sa",
                "-fromDate",
                new BaseRequestCallback<StatisticsApiResponse>() {
                    @Override
                    public void success(StatisticsApiResponse statistiche, Response response) {
                        super.success(statistiche, response);
                        DialogFactory.dismissProgressDialog();
                        // The response is cached before the click is replayed, so the replay finds
                        // it and opens the details screen instead of fetching again.
                        CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(statistiche);
                        CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(statistiche);
                        onDrillDownItemClick(drilldownItemType);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        DialogFactory.dismissProgressDialog();
                        // On failure a general OK alert is built with the app name and the global
                        // error text; its button handler does nothing, and the tapped row is not
                        // opened.
                        DialogConfirmation dialog = new DialogConfirmation(getActivity(), getResources().getString(R.string.APP_NAME), getActivity().getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(ALERT_DIALOG_BUTTON_TYPE alertDialogButtonType) {
                            }
                        };
                    }
                }
        );
    }

    /**
     * Builds one drilldown row: its raw value, a 0 to 100 fill derived from that value and the
     * overall average, and two bar segments.
     */
    private DrillDownItem populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE itemType) {
        DrillDownItem toReturn;

        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("#####0.00");

        double axisValue = 0;
        double axisTotal = 1;
        double value = 0;
        String unit = null;

        String headerTitle = null;

        switch (itemType) {
            case TOTAL_DRIVEN_KILOMETERS:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                try {
                    // Distance comes from the cached global response, then the cached single
                    // historical response, and is 0 if both fail; dividing by 1000 turns 12500
                    // into 12.5. With an axis of 0 and a total of 1, the fill is 50 times the
                    // value capped at 100, so 12.5 gives 100.
                    value = Double.valueOf(CachedConstants.getInstance().getGlobalStatisticsResponse().statistics[0].totalDistance)/1000;
                } catch (Exception e) {
                    try {
                        value = Double.valueOf(CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount().statistics[0].totalDistance)/1000;
                    } catch (Exception e2) {
                        value = 0;
                    }
                }
                unit = "";
                axisValue = 0;
                axisTotal = 1;
                break;
            case HARSH_ACCELERATION:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                // The remaining cases read the statistics field; Double.valueOf throws on a null
                // or non-numeric string, and nothing in this method catches it.
                value = Double.valueOf(statistics.statistics[0].avgWAcceleration);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);
                unit = "";
                break;
            case HARSH_BRAKING:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                value = Double.valueOf(statistics.statistics[0].avgWBraking);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);
                unit = "";
                break;
            case CORNERING:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                value = Double.valueOf(statistics.statistics[0].avgWCornering);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);
                unit = "";
                break;
            case SPEEDING:
                Log.e("axisValue ", "Axis Value" + getResources().getString(R.string.RELEVANCE));
                headerTitle = getResources().getString(R.string.RELEVANCE);
                value = Double.valueOf(statistics.statistics[0].avgWSpeeding);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);
                unit = "";
                break;
            case QUICK_LANE_CHANGE:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                value = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);
                unit = "";
                break;
            case NIGHT_DRIVING:
                headerTitle = getResources().getString(R.string.RELEVANCE);
                value = Double.valueOf(statistics.statistics[0].nightlyDrivingDistancePercentage);
                axisValue = Double.valueOf(statistics.statisticsAvg.avgOverallWNumNightDriving);
                unit = "";
                break;

        }

        // Scales the score so that a value equal to the overall average fills half the bar. For
        // example, value 3 against average 6 gives 25, and value 6 gives 50. A zero average falls
        // back to axisTotal, so the raw value is then scaled by 50 alone. The cast truncates, so
        // 2.9 against 6 gives 24. A value above twice the average fills the whole bar.
        int mappedValue = (int) Math.min(100, 50 * value / (axisValue != 0 ? axisValue : axisTotal));

        System.out.println("ACC: " + value);

        // The filled segment takes mappedValue with the color pair and the empty segment takes the
        // rest with zero colors, so the two segments always add up to 100.
        toReturn = new DrillDownItem(
                getActivity(),
                itemType,
                value,
                mappedValue,
                (ViewGroup) view.findViewById(R.id.layoutDrillDownContainer),
                new HorizontalSegmentProgressBar.HorizontalSegment[]{
                        new HorizontalSegmentProgressBar.HorizontalSegment(mappedValue, colors),
                        new HorizontalSegmentProgressBar.HorizontalSegment(100 - mappedValue, new int[]{0, 0}),
                },
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                unit,
                true,
                headerTitle,
                null);

        return toReturn;
    }

    /**
     * Row j gets a ConcurrentUtil delay of (j + 1) * 300 ms and starts its animator in onTimerEnd,
     * so seven rows start at 300 ms through 2100 ms. The index is copied into a final local
     * because the anonymous class captures it.
     */
    private void initAnimators() {
        for (int i = 1; i <= drilldowns.length; i++) {
            final int j = i - 1;
            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    drilldowns[j].startAnimator();

                }
            };

        }
    }

    /**
     * Weekly gives the week-of-weekyear of the period start, monthly gives its month from 1 to 12,
     * and any other interval gives the overall value.
     */
    private int getActiveValue() {
        if (interval == INTERVAL_WEEKLY) {
            return period.first.getWeekOfWeekyear();
        } else if (interval == INTERVAL_MONTHLY) {
            return period.first.getMonthOfYear();
        } else {
            return INTERVAL_OVERALL;
        }
    }

    /**
     * Builds the period label sent to the details screen. An interval that matches none of the
     * three cases yields an empty string.
     */
    private String getIntervalDescription() {
        String toReturn = "";

        if (interval == INTERVAL_WEEKLY) {

            String timeText = weekTitle + " " + period.first.getWeekOfWeekyear() + ": ";

            // A period starting today reads "today". Otherwise, if the end is still in the future,
            // it reads from the start date to today; if not, from the start date to the end date,
            // both as dd.MM.yy.
            if (DateUtil.isSameDay(period.first, DateTime.now())) {
                timeText += getResources().getString(R.string.TODAY);
            } else if (period.second.isAfterNow()) {
                timeText += getResources().getString(R.string.FROM) + period.first.toString("dd.MM.yy", locale)
                        + getResources().getString(R.string.TO2) + getResources().getString(R.string.TODAY);
            } else {
                timeText += getResources().getString(R.string.FROM) + period.first.toString("dd.MM.yy", locale)
                        + getResources().getString(R.string.TO2) + period.second.toString("dd.MM.yy", locale);
            }
            toReturn = timeText;
        } else if (interval == INTERVAL_MONTHLY) {
            toReturn = monthTitle + ": " + period.first.toString("MMMM yyyy", locale);
        } else if (interval == INTERVAL_OVERALL) {

            // The voucher start date is parsed as epoch milliseconds in UTC; when start and now
            // fall in the same year, the start date leaves out its year.
            DateTime dateStart = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
            DateTime dateEnd = DateTime.now(DateTimeZone.UTC);

            toReturn = overallTitle + ": ";

            if (dateStart.getYear() == dateEnd.getYear()) {
                toReturn += (dateStart.toString("dd MMM", locale) + " - " + dateEnd.toString
                        ("dd MMM yyyy", locale));
            } else {
                toReturn += (dateStart.toString("dd MMM yyyy", locale) + " - " + dateEnd.toString
                        ("dd MMM yyyy", locale));
            }
        }
        return toReturn;
    }
}
