/*
 * Shows the detail screen for one driving metric, chosen by an intent extra, as a large value, a
 * gauge with two rotating markers, min and max labels and a weekly trend chart. onCreate reads the
 * metric, sets the layout, registers a connectivity receiver and calls loadData, which picks a
 * cached statistics response and hands it to initData. For every metric except total kilometres,
 * initData fills avg and avgUsers and calls populateGraph, which feeds the weekly series to the
 * trend fragment and sets maxValueF. A global layout listener then turns the gauge markers using
 * those three fields, because it needs measured view sizes. Total kilometres takes its own path,
 * with no gauge or chart, a last-update label and a larger value text.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsResponse;
import com.telnono.demo.standard.master.ui.custom.ExtendedImageView;
import com.telnono.demo.standard.master.ui.custom.ExtendedRelativeLayout;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class DrivingTrendDetailsActivity extends BaseActivity implements NetworkStateReceiver.NetworkStateReceiverListener {


    private static final int secondsInDay = 24*3600;

    Context context = this;

    /**
     * Intent extra holding the exact name of a DRIVER_RATING_TYPE_TREND constant; onCreate
     * resolves it with valueOf.
     */
    public static final String KEY_DRIVER_RATING_TYPE = "key_driver_rating_type";

    /**
     * Selects the metric; initViews, initData, populateGraph and onRightOptionMenuClick all branch
     * on it.
     */
    private DRIVER_RATING_TYPE_TREND driverRatingType;

    private ImageButton infoButton;

    private Locale locale;

    private int colorBlueDark;
    private int colorBlue;

    /**
     * Colour pair for the filled bar segment, set in initViews as base blue then dark blue.
     */
    private int[] blueColors = new int[2];

    private TextView value;
    private TextView rate;
    private TextView info;

    private TextView maxValue;
    private TextView minValue;

    private TextView lastUpdate;

    private NetworkStateReceiver networkStateReceiver;

    private ConstraintLayout constraintLayoutDashboard;
    private ExtendedImageView dashboardView;
    private ExtendedImageView lancetteView;

    private ExtendedImageView cloudView;

    private ExtendedRelativeLayout layoutCloud;

    /**
     * Response chosen by loadData; initData and populateDBBar read statistics[0] for the user's
     * figures and statisticsAvg for the overall averages.
     */
    private StatisticsResponse statistics;

    /**
     * The user's value for the chosen metric, set by initData and shown as the main number; the
     * layout listener also uses it to turn the gauge needle.
     */
    private Double avg;

    /**
     * Overall average for the metric from statisticsAvg, used to turn the cloud marker; it stays 0
     * for total kilometres.
     */
    private Double avgUsers;

    /**
     * Top of the gauge scale: the rounded maximum of the weekly series, used both for the marker
     * rotation and for the max label.
     */
    private double maxValueF;

    private ViewGroup container;

    protected TrendFragmentReverse trendFragment ;

    boolean dataLoaded = false;

    @Override
    public void networkAvailable() {

    }

    /**
     * Called by the registered NetworkStateReceiver when connectivity is lost.
     */
    @Override
    public void networkUnavailable() {
        showConnectivityErrorMessage("no_conn");

    }

    /**
     * The metrics this screen can show; the constant name travels as a string in intents, both in
     * KEY_DRIVER_RATING_TYPE and in the "info" extra.
     */
    public enum DRIVER_RATING_TYPE_TREND {

        TOTAL_DRIVEN_KM,
        HARSH_ACCELERATION,
        HARSH_BRAKING,
        CORNERING,
        SPEEDING,
        QUICK_LANE_CHANGES,
        NIGHT_DRIVING,
        ;

        /**
         * Maps each constant to its localized title, used for the header and for the rate label.
         */
        public String getTitle(Context context) {

            switch (this) {

                case TOTAL_DRIVEN_KM:
                    return context.getResources().getString(R.string.TOTAL_DRIVEN_KILOMETERS);

                case HARSH_ACCELERATION:
                    return context.getResources().getString(R.string.EVENTS_ACCELERATIONS);

                case HARSH_BRAKING:
                    return context.getResources().getString(R.string.EVENTS_BRAKING);

                case SPEEDING:
                    return context.getResources().getString(R.string.TRIP_EVENT_SPEEDING);

                case CORNERING:
                    return context.getResources().getString(R.string.EVENTS_CORNERING);

                case QUICK_LANE_CHANGES:
                    return context.getResources().getString(R.string.EVENTS_QUICK_LANE_CHANGE);

                case NIGHT_DRIVING:
                    return context.getResources().getString(R.string.NIGHT_DRIVING);

            }

            // Every current constant has a case, so this is reached only if a constant is added
            // without one.
            return "";
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The extra must exactly match a constant name: an unknown name makes valueOf throw
        // IllegalArgumentException, and a missing extra (null) throws NullPointerException, so the
        // screen cannot start without it.
        driverRatingType = DRIVER_RATING_TYPE_TREND.valueOf(intent.getStringExtra(KEY_DRIVER_RATING_TYPE));

        setContentView(R.layout.activity_driving_trend_details);

        locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());

        // Listens for connectivity changes for the whole life of the activity; onDestroy
        // unregisters it.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // initData writes into views found in initViews (value, rate, trendFragment and others),
        // so they must already be assigned when this runs.
        loadData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Clearing the field after unregistering means a second call does not unregister again. A
        // second unregisterReceiver call would throw IllegalArgumentException. The receiver is
        // registered in onCreate, so it stays registered while the activity is stopped.
        if (networkStateReceiver != null) {
            this.unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }

    }

    @Override
    protected ActivityHeader initViews() {

        // The fragment is declared in the layout, so it is looked up by id rather than added here;
        // the cast requires that id to hold a TrendFragmentReverse.
        trendFragment = (TrendFragmentReverse) getFragmentManager().findFragmentById(R.id.fragment_trend_details);

        value = (TextView)findViewById(R.id.textViewDriverRatingDetailsValue);
        rate = (TextView)findViewById(R.id.textViewDriverRatingDetailsRate);
        info = (TextView)findViewById(R.id.textViewDriverRatingInfo);
        infoButton = (ImageButton)findViewById(R.id.imageButtonHeaderInfo);
        lastUpdate = (TextView)findViewById(R.id.textViewLastUpdate);
        maxValue = (TextView)findViewById(R.id.textViewMaxValue);
        minValue = (TextView)findViewById(R.id.textViewMinValue);

        // Placeholder shown until initData writes the real value, and kept if loadData finds no
        // data.
        value.setText("0.00");
        info.setText("");

        constraintLayoutDashboard = (ConstraintLayout) findViewById(R.id.idLayoutDashboardCont);
        dashboardView = (ExtendedImageView) findViewById(R.id.dashboard);
        lancetteView = (ExtendedImageView) findViewById(R.id.lancette);
        cloudView = (ExtendedImageView) findViewById(R.id.cloud);
        layoutCloud = (ExtendedRelativeLayout) findViewById(R.id.layoutCloud);

        // Marker rotation and label margins depend on measured widths, so they are deferred to a
        // global layout callback instead of being done here.
        constraintLayoutDashboard.getViewTreeObserver().addOnGlobalLayoutListener(customViewTreeObserver(constraintLayoutDashboard.getId()));

        container = (ViewGroup) this.findViewById(R.id.layoutDrillDownContainer);

        colorBlue = this.getResources().getColor(R.color.colorBaseBlue);
        colorBlueDark = this.getResources().getColor(R.color.colorBlueDark);
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueDark;

        setHeaderTextColor(this.getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(this.getResources().getColor(R.color.colorBaseBlue));
        setHeaderBorderVisibility(false);
        setInfoIcon(R.drawable.icon_info_white);
        setInfoButtonVisibility(true);
        setBackIcon(R.drawable.icon_back_white);

        // Total kilometres has no gauge: the dashboard is removed from layout and a last-update
        // line is shown instead.
        if(driverRatingType == DRIVER_RATING_TYPE_TREND.TOTAL_DRIVEN_KM) {
            this.constraintLayoutDashboard.setVisibility(View.GONE);
            String title = this.getResources().getString(R.string.LAST_UPDATE);
            String dateLastReport = "";
            // The single historical discount response takes priority over the general statistics
            // response; the current date is used only when neither is cached.
            if(CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount() != null) {
                try {
                    // lastDateScore is read as epoch milliseconds and formatted in UTC as
                    // two-digit day, month and year, separated by a space from the title.
                    DateTime createdDateOfScore = new DateTime(Long.valueOf(CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount().scoreDiscount.lastDateScore), DateTimeZone.UTC);
                    dateLastReport = createdDateOfScore.toString("dd/MM/yy");
                    dateLastReport = title + " " + dateLastReport;
                } catch (Exception e) {
                    // Any failure, such as a null scoreDiscount or a non-numeric lastDateScore,
                    // shows the NO_DATA text; unlike the success path, no space is inserted after
                    // the title.
                    dateLastReport = title + this.getResources().getString(R.string.NO_DATA);
                }
            } else if(CachedConstants.getInstance().getStatisticsApiResponse() != null) {
                try {
                    DateTime createdDateOfScore = new DateTime(Long.valueOf(CachedConstants.getInstance().getStatisticsApiResponse().scoreDiscount.lastDateScore), DateTimeZone.UTC);
                    dateLastReport = createdDateOfScore.toString("dd/MM/yy");
                    dateLastReport = title + " " + dateLastReport;
                } catch (Exception e) {
                    dateLastReport = title + this.getResources().getString(R.string.NO_DATA);
                }
            } else {
                // Uses the device's default time zone, unlike the UTC used for cached scores.
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

                String currentDate = new SimpleDateFormat("dd/MM/yy").
                        format(calendar.getTime());

                dateLastReport = title + " " + currentDate;
            }

            this.lastUpdate.setText(dateLastReport);
            rate.setText(this.getResources().getString(R.string.TOTAL_KM_DRIVE_PHRASE_UNDER_SCORE));
            // Total kilometres has no info page, so the button that opens InfoPageDetailsActivity
            // is hidden.
            infoButton.setVisibility(View.GONE);
        }else{
            rate.setText(driverRatingType.getTitle(this));
        }

        // Header shows a back button and the metric's localized title, with empty remaining texts.
        return new ActivityHeader(true, driverRatingType.getTitle(this), "" , "");
    }

    /**
     * Chooses the data source in priority order: the drill-down response, then the single
     * historical discount response. Returns true after initData has run, or false if neither is
     * cached.
     */
    private boolean loadData(){

        // The drill-down response wins even when the historical one is also cached.
        if(CachedConstants.getInstance().getDrilldownStatisticsResponse() == null){
            if(CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount() == null){
                DialogConfirmation dialogConfirmation =
                        new DialogConfirmation(this, this.getResources().getString(R.string.APP_NAME),
                                this.getResources().getString(R.string.ERROR_GLOBAL), "Ok", null, null,
                                DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

                            @Override
                            public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {

                                DrivingTrendDetailsActivity.this.finish();
                                DrivingTrendDetailsActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        };

                // Returns without calling initData, so the views keep their placeholders; the
                // dialog's only handler finishes the activity with a slide-out animation.
                return false;
            } else {
                statistics = CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount();
            }
        } else {
            statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();
        }

        initData();

        return true;
    }

    /**
     * Opens the info page for this metric, passing the constant name as "info"; the animation pair
     * is the mirror of the one used when the error dialog closes this screen.
     */
    @Override
    protected void onRightOptionMenuClick() {

        Intent intent = new Intent(this, InfoPageDetailsActivity.class);
        intent.putExtra("info", driverRatingType.name());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }

    /**
     * Clears the drill-down container, computes avg and avgUsers for the metric, writes the main
     * value, then either builds the chart and scale labels or applies the total-kilometres layout.
     */
    private void initData(){

        ((ViewGroup) this.findViewById(R.id.layoutDrillDownContainer)).removeAllViews();

        DecimalFormat df;
        DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION;

        // Reset on each call so a metric that sets only avg, such as total kilometres, leaves
        // avgUsers at 0.
        avg = 0d;
        avgUsers = 0d;
        switch (driverRatingType) {

            case TOTAL_DRIVEN_KM: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS;

                try{
                    // Distance is divided by 1000, so 25500 becomes 25.5 and is shown as "25.50".
                    // If the global response or its field fails, the historical discount response
                    // is tried, and 0 is used if that fails too.
                    avg = Double.valueOf(CachedConstants.getInstance().getGlobalStatisticsResponse().statistics[0].totalDistance) / 1000;
                } catch (Exception e){
                    try{
                        avg = Double.valueOf(CachedConstants.getInstance().getStatisticsApiResponseSingleHistoricalDiscount().statistics[0].totalDistance) / 1000;
                    } catch (Exception exception) {
                        avg = 0d;
                    }
                }
                break;
            }
            case HARSH_ACCELERATION: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION;

                // Unlike the kilometres case, these reads have no try/catch: a null or non-numeric
                // field, or an empty statistics array, throws out of initData.
                avg = Double.valueOf(this.statistics.statistics[0].avgWAcceleration);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumAcceleration);
                break;
            }
            case HARSH_BRAKING: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_BRAKING;

                avg = Double.valueOf(this.statistics.statistics[0].avgWBraking);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumBraking);
                break;
            }
            case SPEEDING: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.SPEEDING;

                avg = Double.valueOf(this.statistics.statistics[0].avgWSpeeding);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumSpeeding);
                break;
            }
            case CORNERING: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.CORNERING;

                avg = Double.valueOf(this.statistics.statistics[0].avgWCornering);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumCornering);
                break;
            }
            case QUICK_LANE_CHANGES: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.QUICK_LANE_CHANGE;

                avg = Double.valueOf(this.statistics.statistics[0].avgWDirectionChange);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumDirectionChange);
                break;
            }
            case NIGHT_DRIVING: {
                type = DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.NIGHT_DRIVING;

                avg = Double.valueOf(this.statistics.statistics[0].nightlyDrivingDistancePercentage);
                avgUsers = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumNightDriving);
                break;
            }
            default:
                break;
        }

        // English formatting keeps a dot decimal separator whatever language is selected; the
        // pattern always shows two decimals, so 3 is shown as "3.00".
        df = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("#####0.00");
        value.setText(df.format(avg));

        // populateGraph must run before the max label is set, because it is what assigns
        // maxValueF.
        if(driverRatingType != DRIVER_RATING_TYPE_TREND.TOTAL_DRIVEN_KM) {
            this.populateGraph();
            // maxValueF is already rounded, so the cast only drops the ".0": a weekly maximum of
            // 7.6 becomes 8.0 and is shown as "8".
            maxValue.setText(String.valueOf((int) maxValueF));
            minValue.setText(this.getResources().getString(R.string.LEGEND_0));
        }
        else{
            // The larger value text fills the space left by the removed gauge; the subtitle comes
            // straight from the "key_period_string" extra.
            value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
            trendFragment.setVisibility(false);
            String message = this.getIntent().getStringExtra("key_period_string");
            this.updateSubtitle(message);
        }
    }

    /**
     * Builds a two-segment bar comparing the user's value with the overall average for one
     * drill-down type, and also rewrites the value and rate labels. The type decides which pair of
     * fields is read, with the same field pairs as initData.
     */
    private DrillDownItem populateDBBar(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type){

        double averageValue = 0;
        double userValue = 0;
        DrillDownItem drillDownItem = null;
        DecimalFormat formatter = new DecimalFormat("#####0.00");

        String measureUnit = null;

        switch (type) {

            case HARSH_ACCELERATION: {
                userValue = Double.valueOf(this.statistics.statistics[0].avgWAcceleration);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumAcceleration);
                measureUnit = "";
                break;
            }
            case HARSH_BRAKING: {

                userValue = Double.valueOf(this.statistics.statistics[0].avgWBraking);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumBraking);
                measureUnit = "";
                break;
            }
            case CORNERING: {
                userValue = Double.valueOf(this.statistics.statistics[0].avgWCornering);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumCornering);
                measureUnit = "";
                break;
            }
            case SPEEDING: {
                userValue = Double.valueOf(this.statistics.statistics[0].avgWSpeeding);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumSpeeding);
                measureUnit = "";
                break;
            }
            case QUICK_LANE_CHANGE: {
                userValue = Double.valueOf(this.statistics.statistics[0].avgWDirectionChange);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumDirectionChange);
                measureUnit = "";
                break;
            }
            case NIGHT_DRIVING: {
                userValue = Double.valueOf(this.statistics.statistics[0].nightlyDrivingDistancePercentage);
                averageValue = Double.valueOf(this.statistics.statisticsAvg.avgOverallWNumNightDriving);
                measureUnit = "";
                break;
            }
            default:
                break;
        }

        int widthValue;

        // A zero average is replaced by 1 so the ratio stays defined
        if(averageValue != 0){
            // A user equal to the average fills half the bar. For example, userValue = 3 and
            // averageValue = 2 give a width of 75, leaving 25 for the empty segment. The two
            // segments always add up to 100.
            widthValue = (int)(50 * userValue/averageValue);
        }
        else{
            // With a zero average, the width is just 50 times the user's value: userValue = 0.4
            // gives a width of 20.
            averageValue = 1;
            widthValue = (int)(50 * userValue/averageValue);
        }

        // This replaces the text initData put in the value label, and shows the average (1.00
        // after a zero average) rather than the user's value.
        value.setText(formatter.format(averageValue));

        System.out.println("ACC: " + userValue);

        // The second segment fills the rest of the 100 with colour 0, which as an ARGB int is
        // fully transparent.
        drillDownItem = new DrillDownItem(
                this, type, userValue, widthValue,
                (ViewGroup) this.findViewById(R.id.layoutDrillDownContainer), new HorizontalSegmentProgressBar.HorizontalSegment[]{
                new HorizontalSegmentProgressBar.HorizontalSegment(widthValue, blueColors),
                new HorizontalSegmentProgressBar.HorizontalSegment(100 - widthValue, new int[]{0, 0})
        },
                DrillDownItem.MEASURE_TYPE.DISCRETE,
                measureUnit,
                false,
                null,
                null);

        // Both branches set the same text, the localized name of the drill-down type.
        switch (type) {

            case HARSH_ACCELERATION: {

                rate.setText(type.getItemName(this));

                break;
            }
            default:
                rate.setText(type.getItemName(this));
                break;
        }

        return drillDownItem;
    }

    /**
     * Loads the weekly trend series for all metrics from the cache and passes only the one
     * matching driverRatingType to the trend fragment, along with the overall average, the
     * highlighted week and the period bounds. It then sets maxValueF from that series' maximum.
     */
    private void populateGraph(){

        StatisticsApiResponse response = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        // The weekly value arrays and their maxima are read from the cache below, so this
        // population step has to come first.
        CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(response);

        double[] ACCvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.ACC);
        double[] BRAvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.BRA);
        double[] CORvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.COR);
        double[] SPEvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.SPE);
        double[] QLCvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.QLC);
        double[] NDRvalues = CachedConstants.getInstance().getTrendsWeeklyValues(CachedConstants.TrendsWeeklyValueType.NDR);

        String trendsDisclaimer = this.getResources().getString(R.string.TIME_WEEK) + " ";

        // The chart always holds the weekly series, so it is drawn weekly; the active week is
        // highlighted only for a weekly selection (a monthly one passes its month).
        final int interval = TrendFragmentReverse.INTERVAL_WEEKLY;

        // The highlight index is kept only when the caller's "key_interval" is the weekly one; a
        // monthly selection or a missing extra gives -1.
        final int activeValue = this.getIntent().getIntExtra("key_interval", -1) == interval ? (this.getIntent().getIntExtra("key_active_value", -1)) : -1;

        final String message = this.getIntent().getStringExtra("key_period_string");

        // A missing date extra defaults to -1, which is one millisecond before the epoch in UTC.
        DateTime startPeriod = new DateTime( this.getIntent().getLongExtra("key_start_date", -1), DateTimeZone.UTC);

        DateTime endPeriod = new DateTime( this.getIntent().getLongExtra("key_end_date", -1), DateTimeZone.UTC);

        updateSubtitle(message);

        // Exactly one branch runs for each metric except total kilometres, which initData never
        // sends here; each branch uses its own series, average field and value type for the
        // maximum.
        if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_ACCELERATION) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION,
                    ACCvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumAcceleration), "", false, activeValue, startPeriod, endPeriod);

            trendFragment.setStarsVisibility(2);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.ACC);

        } else if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.HARSH_BRAKING) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.HARSH_BRAKING,
                    BRAvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumBraking), "", false, activeValue, startPeriod, endPeriod);

            trendFragment.setStarsVisibility(3);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.BRA);

        } else if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.CORNERING) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.CORNERING,
                    CORvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumCornering), "", false, activeValue, startPeriod, endPeriod);

            trendFragment.setStarsVisibility(2);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.COR);

        } else if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.SPEEDING) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.SPEEDING,
                    SPEvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumSpeeding), "", false, activeValue, startPeriod, endPeriod);

            trendFragment.setStarsVisibility(1);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.SPE);

        } else if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.QUICK_LANE_CHANGES) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.QUICK_LANE_CHANGE,
                    QLCvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumDirectionChange), "", false, activeValue,  startPeriod, endPeriod);

            trendFragment.setStarsVisibility(2);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.QLC);

        } else if(this.driverRatingType == DRIVER_RATING_TYPE_TREND.NIGHT_DRIVING) {

            trendFragment.setValues(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE.NIGHT_DRIVING,
                    NDRvalues, response, interval, "", trendsDisclaimer, Double.valueOf(response.statisticsAvg.avgOverallWNumNightDriving), "", false, activeValue, startPeriod, endPeriod);

            trendFragment.setStarsVisibility(1);

            this.maxValueF = CachedConstants.getInstance().getMaxTrendsWeeklyValue(CachedConstants.TrendsWeeklyValueType.NDR);

        }

        // Rounds to a whole number so the max label and the gauge scale share the same top value.
        this.maxValueF = Math.round(this.maxValueF);
    }

    /**
     * Returns a layout listener that, for the dashboard container id, turns the needle and cloud
     * markers and places the min and max labels once sizes are measured. It reads avg, avgUsers
     * and maxValueF, so initData must have set them before the layout pass.
     */
    private ViewTreeObserver.OnGlobalLayoutListener customViewTreeObserver (int viewId){
        final int id = viewId;
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (id == R.id.idLayoutDashboardCont) {

                    // Both markers share the same scale, maxValueF. The cloud's height includes
                    // the cloud image's height as well as its layout's.
                    lancetteView.rotation(avg, (float) maxValueF, lancetteView.getWidth(), lancetteView.getHeight());
                    layoutCloud.rotation(avgUsers, (float) maxValueF, layoutCloud.getWidth(), layoutCloud.getHeight() + cloudView.getHeight());
                    // The labels are inset by a sixth of the dial width: a 600 px dial gives 100
                    // px, on the left of the max label and on the right of the min label.
                    int offset = dashboardView.getWidth() / 6;
                    setMargins(maxValue, offset, 0, 0, 0);
                    setMargins(minValue, 0, 0, offset, 0);
                }
            }
        };
    }

    /**
     * Sets all four margins in pixels; if the view's layout params do not support margins, nothing
     * changes.
     */
    private static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // Changing the params object alone does not reposition the view; a new layout pass
            // applies the margins.
            v.requestLayout();
        }
    }
}
