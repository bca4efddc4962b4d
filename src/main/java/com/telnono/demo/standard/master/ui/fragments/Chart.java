/*
 * Holds the views of one trend chart section and computes the start of its data window. The
 * constructor looks up each view inside parent by the resource IDs passed in, plus fixed IDs for
 * the title and the next-level button, so parent must be a ViewGroup that contains them.
 * setupValues finds the voucher selected in Preferences and then derives a UTC start time from the
 * aggregation mode.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines;
import com.telnono.demo.standard.master.ui.custom.TrendChartOverlay;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Chart {
    public TrendChartLines bars;
    public TextView title;
    HorizontalScrollView scroller;
    TrendChartOverlay overlay;
    ViewGroup parent;
    public TextView tvDateUnit;
    TrendChartLines.ChartValue[] chartValues;
    public TextView chartAvg;
    public TextView tvRange;
    String shortValue;
    String longValue;
    float avg;
    public ImageButton children;

    Chart(View parent, int bars, int overlay, int scroller, TrendChartLines.ChartValue[] chartValues, int chartAvg, int tvRange, int titleId, int tvDateUnit) {
        this.parent = (ViewGroup) parent;
        this.bars = (TrendChartLines) parent.findViewById(bars);
        this.overlay = (TrendChartOverlay) parent.findViewById(overlay);
        this.scroller = (HorizontalScrollView) parent.findViewById(scroller);
        this.chartAvg = (TextView) parent.findViewById(chartAvg);
        this.tvRange = (TextView) parent.findViewById(tvRange);
        this.chartValues = chartValues;
        this.tvDateUnit = (TextView) parent.findViewById(tvDateUnit);
        this.title = (TextView) parent.findViewById(R.id.textViewTrendsTitle);
        this.children = (ImageButton) parent.findViewById(R.id.imageButtonTrendsNextLevel);
    }

    void setupValues(int dataAggregation) {
        DateTime startTime = DateTime.now(DateTimeZone.UTC);

        // The loop reads Preferences.getVouchersResponse() with no null check, so a vouchers
        // response must be loaded before this runs; when no ID matches, voucher stays null.
        String selectedVoucherId = Preferences.getVoucherId();
        Voucher voucher = null;
        for (Voucher v : Preferences.getVouchersResponse().vouchers) {
            if (v.voucherId.equals(selectedVoucherId)) {
                voucher = v;
                break;
            }
        }
        startTime = DateTime.now(DateTimeZone.UTC);

                    // 48: weekly aggregation
                    if (dataAggregation == TrendFragment.INTERVAL_WEEKLY) {
                        // Goes back 50 weeks, then to the Monday of that ISO week, keeping the
                        // time of day, so the span covers the current week plus the 50 before it.
                        startTime = startTime.minusWeeks(50).dayOfWeek().withMinimumValue();
                    } else {
                        // Otherwise goes back 11 months to the first day of that month, keeping
                        // the time of day, so the span covers the current month plus the 11 before
                        // it.
                        startTime = startTime.minusMonths(11).dayOfMonth().withMinimumValue();
                    }
    }
}
