/*
 * Shows the user's discount: its current amount, the date of its last update and a list of past
 * final discounts. loadData requests the global statistics. If that request fails, it makes one
 * fallback request for the single-historical form. Whichever succeeds is passed to initData with
 * the other argument null. initData takes its values from the response it got, fills the two text
 * views and rebuilds the list behind DiscountAdapter before notifying it.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.HistoricalFinalScoreDiscount;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointStatistics;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.discount.DiscountAdapter;
import com.telnono.demo.standard.master.ui.discount.discountItem;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiscountActivity extends BaseActivity implements OnCheckChosenSideMenuItem {

    private TextView lastUpdate;
    private TextView value;

    ListView discountList;
    /**
     * Backing list handed to the adapter; updateDiscountList clears and refills it in place, and
     * the adapter is then notified, so it is not swapped for a new list.
     */
    ArrayList myList = new ArrayList();
    DiscountAdapter dAdapter;

    /**
     * The history last shown; the single-historical path leaves it unchanged when its entry is
     * incomplete.
     */
    HistoricalFinalScoreDiscount historyDiscountArray[];

    /**
     * Set once the fallback request is sent, so a failure of the primary request triggers it at
     * most once per loadData.
     */
    boolean singleHistoryCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);

        setHeaderBorderVisibility(false);
        DateUtil.addActivity(this);
        // initViews runs before loadData because initData writes to the views it looks up.
        initViews();
        loadData();
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    @Override
    protected ActivityHeader initViews() {
        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
        setMenuIcon(R.drawable.icon_menu_white);
        lastUpdate = (TextView) findViewById(R.id.textViewLastUpdateDiscount);
        value = (TextView) findViewById(R.id.textViewFragmentDiscountRatingValue);

        discountList = (ListView) findViewById(R.id.discountList);

        dAdapter = new DiscountAdapter(this, myList);
        discountList.setAdapter(dAdapter);

        return new ActivityHeader(false,
                getResources().getString(R.string.DISCOUNT_TITLE),
                getResources().getString(R.string.DISCOUNT_SUBTITLE), "");
    }

    private void loadData() {

        // Reset so that each loadData may fall back once.
        singleHistoryCall = false;
        DialogFactory.showProgressDialog(this);

        final EndpointStatistics service =
                RestManager.getInstance().getErrorHandledService(EndpointStatistics.class, "GET", "/REST/Api/resources/statistics");
        // Dates are empty strings and the formula is "sa"; the fallback below repeats the same
        // arguments.
        service.getStatistics(
                //the type of score
                "global",
                //the current voucher id
                Preferences.getVoucherId(),
                //the initial date
                "",
                //the last date
                "",
                //the type of score formula to be used
                "sa",
                //doNotConsiderWorkdayCommuting
                null, new BaseRequestCallback<StatisticsApiResponse>() {

                    @Override
                    public void success(StatisticsApiResponse statisticsApiResponse, Response response) {
                        super.success(statisticsApiResponse, response);
                        DialogFactory.dismissProgressDialog();
                        initData(statisticsApiResponse, null);
                    }

                    // Neither failure override calls super.failure; the only handling is the
                    // fallback and dismissing the progress dialog.
                    @Override
                    public void failure(RetrofitError error) {

                        // on the first failure, fall back to the single historical discount call
                        if (!singleHistoryCall) {
                            singleHistoryCall = true;
                            service.getStatisticsSingleHistorical(
                                    //the type of score
                                    "global",
                                    //the current voucher id
                                    Preferences.getVoucherId(),
                                    //the initial date
                                    "",
                                    //the last date
                                    "",
                                    //the type of score formula to be used
                                    "sa",
                                    //doNotConsiderWorkdayCommuting
                                    null, new BaseRequestCallback<StatisticsApiResponseSingleHistoricalDiscount>() {

                                        @Override
                                        public void success(StatisticsApiResponseSingleHistoricalDiscount statisticsApiResponseSingleHist, Response response) {
                                            super.success(statisticsApiResponseSingleHist, response);
                                            DialogFactory.dismissProgressDialog();
                                            initData(null, statisticsApiResponseSingleHist);
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            DialogFactory.dismissProgressDialog();
                                        }
                                    });
                        } else {
                            // The fallback was already used, so only the dialog is dismissed.
                            DialogFactory.dismissProgressDialog();
                        }
                    }
                });
    }

    /**
     * Expects one response and null for the other; if both were given, the full statistics
     * response would supply every value.
     */
    public void initData(StatisticsApiResponse statistics, StatisticsApiResponseSingleHistoricalDiscount statisticsSingleHistorical) {


        // Data counts as present only when the given response has a non-empty statistics array
        // with a non-null first entry. Otherwise only the amount shows NO_DATA, and the date and
        // the list keep their previous content.
        if ((statistics != null && statistics.statistics != null && statistics.statistics.length > 0 && statistics.statistics[0] != null)
                || (statisticsSingleHistorical != null && statisticsSingleHistorical.statistics != null && statisticsSingleHistorical.statistics.length > 0 && statisticsSingleHistorical.statistics[0] != null)) {

            DecimalFormat barFormatter = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
            barFormatter.applyPattern("#####0.00");

            try {
                double currentAmount = -1;

                // discValue is parsed and rounded half up to whole euros: "12.5" shows "13€" and
                // "12.49" shows "12€". A null scoreDiscount or an unparsable value shows "0€".
                if (statistics != null)
                    currentAmount = Double.parseDouble(statistics.scoreDiscount.discValue);
                else
                    currentAmount = Double.parseDouble(statisticsSingleHistorical.scoreDiscount.discValue);

                String discValueStr = String.valueOf(Math.round(currentAmount)) + "\u20AC";
                value.setText(discValueStr);
            } catch (Exception e) {
                value.setText("0\u20AC");
            }

            try {
                String lastUpdateStr = "";

                // lastDateScore is read as epoch milliseconds in UTC, so 0 becomes "01/01/70".
                if (statistics != null)
                    lastUpdateStr = new DateTime(Long.valueOf(statistics.scoreDiscount.lastDateScore), DateTimeZone.UTC).toString("dd/MM/yy");
                else
                    lastUpdateStr = new DateTime(Long.valueOf(statisticsSingleHistorical.scoreDiscount.lastDateScore), DateTimeZone.UTC).toString("dd/MM/yy");

                lastUpdate.setText(getResources().getString(R.string.LAST_UPDATE) + " " + lastUpdateStr);
            } catch (Exception e) {
                // On any failure the NO_DATA text follows LAST_UPDATE directly, without the space
                // used above.
                lastUpdate.setText(getResources().getString(R.string.LAST_UPDATE) + getResources().getString(R.string.NO_DATA));
            }

            if (statistics != null) {
                // This may be null when the response has no history, and then the list is not
                // touched.
                historyDiscountArray = statistics.historicalFinalScoreDiscount;
            } else {
                // The single entry is wrapped into a one-element array only when it is present with
                // both its value and its date. Otherwise the field keeps what it held before.
                if (statisticsSingleHistorical.historicalFinalScoreDiscount != null &&
                        statisticsSingleHistorical.historicalFinalScoreDiscount.discFinalValue != null &&
                        statisticsSingleHistorical.historicalFinalScoreDiscount.lastDateFinalScore != null) {
                    historyDiscountArray = new HistoricalFinalScoreDiscount[1];
                    historyDiscountArray[0] = statisticsSingleHistorical.historicalFinalScoreDiscount;
                }
            }

            if (historyDiscountArray != null) {
                updateDiscountList(historyDiscountArray);
                // Needed after the in-place rebuild so the ListView redraws from the refilled
                // list.
                dAdapter.notifyDataSetChanged();
            }
        } else
            value.setText(getResources().getString(R.string.NO_DATA));
    }

    /**
     * Refills myList with one item per entry, each with the same cell title and that entry's date
     * and value; a null array leaves the list as it was.
     */
    private void updateDiscountList(HistoricalFinalScoreDiscount[] historyDiscountArray) {
        if (historyDiscountArray != null) {
            myList.clear();
            for (int i = 0; i < historyDiscountArray.length; i++) {
                discountItem item = new discountItem();
                item.setDate(historyDiscountArray[i].lastDateFinalScore);
                item.setTitle(getResources().getString(R.string.DISCOUNT_TITLE_CELL));
                item.setValue(historyDiscountArray[i].discFinalValue);
                myList.add(item);
            }
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.DISCOUNT;
    }
}
