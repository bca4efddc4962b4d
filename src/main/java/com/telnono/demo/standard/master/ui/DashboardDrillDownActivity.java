/*
 * Shows driving-behaviour statistics for the saved voucher in a one-page pager, with a date picker
 * and a three-way selector (weekly, monthly, overall) that choose the period. initViews creates
 * the views, the voucher and the fragment that the other callbacks read, sets the first picker
 * range and starts the first load if online. Each change of period sets interval and the picker
 * range, rebuilds the header subtitle through getIntervalDescription, and calls loadData, which
 * chains statistics requests and ends by handing data, or null, to the fragment. A dimming
 * overlay, datePickerCloser, faded by one shared ObjectAnimator, sits behind the picker and
 * selector and closes them when tapped. A connectivity receiver registered in onCreate runs the
 * load later if initViews skipped it while offline.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.HistoricalFinalScoreDiscount;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.custom.SmoothScrollViewPager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.DrivingTrendFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Activity which hosts the drill-down of the statistics associated with the demo application.
 * As most of the screen's views are populated inside a {@link BaseActivity}, most of this class's
 * methods are implementations of abstract methods derived from the said base class.
 */

public class DashboardDrillDownActivity
        extends BaseActivity
        implements
        OnCheckChosenSideMenuItem,
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        DatePickerViewPager.OnDatePickerListener,
        SelectorWidget.OnCheckedChangedListener,
        NetworkStateReceiver.NetworkStateReceiverListener {
    /**
     * Interval codes held in interval; loadData maps them to the request's stat segment and
     * getIntervalDescription to the subtitle format. In the code here they are only compared with
     * one another.
     */
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_OVERALL = -1;

    private SmoothScrollViewPager   viewPager;
    private FragmentPagerAdapter    pagerAdapter;
    private DatePickerViewPager     datePickerViewPager;
    /**
     * Overlay behind the picker and selector. fader drives its alpha, and tapping it closes the
     * picker or swaps the selector back to the picker.
     */
    private View                    datePickerCloser;
    /**
     * One animator serves every fade in and out, so each caller sets new float values before
     * start; the fade-in paths also drop old listeners first.
     */
    private ObjectAnimator          fader;
    private SelectorWidget          selectorWidget;

    /**
     * Read once in initViews. weeklyTitle, monthlyTitle and overallTitle are the selector labels,
     * in selection order 0, 1, 2.
     */
    private String  weekTitle, monthTitle, weeklyTitle, monthlyTitle, overallTitle;
    /**
     * Built from the language code saved in Preferences and used for every date formatted in the
     * subtitle and the picker.
     */
    private Locale  locale;
    /**
     * Starts as weekly, so the first load asks for "weeks" and the first subtitle shows a week
     * number.
     */
    private int     interval = INTERVAL_WEEKLY;
    /**
     * loadData returns true once its requests are sent, so this stays false only while no load has
     * started; networkAvailable checks it.
     */
    boolean         dataLoaded = false;
    private float   halfX = 0;

    protected boolean  ecoDrivingEnabled;
    /**
     * The saved voucher, or an empty Voucher when none matches. Its startDate is parsed as epoch
     * milliseconds and is the lower bound of every picker range.
     */
    private Voucher    voucher;
    boolean singleHistoryCall;


    // Store the hosted Fragments
    protected DrivingTrendFragment fragmentBehaviour;

    /**
     * Registered in onCreate and unregistered in onDestroy, with this activity as its listener.
     */
    private NetworkStateReceiver networkStateReceiver;


    private String daysSinceActivation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_drilldown);
        setHeaderBorderVisibility(false);
        DateUtil.addActivity(DashboardDrillDownActivity.this);

        // The receiver reports connectivity changes through networkAvailable and
        // networkUnavailable.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected BaseActivity.ActivityHeader initViews() {
        //Default abstract call. Initialize views and data.
        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        // Header set up for a blue theme with a calendar icon on the info button;
        // onRightOptionMenuClick handles that side of the header.
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
        setMenuIcon(R.drawable.icon_menu_white);
        setInfoIcon(R.drawable.icon_calendar_white);
        setInfoButtonVisibility(true);

        // Cached before any date text is built, since both the picker range and
        // getIntervalDescription format with it.
        locale       = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        weekTitle    = getResources().getString(R.string.TIME_WEEK);
        monthTitle   = getResources().getString(R.string.TIME_MONTH);
        weeklyTitle  = getResources().getString(R.string.FILTER_WEEKLY);
        monthlyTitle = getResources().getString(R.string.FILTER_MONTHLY);
        overallTitle = getResources().getString(R.string.BUTTON_TOTAL);

        // Initiate the driving behaviour fragment
        fragmentBehaviour = new DrivingTrendFragment();


        // Initiate all the required references for horizontal scrolling parent screen
        viewPager = (SmoothScrollViewPager) findViewById(R.id.viewPagerDashboardDrilldown);

        // getCount is getFragmentsCount(), which is 1, and getItem returns the same fragment for
        // any position, so the pager has one page holding fragmentBehaviour.
        pagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public int getCount() {
                return getFragmentsCount();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentBehaviour;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive while off screen.
        viewPager.setOffscreenPageLimit(1);

        datePickerViewPager = (DatePickerViewPager) findViewById(R.id.datePickerDrillDown);

        // Start from an empty voucher so later reads of voucher fields don't fail on null when
        // nothing matches. Any exception while reading the stored vouchers is swallowed and leaves
        // this empty voucher.
        voucher = new Voucher();
        try {
            Voucher[] vouchers;
            vouchers = Preferences.getVouchersResponse().vouchers;

            if (vouchers != null) {
                for (Voucher v : vouchers) {
                    // The first voucher whose id equals the saved voucher id wins.
                    if (v.voucherId.equals(Preferences.getVoucherId())) {
                        voucher = v;
                        break;
                    }
                }
            }
        } catch (Exception e) { }

        datePickerViewPager.initViews(this);
        // The weekly range starts on the Monday of the voucher start's week, because Joda's ISO
        // day-of-week minimum is Monday. A start on a Thursday gives the Monday three days
        // earlier, at the same time of day.
        if(voucher != null && voucher.startDate != null) {
            datePickerViewPager.setRange( DatePickerViewPager.DatePickerType.WEEKLY,
                    new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).dayOfWeek().withMinimumValue(),
                    DateTime.now(DateTimeZone.UTC),
                    DateTime.now(DateTimeZone.UTC).minusWeeks(1),
                    locale);
        }

        datePickerViewPager.setOnDatePickerListener(this);

        // Logs the voucher start in UTC to standard output.
        if(voucher.startDate != null) {
            System.out.println("Start date: "+new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).toString());
        }

        datePickerCloser = findViewById(R.id.viewDashboardDrilldownPickerCloser);
        // Hidden and fully transparent until the picker or selector opens. The fade-in paths make
        // it visible and start from its current alpha.
        datePickerCloser.setAlpha(0F);
        datePickerCloser.setVisibility(View.GONE);
        datePickerCloser.setOnClickListener(this);

        // The starting values 1 to 0.6 are placeholders; every caller sets its own range before
        // start.
        fader = ObjectAnimator.ofFloat(datePickerCloser, "alpha", 1F, 0.60F);

        selectorWidget = (SelectorWidget)findViewById(R.id.selectorWidget);
        Resources resources = getResources();
        // Items go in the order weekly, monthly, overall, which onCheckedChanged maps back through
        // positions 0, 1 and 2.
        selectorWidget.setItems(this,
                resources.getColor(R.color.colorBaseBlue),
                resources.getColor(R.color.colorBaseBlue),
                resources.getColor(R.color.colorBaseBlueLight),
                -1,
                0,
                weeklyTitle,
                monthlyTitle,
                overallTitle);
        selectorWidget.setOnCheckedChangedListener(this);

        // Offline, no request is made and dataLoaded stays false, so networkAvailable makes the
        // first load once connectivity returns.
        if(isConnectedToInternet()) {
            dataLoaded = loadData(false);
        }

        try {
            // The future-start check reads the voucher matched above. Without a start date it
            // throws and is ignored.
            if(DateUtil.isFutureDay(voucher.startDate)) {
                // Built only when the voucher starts in the future; its button handler does
                // nothing.
                DialogConfirmation errorDialog = new DialogConfirmation(DashboardDrillDownActivity.this,
                        getResources().getString(R.string.APP_NAME),
                        getResources().getString(R.string.ERROR_VOUCHER_START_DATE_FUTURE),
                        "Ok",
                        null,
                        null,
                        DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                    @Override
                    public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonType) {

                    }
                };
            }
        } catch (Exception e) { }

        // Built after setRange, because getIntervalDescription reads the picker's selected dates.
        String time = getIntervalDescription();
        return new ActivityHeader(
                false,
                getResources().getString(R.string.MENU_ITEM_DRIVING_BEHAVIOUR),
                time,
                "");

    }

    @Override
    protected void onRightOptionMenuClick() {
        // While the selector is open the button does nothing; the selector closes through a
        // selection, the overlay or back.
        if(selectorWidget.getVisibility() == View.VISIBLE)
            return;

        // In the overall interval, or with the date picker already open, the selector is shown
        // instead of the date picker
        if(interval == INTERVAL_OVERALL || datePickerViewPager.getVisibility() == View.VISIBLE) {
            selectorWidget.setVisibility(View.VISIBLE);
            datePickerViewPager.setVisibility(View.GONE);
            String title;
            // Selection 0 gives the weekly title, 1 the monthly title, any other value the overall
            // title.
            title = selectorWidget.getSelection() == 0 ? weeklyTitle : selectorWidget.getSelection() == 1
                    ? monthlyTitle : overallTitle;
            updateSubtitle(title);
            datePickerCloser.setVisibility(View.VISIBLE);
            datePickerCloser.setClickable(true);
            // Fades from the current alpha, so an overlay already dimmed by the open picker keeps
            // its 0.6 without a flash.
            fader.setFloatValues(datePickerCloser.getAlpha(), 0.6F);
            // Drops the hide-on-end listener that onClick adds when closing; without this the
            // overlay would go GONE as soon as the fade-in ended.
            fader.removeAllListeners();
            fader.start();
            return;
        }

        if (datePickerViewPager.getVisibility() != View.INVISIBLE && datePickerViewPager.getVisibility() != View.GONE) {
            datePickerViewPager.setVisibility(View.INVISIBLE);
            onClick(datePickerCloser);
        } else {
            // The picker opens from a hidden overlay, so the fade starts from 0. In this order,
            // the first tap opens the picker, a second tap while it is open swaps it for the
            // selector, and in overall mode the first tap shows the selector straight away.
            datePickerViewPager.setVisibility(View.VISIBLE);
            datePickerCloser.setVisibility(View.VISIBLE);
            fader.setFloatValues(0F, 0.6F);
            datePickerCloser.setClickable(true);
            fader.removeAllListeners();
            fader.start();
        }
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {
        // The side menu opens from anywhere only on the first page and from its margin on any
        // other page.
        getSlidingMenu().setTouchModeAbove(position == 0 ? SlidingMenu.TOUCHMODE_FULLSCREEN : SlidingMenu.TOUCHMODE_MARGIN);

        // Maps pager positions to header titles.
        switch (position) {
            case 0:
                updateTitle(getResources().getString(R.string.MENU_ITEM_DRIVING_BEHAVIOUR));
                break;
            case 1:
                updateTitle(getResources().getString(R.string.ECO_DRIVING));
                break;
            case 2:
                updateTitle(getResources().getString(R.string.STATISTICS_TITLE));
                break;
            default: break;
        }

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onDatePickerClosed() {
        // Restores the sliding that onDatePickerOpened turned off.
        getSlidingMenu().setSlidingEnabled(true);
        // While the selector is open its title fills the subtitle, so the period text is not
        // written over it.
        if(selectorWidget.getVisibility() == View.VISIBLE)
            return;
        updateSubtitle(getIntervalDescription());
    }

    @Override
    public void onDatePickerOpened() {
        // Stops swipes inside the picker from dragging the side menu open.
        getSlidingMenu().setSlidingEnabled(false);
    }

    @Override
    public void onDatePickerSelection(Pair<DateTime, DateTime> range) {
        // The range argument is not read; the picker is closed the same way as an overlay tap, and
        // loadData reads the picker's own selected dates.
        onClick(datePickerCloser);
        dataLoaded = loadData(false);
    }

    @Override
    public void onCheckedChanged(int selection) {
        boolean overall = false;

        // Weekly snaps the start to the Monday of the voucher's start week. Monthly and overall
        // start at the exact start time, and overall reuses the weekly picker type. Any other
        // selection keeps the old interval and range but still runs the steps below.
        switch (selection) {
            case 0:
                interval = INTERVAL_WEEKLY;
                datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.WEEKLY,
                        new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC).dayOfWeek().withMinimumValue(),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC),
                        locale);
                break;
            case 1:
                interval = INTERVAL_MONTHLY;
                datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.MONTHLY,
                        new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC),
                        locale);
                break;
            case 2:
                interval = INTERVAL_OVERALL;
                datePickerViewPager.setRange(DatePickerViewPager.DatePickerType.WEEKLY,
                        new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC),
                        DateTime.now(DateTimeZone.UTC),
                        locale);
                overall = true;
                break;
        }
        // The selector is hidden first, so the onDatePickerClosed call below does rewrite the
        // subtitle and also re-enables side-menu sliding.
        selectorWidget.setVisibility(View.GONE);
        onDatePickerClosed();
        // The overlay stops taking taps while it fades to transparent.
        datePickerCloser.setClickable(false);
        // Jumps to the picker's last page. This must come before getIntervalDescription and
        // loadData, since both read getSelectedDate.
        datePickerViewPager.setCurrentItem(datePickerViewPager.getAdapter().getCount() - 1);
        fader.setFloatValues(datePickerCloser.getAlpha(), 0F);
        fader.start();
        updateSubtitle(getIntervalDescription());

        // Every change of selection reloads at once, with the range just selected.
        dataLoaded = loadData(overall);
        datePickerViewPager.update();

    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the overlay is handled here.
        super.onClick(v);
        int id = v.getId();
        // Close the Date Picker whenever its trigger is hit
        if(id == R.id.viewDashboardDrilldownPickerCloser) {
            // Clicks that arrive while fader is running are ignored. Otherwise an open selector
            // goes back to the picker with the overlay left in place, and an open picker closes
            // with a fade-out.
            if(!fader.isRunning() && selectorWidget.getVisibility() == View.VISIBLE) {
                datePickerViewPager.setVisibility(View.VISIBLE);
                selectorWidget.setVisibility(View.GONE);
            } else if (!fader.isRunning() && datePickerViewPager.getVisibility() == View.VISIBLE) {
                datePickerViewPager.setVisibility(View.INVISIBLE);
                fader.setFloatValues(0.6F, 0F);
                fader.start();
                // Added after start, but it still fires when the fade ends and hides the overlay.
                // Each close adds one listener, and the fade-in paths remove all of them before
                // starting.
                fader.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        datePickerCloser.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }

    /**
     * Chains the statistics requests behind one progress dialog. The first request fetches global
     * statistics with no range. On success they are cached, and a second request for the chosen
     * interval and picker range is parsed by hand, because its body may fit either of two response
     * types. If the global request fails, the same endpoint is retried as the single-historical
     * type, wrapped into the common type and cached, before the same ranged request. Every branch
     * ends by giving the fragment data or null, except when both global requests fail.
     */
    private boolean loadData(boolean isOverall) {

        final int blueColor = getResources().getColor(R.color.colorBaseBlue);
        // The header goes back to blue on every load, and the same colour is passed to the
        // fragment.
        setHeaderBackgroundColor(blueColor);

        long fromDate, toDate;
        // The range comes from the picker in epoch milliseconds, so setRange must already have
        // run.
        fromDate = datePickerViewPager.getSelectedDate().first.getMillis();
        toDate = datePickerViewPager.getSelectedDate().second.getMillis();

        DialogFactory.showProgressDialog(DashboardDrillDownActivity.this);

        // This chain uses the error-handled service, while loadDataWeeklyStatistics uses the
        // unhandled one and shows its own error dialog.
        final EndpointStatistics service = RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");
        final String stat;

        // Weekly maps to "weeks", monthly to "months", and overall or any other value to "global".
        if (interval == INTERVAL_WEEKLY)
            stat = "weeks";
        else if (interval == INTERVAL_MONTHLY)
            stat = "months";
        else
            stat = "global";

        service.getStatistics("global",
                Preferences.getVoucherId(),
                null,
                null,
                null,
                null,
                new BaseRequestCallback<StatisticsApiResponse>() {

                    @Override
                    public void success(final StatisticsApiResponse response, Response response2) {
                        super.success(response, response2);
                        DialogFactory.dismissProgressDialog();
                        CachedConstants.getInstance().setGlobalStatisticsResponse(response);

                        service.getStatisticsOfUnknownResponse(stat,
                                Preferences.getVoucherId(),
                                String.valueOf(fromDate),
                                String.valueOf(toDate),
                                "sa",
                                null,
                                new BaseRequestCallback<Response>() {

                                    @Override
                                    public void success(Response response, Response response2) {
                                        super.success(response, response2);
                                        try {
                                            // The raw bytes become a String in the platform's
                                            // default charset. If the body is not a
                                            // TypedByteArray, the cast throws and the outer catch
                                            // hands the fragment null.
                                            String responseBody = new String(((TypedByteArray) response2.getBody()).getBytes());
                                            Gson gson = new Gson();

                                            try {
                                                // Gson throws when the JSON doesn't fit
                                                // StatisticsApiResponse, and the catch then parses
                                                // the same text as the single-historical type.
                                                final StatisticsApiResponse statisticsResponse = gson.fromJson(responseBody, StatisticsApiResponse.class);
                                                CachedConstants.getInstance().setStatisticsApiResponse(statisticsResponse);
                                                CachedConstants.getInstance().setDrilldownStatisticsResponse(statisticsResponse);

                                                DialogFactory.dismissProgressDialog();

                                                // In this branch the fragment gets its data only
                                                // after the 52-week trend request in
                                                // loadDataWeeklyStatistics.
                                                loadDataWeeklyStatistics(statisticsResponse);
                                            } catch(Exception e) {
                                                final StatisticsApiResponseSingleHistoricalDiscount responseSingleHistorical = gson.fromJson(responseBody, StatisticsApiResponseSingleHistoricalDiscount.class);
                                                CachedConstants.getInstance().setStatisticsApiResponseSingleHistoricalDiscount(responseSingleHistorical);
                                                fragmentBehaviour.initData(responseSingleHistorical,
                                                        interval,
                                                        datePickerViewPager.getSelectedDate(),
                                                        blueColor);
                                                DialogFactory.dismissProgressDialog();
                                            }

                                            return;
                                        } catch (Exception e) {
                                            // Reached when neither type can be read. The fragment
                                            // is still initialised, with null data, for the
                                            // current interval and range.
                                            fragmentBehaviour.initData(null,
                                                    interval,
                                                    datePickerViewPager.getSelectedDate(),
                                                    blueColor);
                                            DialogFactory.dismissProgressDialog();
                                            return;

                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // A failed ranged request also leaves the fragment with
                                        // null data, so it is initialised on every outcome of this
                                        // branch.
                                        fragmentBehaviour.initData(null,
                                                interval,
                                                datePickerViewPager.getSelectedDate(),
                                                blueColor);
                                        DialogFactory.dismissProgressDialog();
                                    }
                                });

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Fallback when the global request fails: the same global request is
                        // parsed as the single-historical type.
                        service.getStatisticsSingleHistorical("global",
                                Preferences.getVoucherId(),
                                null,
                                null,
                                null,
                                null,
                                new BaseRequestCallback<StatisticsApiResponseSingleHistoricalDiscount>() {

                                    @Override
                                    public void success(final StatisticsApiResponseSingleHistoricalDiscount statisticsApiResponseSingleHistoricalDiscount, Response response2) {
                                        super.success(statisticsApiResponseSingleHistoricalDiscount, response2);
                                        // Puts the single historical discount in a one-element
                                        // array, so the cached global response has the same type
                                        // the first request would have stored.
                                        StatisticsApiResponse statisticsApiResponse = new StatisticsApiResponse();
                                        statisticsApiResponse.historicalFinalScoreDiscount = new HistoricalFinalScoreDiscount[]{statisticsApiResponseSingleHistoricalDiscount.historicalFinalScoreDiscount};
                                        statisticsApiResponse.statisticsAvg = statisticsApiResponseSingleHistoricalDiscount.statisticsAvg;
                                        statisticsApiResponse.statistics = statisticsApiResponseSingleHistoricalDiscount.statistics;
                                        statisticsApiResponse.scoreDiscount = statisticsApiResponseSingleHistoricalDiscount.scoreDiscount;
                                        CachedConstants.getInstance().setGlobalStatisticsResponse(statisticsApiResponse);

                                        DialogFactory.dismissProgressDialog();

                                        service.getStatisticsOfUnknownResponse(stat,
                                                Preferences.getVoucherId(),
                                                String.valueOf(fromDate),
                                                String.valueOf(toDate),
                                                "sa",
                                                null,
                                                new BaseRequestCallback<Response>() {

                                                    @Override
                                                    public void success(Response response, Response response2) {
                                                        super.success(response, response2);
                                                        try {
                                                            String responseBody = new String(((TypedByteArray) response2.getBody()).getBytes());
                                                            Gson gson = new Gson();

                                                            try {
                                                                final StatisticsApiResponse statisticsResponse = gson.fromJson(responseBody, StatisticsApiResponse.class);
                                                                CachedConstants.getInstance().setStatisticsApiResponse(statisticsResponse);
                                                                CachedConstants.getInstance().setDrilldownStatisticsResponse(statisticsResponse);

                                                                // Unlike the first branch, a matching response goes
                                                                // straight to the fragment, with no weekly trend
                                                                // request.
                                                                fragmentBehaviour.initData(statisticsResponse,
                                                                        interval,
                                                                        datePickerViewPager.getSelectedDate(),
                                                                        blueColor);
                                                                DialogFactory.dismissProgressDialog();
                                                            } catch(Exception e) {
                                                                final StatisticsApiResponseSingleHistoricalDiscount responseSingleHistorical = gson.fromJson(responseBody, StatisticsApiResponseSingleHistoricalDiscount.class);
                                                                CachedConstants.getInstance().setStatisticsApiResponseSingleHistoricalDiscount(responseSingleHistorical);
                                                                fragmentBehaviour.initData(responseSingleHistorical,
                                                                        interval,
                                                                        datePickerViewPager.getSelectedDate(),
                                                                        blueColor);
                                                                DialogFactory.dismissProgressDialog();
                                                            }

                                                            return;
                                                        } catch (Exception e) {
                                                            fragmentBehaviour.initData(null,
                                                                    interval,
                                                                    datePickerViewPager.getSelectedDate(),
                                                                    blueColor);
                                                            DialogFactory.dismissProgressDialog();
                                                            return;

                                                        }
                                                    }

                                                    @Override
                                                    public void failure(RetrofitError error) {
                                                        fragmentBehaviour.initData(null,
                                                                interval,
                                                                datePickerViewPager.getSelectedDate(),
                                                                blueColor);
                                                        DialogFactory.dismissProgressDialog();
                                                    }
                                                });

                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // When both global requests fail, only the dialog is
                                        // closed; the fragment gets no initData call from this
                                        // load.
                                        DialogFactory.dismissProgressDialog();
                                    }
                                });
                    }
                }
        );

        // The requests are asynchronous, so true only means a load was started, not that it
        // succeeded.
        return true;
    }

    private void loadDataWeeklyStatistics(StatisticsApiResponse responseGlobalStatistics){
        DateTime startDate;
        DateTime endDate;

        // Builds a window of 51 Monday-to-Sunday weeks that ends with the current week. On a
        // Wednesday, endDate moves to the coming Sunday, ISO day 7, at the current time of day.
        // minusWeeks(51).plusDays(1) then gives the Monday 50 weeks before this week's Monday,
        // which is 356 days before endDate.
        endDate = DateTime.now(DateTimeZone.UTC);
        endDate = endDate.withDayOfWeek(endDate.dayOfWeek().getMaximumValue());
        startDate = endDate.minusWeeks(51).plusDays(1);

        long fromDate, toDate;
        fromDate = startDate.getMillis();
        toDate = endDate.getMillis();

        DialogFactory.showProgressDialog(DashboardDrillDownActivity.this);

        // A failure on this service shows this method's own error dialog, and the fragment gets no
        // initData call.
        final EndpointStatistics service = RestManager.getInstance().getUnhandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");
        service.getStatistics("weeks",
                Preferences.getVoucherId(),
                String.valueOf(fromDate),
                String.valueOf(toDate),
                "sa",
                "-fromDate",
                new BaseRequestCallback<StatisticsApiResponse>() {

                    @Override
                    public void success(final StatisticsApiResponse response, Response response2) {
                        super.success(response, response2);
                        DialogFactory.dismissProgressDialog();
                        // Caches the weekly trend response. The fragment still gets the ranged
                        // response passed in, while the trend values live in CachedConstants.
                        CachedConstants.getInstance().setStatisticsTrendsWeeklyResponse(response);
                        CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(response);

                        fragmentBehaviour.initData(responseGlobalStatistics,
                                interval,
                                datePickerViewPager.getSelectedDate(),
                                getResources().getColor(R.color.colorBaseBlue));
                        DialogFactory.dismissProgressDialog();

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        DialogFactory.dismissProgressDialog();
                        // Only the dialog is built; its button handler does nothing.
                        DialogConfirmation errorDialog = new DialogConfirmation(DashboardDrillDownActivity.this,
                                getResources().getString(R.string.APP_NAME),
                                getResources().getString(R.string.ERROR_GLOBAL),
                                "Ok",
                                null,
                                null,
                                DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                            @Override
                            public void handleClick(DialogConfirmation.ALERT_DIALOG_BUTTON_TYPE buttonType) {

                            }
                        };
                    }
                });
    }

    private String getIntervalDescription() {
        // Returns "" when interval matches none of the three codes.
        String intervalDescription = "";
        Pair<DateTime, DateTime> selectedDate = datePickerViewPager.getSelectedDate();

        if(interval == INTERVAL_WEEKLY) {
            // Joda's "ww" is the week of the week-based year, so a picker range in week 7 reads as
            // the week title followed by "07: ".
            intervalDescription += (weekTitle + " " + datePickerViewPager.getSelectedDate().first.toString("ww", locale) + ": ");

            // The start is compared with now in the default zone, while the picker ranges are
            // built in UTC.
            if(DateUtil.isSameDay(selectedDate.first, DateTime.now())) {
                intervalDescription += getResources().getString(R.string.TODAY);
            } else if (selectedDate.second.isAfterNow()) {
                intervalDescription += getResources().getString(R.string.FROM) +
                        selectedDate.first.toString("dd.MM.yy", locale) +
                        getResources().getString(R.string.TO2) +
                        getResources().getString(R.string.TODAY);
            } else {
                intervalDescription += getResources().getString(R.string.FROM) +
                        selectedDate.first.toString("dd.MM.yy", locale) +
                        getResources().getString(R.string.TO) +
                        selectedDate.second.toString("dd.MM.yy", locale);
            }

        } else if(interval == INTERVAL_MONTHLY) {
            // A month reads as its full name and year in the saved locale.
            intervalDescription += (monthTitle + ": " + selectedDate.first.toString("MMMM yyyy", locale));
        } else if(interval == INTERVAL_OVERALL) {
            // Without a start date there is nothing to measure the overall period from, so the
            // subtitle is empty.
            if(voucher == null || voucher.startDate == null)
                return "";
            DateTime start = new DateTime(Long.valueOf(voucher.startDate), DateTimeZone.UTC);
            DateTime end = DateTime.now(DateTimeZone.UTC);
            intervalDescription += (overallTitle + ": " + getResources().getString(R.string.FROM) + start.toString("dd.MM.yy", locale)
                    + getResources().getString(R.string.TO) + end.toString("dd.MM.yy", locale));
        }

        return intervalDescription;
    }

    @Override
    public void onBackPressed() {

        // The back key closes the innermost open layer first: the selector goes back to the
        // picker.
        if(selectorWidget.getVisibility() == View.VISIBLE) {
            selectorWidget.setVisibility(View.GONE);
            datePickerViewPager.setVisibility(View.VISIBLE);
            updateSubtitle(getIntervalDescription());
            return;
        }

        // Go one level up(one inner pager page up) if we're not on the first page, otherwise go
        // one screen up, until we reach the final activity
        if (datePickerViewPager.getVisibility() == View.VISIBLE) {
            onClick(datePickerCloser);
        } else if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0, true);
        } else {
            super.onBackPressed();
            // Must follow super.onBackPressed, so that the leaving screen slides out to the right.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        // Marks this screen's entry in the side menu.
        return SideMenuViewModelImp.DRIVING_BEHAVIOUR;
    }

    private int getFragmentsCount() {
        // Feeds the pager adapter's getCount, so the pager holds one page.
        return 1;
    }

    @Override
    public void networkAvailable() {
        // Runs only if no load has started yet; once one has started, even a failed one, a
        // reconnect doesn't repeat it.
        if(dataLoaded == false)
            dataLoaded = loadData(false);
    }

    @Override
    public void networkUnavailable() {
        // The base class shows the message for the key "no_conn" on every loss of connectivity.
        showConnectivityErrorMessage("no_conn");
    }

    /**
     * Joins the body's lines without separators, so line breaks are lost. An IOException leaves
     * whatever was read so far, or "" if the body could not be opened. The reader, and with it the
     * body's stream, is closed once read.
     */
    public static String getStringFromRetrofitResponse(final Response response){
        final StringBuilder s = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));

            String line;

            try {
                while ((line = reader.readLine()) != null) {
                    s.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs after the inner catch as well, so a read error partway through the body still
            // closes the reader; only a failure to open the stream skips it.
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return s.toString();
    }

}
