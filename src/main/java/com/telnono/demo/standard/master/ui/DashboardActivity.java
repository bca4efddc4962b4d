/*
 * Shows the user's driving score as an animated wheel with a feedback label, a last-seen subtitle
 * and a link to a detail screen. onCreate registers a connectivity receiver and then calls
 * loadData. loadData uses the cached global statistics if there are any; otherwise it fetches them
 * and caches the reply. Either way initData fills the views. dataLoaded records whether loadData
 * showed or requested data, and networkAvailable calls loadData again only while it is false.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.custom.WheelView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import org.joda.time.DateTime;

import retrofit.client.Response;

/**
 * Dashboard screen of application. Shows score value of driving behaviour of user.
 */
public class DashboardActivity extends BaseActivity implements OnCheckChosenSideMenuItem, NetworkStateReceiver.NetworkStateReceiverListener {


    Context context = this;
    /**
     * Score from the first statistics entry, truncated to an int; it is both the number shown and
     * the fill of the wheel.
     */
    int progressValue = 0;
    int colorGreen, colorRed, colorAmber;
    long progressDuration = 2000;
    /**
     * Becomes true once loadData has shown cached data or sent a request, not when the request
     * succeeds, so a failed request is not retried by networkAvailable.
     */
    boolean dataLoaded = false;
    private NetworkStateReceiver networkStateReceiver;
    private WheelView circularProgress;
    private TextView tvProgress, tvProgressName, tvProgressText, tvProgressMsg;
    private TextView tvProgressSeeMore;
    private ValueAnimator progressAnimator;
    private StatisticsApiResponse statistics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        DateUtil.addActivity(this);

        // Its connectivity changes reach the listener methods networkAvailable and
        // networkUnavailable below.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        dataLoaded = loadData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; leaving the receiver registered would
        // leak this activity.
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    /**
     * Returns true when data was shown from the cache or a request was sent, and false when
     * offline or no service was obtained; onCreate and networkAvailable store the result in
     * dataLoaded.
     */
    private boolean loadData() {

        // CHECK IF THERE ARE LOCAL DATA ALREADY PRESENT

        if (CachedConstants.getInstance().getGlobalStatisticsResponse() != null) {
            // A cached global response (also cached by the driving-behaviour home, whose
            // statistics slot holds the selected period) skips the network entirely. The screen
            // shows it until the cache is replaced.
            initData(CachedConstants.getInstance().getGlobalStatisticsResponse());
            return true;
        }

        // CHECK CONNECTIVITY STATUS
        if (!isConnectedToInternet()) {
            // Returning false here lets networkAvailable try again once the connection is back.
            showConnectivityErrorMessage("no_conn");
            return false;
        }

        // START LOAD DATA PROCEDURE (CALL RETROFIT LIBRARY)
        DialogFactory.showProgressDialog(this);

        final EndpointStatistics service = RestManager.getInstance().getErrorHandledService(
                EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");


        if (service != null) {
            // Only the scope "global" and the voucher id are sent; the dates, formula and
            // commuting flag are null.
            service.getStatistics("global",
                    //the current voucher id
                    Preferences.getVoucherId(),
                    //the initial date
                    null,
                    //the last date
                    null,
                    //the type of score formula to be used
                    null,
                    //doNotConsiderWorkdayCommuting
                    null, new BaseRequestCallback<StatisticsApiResponse>() {

                @Override
                public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                    super.success(statisticsApiResponse, response);
                    DialogFactory.dismissProgressDialog();

                    // Caching before initData means any later loadData takes the cache branch and
                    // makes no request.
                    CachedConstants.getInstance().setGlobalStatisticsResponse(statisticsApiResponse);
                    initData(statisticsApiResponse);

                }
            });

            return true;
        }

        return false;
    }

    @Override
    protected ActivityHeader initViews() {

        // The fields named green and red hold base blue and dark blue; only colorGreen is applied,
        // to the score and feedback text.
        colorGreen = getResources().getColor(R.color.colorBaseBlue);
        colorRed = getResources().getColor(R.color.colorBlueDark);

        circularProgress = (WheelView) findViewById(R.id.circleProgressViewDashboard);
        tvProgress = (TextView) findViewById(R.id.textViewDashboardProgress);
        tvProgressMsg = (TextView) findViewById(R.id.textViewDashboardProgressMsg);
        tvProgressText = (TextView) findViewById(R.id.textViewDashboardText);
        tvProgressSeeMore = (TextView) findViewById(R.id.textViewDashboardSeeMoreDetails);

        InteractionUtil.getInstance().setupAnimator(tvProgressSeeMore);
        tvProgressSeeMore.setOnClickListener(this);

        // The wheel and its labels stay hidden until initData has a score to show.
        showViews(false);

        return new ActivityHeader(false,
                getResources().getString(R.string.DASHBOARD_TITLE), "", "");
    }

    @SuppressLint("SetTextI18n")
    public void initData(StatisticsApiResponse statistics) {

        this.statistics = statistics;

        try {
            // toDate is read as epoch milliseconds, in the default zone, with the full month name.
            // A missing or non-numeric value, or an empty array, throws here and is only logged,
            // leaving the subtitle unchanged.
            String lastSeen = DateTime.now().
                    withMillis(Long.valueOf(this.statistics.statistics[0].toDate)).
                    toString("dd MMMMM HH:mm");
            updateSubtitle(getResources().getString(R.string.DASHBOARD_LAST_SEEN) + ": " + lastSeen);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A reply without statistics has no score to draw, so the wheel stays hidden.
        if (statistics.statistics == null || statistics.statistics.length == 0)
            return;

        showViews(true);

        final String DASHBOARD_FEEDBACK_EXCELLENT = getResources().getString(R.string.DASHBOARD_FEEDBACK_EXCELLENT);
        final String DASHBOARD_FEEDBACK_GOOD = getResources().getString(R.string.DASHBOARD_FEEDBACK_GOOD);
        final String DASHBOARD_FEEDBACK_POOR = getResources().getString(R.string.DASHBOARD_FEEDBACK_POOR);

        // The cast truncates rather than rounds: "87.6" gives 87 and "28.9" gives 28, so the label
        // below judges the truncated score.
        progressValue = (int) Double.parseDouble(statistics.statistics[0].scoreValue);
        progressAnimator = ValueAnimator.ofFloat(0, Math.round(progressValue));

        ObjectAnimator animationEmpty;
        ObjectAnimator animationFull;
        float value = Math.round(progressValue);

        tvProgress.setTextColor(colorGreen);
        tvProgressMsg.setTextColor(colorGreen);

        // Bands: 81 and above is excellent, 29 to 80 is good, and below 29 is poor; for example 80
        // gives good and 81 gives excellent.
        if (value >= 81)
            tvProgressMsg.setText(DASHBOARD_FEEDBACK_EXCELLENT.toUpperCase());
        else if (value >= 29)
            tvProgressMsg.setText(DASHBOARD_FEEDBACK_GOOD.toUpperCase());
        else
            tvProgressMsg.setText(DASHBOARD_FEEDBACK_POOR.toUpperCase());

        tvProgress.setText(String.valueOf(progressValue));
        // ObjectAnimator finds WheelView's setPercentageEmpty and setPercentageFull by reflection
        // from these names, so they must match its setters. The track grows from 0 to 1 and the
        // fill to the score as a fraction, 87 giving 0.87.
        animationEmpty = ObjectAnimator.ofFloat(circularProgress, "percentageEmpty", 0, 1);
        animationFull = ObjectAnimator.ofFloat(circularProgress, "percentageFull", 0, value * 0.01f);
        animationEmpty.setDuration(700);
        animationFull.setDuration(1000);
        animationEmpty.setInterpolator(new DecelerateInterpolator());
        animationFull.setInterpolator(new DecelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationEmpty, animationFull);

        long start_delay = 500;

        // The set starts from TimerUtil's onTimer, with start_delay passed as its delay.
        new TimerUtil(this, start_delay) {
            @Override
            public void onTimer() {
                animatorSet.start();
            }
        };
    }

    @Override
    public void onClick(View v) {

        // Base click handling runs first; only the see-more link is handled here.
        super.onClick(v);

        switch (v.getId()) {

            case R.id.textViewDashboardSeeMoreDetails:

                startActivity(new Intent(this, DashboardDrillDownActivity.class));
                // overridePendingTransition must directly follow startActivity to replace the
                // default transition with the slide.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                break;
        }

    }

    /**
     * INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift when the
     * score appears; tvProgressText and the see-more link are not toggled.
     */
    void showViews(boolean isVisible) {
        circularProgress.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        tvProgress.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        tvProgressMsg.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.DRIVING_BEHAVIOUR;
    }

    @Override
    public void networkAvailable() {
        // Retries only when the last loadData neither showed data nor sent a request.
        if(!dataLoaded)
            dataLoaded = loadData();
    }

    @Override
    public void networkUnavailable() {

    }
}
