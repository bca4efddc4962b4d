/*
 * Holds the views of one reverse trend chart, looked up by id inside a given parent view, together
 * with the chart's values. The bar, overlay, scroller, average, range and date-unit views come
 * from ids supplied by the caller. The title and next-level button are looked up by fixed ids, so
 * the parent layout must contain those two. setupValues reads the stored voucher id and the cached
 * vouchers response from Preferences, picks the matching voucher, and then works out the first
 * date label for the sampling interval.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.fragments.TrendFragmentReverse;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ChartReverse {

    public ViewGroup parent;

    public TrendChartLinesReverse bars;
    public TrendChartOverlayReverse overlay;
    public HorizontalScrollView scroller;
    public TextView chartAvg;
    public TextView tvRange;
    public TextView tvDateUnit;
    public TextView title;
    public TrendChartLinesReverse.ChartValueReverse[] chartValues;
    public ImageButton children;

    public float avg;
    public String longValue;
    public String shortValue;

    public ChartReverse(View parentView, int barsId, int overlayId, int scrollerId, TrendChartLinesReverse.ChartValueReverse[] values, int chartAvgId, int tvRangeId, int titleId, int tvDateUnitId) {
        parent = (ViewGroup) parentView;
        bars = (TrendChartLinesReverse) parentView.findViewById(barsId);
        overlay = (TrendChartOverlayReverse) parentView.findViewById(overlayId);
        scroller = (HorizontalScrollView) parentView.findViewById(scrollerId);
        chartAvg = (TextView) parentView.findViewById(chartAvgId);
        tvRange = (TextView) parentView.findViewById(tvRangeId);
        chartValues = values;
        tvDateUnit = (TextView) parentView.findViewById(tvDateUnitId);
        title = (TextView) parentView.findViewById(R.id.textViewTrendsTitle);
        children = (ImageButton) parentView.findViewById(R.id.imageButtonTrendsNextLevel);
    }

    void setupValues(int sampleSize) {


        // Both this and the later now take the current instant in UTC, so the dates do not depend
        // on the device time zone.
        DateTime todayRaw = DateTime.now(DateTimeZone.UTC);

        String voucherId = Preferences.getVoucherId();
        Voucher[] vouchersArray = Preferences.getVouchersResponse().vouchers;

        Voucher cachedVoucher = null;
        // A linear scan for the first voucher whose id equals the stored one. The loop stops at
        // that match, and cachedVoucher stays null when no voucher matches or the array is empty.
        for (Voucher v : vouchersArray) {
            if (v.voucherId.equals(voucherId)) {
                cachedVoucher = v;
                break;
            }
        }

        // With 48 the label falls on the Monday 50 weeks back. Otherwise it falls on the 1st of the
        // month eleven months back.
        DateTime now = DateTime.now(DateTimeZone.UTC);

        // 48 selects the weekly sampling, anything else the monthly one
        DateTime chartDateLabel = sampleSize == TrendFragmentReverse.INTERVAL_WEEKLY
                ? now.minusWeeks(50).dayOfWeek().withMinimumValue()
                : now.minusMonths(11).dayOfMonth().withMinimumValue();

    }


}
