package com.telnono.demo.standard.master.ui.custom;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.Weeks;

/**
 * Horizontal date picker. Its pages are FragmentDatePicker pages of seven days, weeks or months,
 * the page holding the range's last period coming last. A tap on a cell selects that period and
 * reports it through OnDatePickerListener.onDatePickerSelection; showing and hiding the picker
 * report onDatePickerOpened and onDatePickerClosed. setRange reports nothing.
 */
public class DatePickerViewPager extends ViewPager implements FragmentDatePicker.OnDateChanged {

    public enum DatePickerType {
        DAILY, WEEKLY, MONTHLY
    }

    public interface OnDatePickerListener {

        void onDatePickerOpened();

        void onDatePickerClosed();

        void onDatePickerSelection(Pair<DateTime, DateTime> range);
    }

    private static final int CELLS = 7;

    private OnDatePickerListener onDatePickerListener;
    private FragmentPagerAdapter adapter;
    // The pages handed to the pager so far, by position, so a new selection can be marked on them.
    private final SparseArray<FragmentDatePicker> pages = new SparseArray<>();

    private DatePickerType type = DatePickerType.WEEKLY;
    private Locale locale = Locale.ENGLISH;
    // The range's first and last period and the selected one, each held as the start of its
    // period. Until a range is set there are no pages and the current week is selected.
    private DateTime first;
    private DateTime last;
    private DateTime selected = periodStart(DatePickerType.WEEKLY, DateTime.now(DateTimeZone.UTC));

    public DatePickerViewPager(Context context) {
        super(context);
    }

    public DatePickerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets up the pages; the activity's FragmentManager holds them.
     */
    public void initViews(Activity activity) {
        adapter = new FragmentPagerAdapter(activity.getFragmentManager()) {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public Fragment getItem(int position) {
                return new FragmentDatePicker();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page gets its values here, also when the pager reuses a page it made
                // before. They are not passed as fragment arguments.
                FragmentDatePicker page = (FragmentDatePicker) super.instantiateItem(container, position);
                page.setOnDateChangedListener(DatePickerViewPager.this);
                setPageValues(page, position);
                pages.put(position, page);
                return page;
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page is rebuilt after a change, since a new range moves all the dates.
                return POSITION_NONE;
            }
        };
        setAdapter(adapter);
    }

    public void setOnDatePickerListener(OnDatePickerListener onDatePickerListener) {
        this.onDatePickerListener = onDatePickerListener;
    }

    /**
     * Shows the periods from start's to end's, selects selected's period and turns to its page.
     * Each date counts for its whole day, week (Monday to Sunday) or month.
     */
    public void setRange(DatePickerType type, DateTime start, DateTime end, DateTime selected, Locale locale) {
        this.type = type;
        this.first = periodStart(type, start);
        this.last = periodStart(type, end);
        this.selected = periodStart(type, selected);
        this.locale = locale;
        adapter.notifyDataSetChanged();
        setCurrentItem(getPageOf(this.selected), false);
    }

    /**
     * Rebuilds the pages from the current range and selection.
     */
    public void update() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected period: from its first millisecond to its last.
     */
    public Pair<DateTime, DateTime> getSelectedDate() {
        return new Pair<>(selected, plus(type, selected, 1).minusMillis(1));
    }

    @Override
    public void onDateChanged(DateTime dateTime) {
        selected = periodStart(type, dateTime);
        for (int i = 0; i < pages.size(); i++) {
            if (pages.keyAt(i) < getPageCount())
                setPageValues(pages.valueAt(i), pages.keyAt(i));
        }
        if (onDatePickerListener != null)
            onDatePickerListener.onDatePickerSelection(getSelectedDate());
    }

    @Override
    public void setVisibility(int visibility) {
        boolean wasShown = getVisibility() == VISIBLE;
        super.setVisibility(visibility);
        if (onDatePickerListener == null || wasShown == (visibility == VISIBLE))
            return;
        if (visibility == VISIBLE)
            onDatePickerListener.onDatePickerOpened();
        else
            onDatePickerListener.onDatePickerClosed();
    }

    private int getPageCount() {
        if (first == null)
            return 0;
        return Math.max(1, between(type, first, last) / CELLS + 1);
    }

    private DateTime getPageStart(int position) {
        return plus(type, last, -((getPageCount() - position) * CELLS - 1));
    }

    private int getPageOf(DateTime period) {
        int position = between(type, getPageStart(0), period) / CELLS;
        return Math.max(0, Math.min(position, getPageCount() - 1));
    }

    /**
     * FragmentDatePicker compares single instants, so it gets each cell at noon of the period's
     * first day, the selection in the middle of its period, and the range from the first
     * period's start to the last period's end.
     */
    private void setPageValues(FragmentDatePicker page, int position) {
        DateTime pageStart = getPageStart(position);
        Pair<DateTime, DateTime> range = new Pair<>(first, plus(type, last, 1).minusMillis(1));
        page.setValues(type, pageStart.plusHours(12), plus(type, pageStart, CELLS - 1).plusHours(12),
                middle(type, selected), range, locale);
    }

    private static DateTime periodStart(DatePickerType type, DateTime date) {
        DateTime day = date.withTimeAtStartOfDay();
        switch (type) {
            case WEEKLY:
                return day.withDayOfWeek(DateTimeConstants.MONDAY);
            case MONTHLY:
                return day.withDayOfMonth(1);
            default:
                return day;
        }
    }

    private static DateTime middle(DatePickerType type, DateTime periodStart) {
        switch (type) {
            case WEEKLY:
                return periodStart.plusDays(3).plusHours(12);
            case MONTHLY:
                return periodStart.plusDays(14).plusHours(12);
            default:
                return periodStart.plusHours(12);
        }
    }

    private static DateTime plus(DatePickerType type, DateTime date, int periods) {
        switch (type) {
            case WEEKLY:
                return date.plusWeeks(periods);
            case MONTHLY:
                return date.plusMonths(periods);
            default:
                return date.plusDays(periods);
        }
    }

    private static int between(DatePickerType type, DateTime from, DateTime to) {
        switch (type) {
            case WEEKLY:
                return Weeks.weeksBetween(from, to).getWeeks();
            case MONTHLY:
                return Months.monthsBetween(from, to).getMonths();
            default:
                return Days.daysBetween(from, to).getDays();
        }
    }
}
