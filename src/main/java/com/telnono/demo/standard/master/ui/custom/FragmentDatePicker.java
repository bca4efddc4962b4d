/*
 * Shows a row of seven date columns, each a day, a week or a month counted from a start date, and
 * lets the user pick one of them. A DatePickerPage holds the type, the start, end and selected
 * dates, and the allowed range. The page comes either from the fragment arguments or from
 * setValues. populateDates turns the page into column labels, greys out columns outside the range
 * and marks the selected column through markSelection. It runs on resume, after setValues and once
 * after the first layout. A click on an enabled, unselected column reports that column's date to
 * the OnDateChanged listener.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager.DatePickerType;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

import org.joda.time.DateTime;

public class FragmentDatePicker extends Fragment implements View.OnClickListener {

    // content params
    private View view;
    private OnDateChanged onDateChanged;
    /**
     * Resource ids for the seven column titles. Index i in titles, values and selectors is the
     * same column, and initViews relies on all three arrays having seven entries.
     */
    private int[] titles = {R.id.textViewColumnDateTitle0, R.id.textViewColumnDateTitle1,
            R.id.textViewColumnDateTitle2, R.id.textViewColumnDateTitle3,
            R.id.textViewColumnDateTitle4, R.id.textViewColumnDateTitle5,
            R.id.textViewColumnDateTitle6};
    private int[] values = {R.id.textViewColumnDateValue0, R.id.textViewColumnDateValue1,
            R.id.textViewColumnDateValue2, R.id.textViewColumnDateValue3,
            R.id.textViewColumnDateValue4, R.id.textViewColumnDateValue5,
            R.id.textViewColumnDateValue6};
    private int[] selectors = {R.id.imageViewSelector0, R.id.imageViewSelector1,
            R.id.imageViewSelector2, R.id.imageViewSelector3, R.id.imageViewSelector4,
            R.id.imageViewSelector5, R.id.imageViewSelector6};
    /**
     * Views looked up from the three id arrays by initViews; they stay null until onCreateView has
     * run.
     */
    private TextView[] titleViews;
    private TextView[] valueViews;
    private ImageView[] selectorViews;

    // data params
    private String title;
    /**
     * Everything the columns are drawn from; null until onAttach reads it from the arguments or
     * setValues creates it.
     */
    private DatePickerPage datePickerPage;

    static final String KEY_SELECTED_DATE = "key_selected_date";
    /**
     * Argument key under which onAttach expects a serialized DatePickerPage.
     */
    static final String KEY_DATE_PAGE = "key_date_page";

    private int colorWhite;
    private int colorBlue;

    /**
     * Shared animators that grow and fade in the selector. They are created against the first
     * selector and retargeted by markSelection to whichever column gets selected.
     */
    private ObjectAnimator animSelectionX;
    private ObjectAnimator animSelectionY;
    private ObjectAnimator animSelectionAlpha;

    /**
     * Locale for the month, week and year labels; setValues replaces it.
     */
    private Locale locale = Locale.ENGLISH;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If getArguments returns null, the exception is printed and the page is left unchanged;
        // if the key is absent, null is stored. Either way the page may still be null, so
        // setValues has to supply it.
        try {

            datePickerPage = (DatePickerPage) getArguments().getSerializable(KEY_DATE_PAGE);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_date_picker, container, false);
        // The columns are filled by a one-shot listener after the first layout pass.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this.onGlobalLayoutListener);
        // initViews needs the inflated view, and the animators below need selectorViews, so this
        // call must come before them.
        initViews();

        colorBlue = getActivity().getResources().getColor(R.color.colorBaseBlue);
        colorWhite = Color.WHITE;

        // Each animator scales or fades from 0 to 1 over 100 ms with deceleration, so a newly
        // selected marker pops in.
        animSelectionX = ObjectAnimator.ofFloat(selectorViews[0], "scaleX", 0f, 1f);
        animSelectionY = ObjectAnimator.ofFloat(selectorViews[0], "scaleY", 0f, 1f);
        animSelectionAlpha = ObjectAnimator.ofFloat(selectorViews[0], "alpha", 0f, 1f);

        animSelectionX.setDuration(100);
        animSelectionY.setDuration(100);
        animSelectionAlpha.setDuration(100);

        DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
        animSelectionX.setInterpolator(decelerateInterpolator);
        animSelectionAlpha.setInterpolator(decelerateInterpolator);
        animSelectionY.setInterpolator(decelerateInterpolator);

        return view;
    }

    private void initViews() {

        titleViews = new TextView[7];
        valueViews = new TextView[7];
        selectorViews = new ImageView[7];

        // Registers this fragment as the click listener of each value view; onClick tells the
        // columns apart by view id.
        for (int i = 0; i != 7; i++) {

            titleViews[i] = (TextView) view.findViewById(titles[i]);
            valueViews[i] = (TextView) view.findViewById(values[i]);
            selectorViews[i] = (ImageView) view.findViewById(selectors[i]);
            valueViews[i].setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // populateDates needs the activity, the views and a page. If any of them is missing, for
        // example before setValues has been called, the exception is swallowed and the columns
        // stay as they were.
        try {

            populateDates();
        } catch (Exception ignored) {

        }
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getTitle() {

        return this.title;
    }

    /**
     * Replaces what the columns show and redraws them; range must not be null. Both branches widen
     * the range to whole days: the first bound is set to hour 0, minute 0, second 0 and the second
     * bound to 23:59:59 of its day.
     */
    public void setValues(DatePickerType type, DateTime startDate, DateTime endDate, DateTime selectedDate, Pair<DateTime, DateTime> range, Locale locale) {

        this.locale = locale;
        // A page that came from the arguments is updated in place; otherwise a new one is built,
        // and its constructor does the same range widening.
        if (datePickerPage == null) {

            datePickerPage = new DatePickerPage(type, startDate, endDate, selectedDate, range);
        } else {

            datePickerPage.type = type;
            datePickerPage.startDate = startDate;
            datePickerPage.endDate = endDate;
            datePickerPage.selectedDate = selectedDate;
            datePickerPage.range = new Pair<>(range.first.withSecondOfMinute(0).withHourOfDay(0).withMinuteOfHour(0), range.second.withSecondOfMinute(59).withHourOfDay(23).withMinuteOfHour(59));
        }
        try {

            populateDates();
        } catch (Exception ignored) {
        }
    }

    public void setOnDateChangedListener(OnDateChanged listener) {

        this.onDateChanged = listener;
    }

    /**
     * Fills the seven columns from datePickerPage. markSelection runs first because it resets
     * every label to blue. The range check afterwards then greys out and disables columns outside
     * the range, overriding that colour. Each value view's tag records whether that column may be
     * clicked.
     */
    private void populateDates() {

        String week = getActivity().getResources().getString(R.string.TIME_WEEK_SHORT);
        switch (datePickerPage.type) {

            case DAILY:

                // Day mode shows the selection only when the selected date lies strictly after the
                // start of startDate's day and strictly before the end of endDate's day; otherwise
                // -1 clears every marker.
                if ((datePickerPage.selectedDate != null) && (datePickerPage.selectedDate.isAfter(datePickerPage.startDate.minuteOfDay().withMinimumValue())) && (datePickerPage.selectedDate.isBefore(datePickerPage.endDate.minuteOfDay().withMaximumValue()))) {

                    markSelection(getPosition(datePickerPage.selectedDate));
                } else {

                    markSelection(-1);
                }

                for (int i = 0; i != 7; i++) {

                    // Column i is startDate plus i days, titled with the short month name and
                    // labelled with the day of month. For a start on the 30th of a 31-day month,
                    // the values read 30, 31, 01 and so on up to 05.
                    titleViews[i].setText(datePickerPage.startDate.plusDays(i).toString("MMM", locale));
                    valueViews[i].setText(datePickerPage.startDate.plusDays(i).toString("dd", locale));
                    valueViews[i].setTag(true);

                    if (!datePickerPage.isInRange(datePickerPage.startDate.plusDays(i))) {

                        titleViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTag(false);
                    }
                }
                break;
            case WEEKLY:

                // Week mode marks the selection only when the selected date falls between the
                // first day of startDate's week and the last day of the week seven weeks later.
                if ((datePickerPage.selectedDate != null) && (datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfWeek().withMinimumValue())) && (datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusWeeks(7).dayOfWeek().withMaximumValue()))) {

                    markSelection(getPosition(datePickerPage.selectedDate));
                } else {

                    markSelection(-1);
                }

                for (int i = 0; i != 7; i++) {

                    // Column i is startDate plus i weeks, titled with the short week string and
                    // labelled with its week-of-year number.
                    titleViews[i].setText(week);
                    valueViews[i].setText(datePickerPage.startDate.plusWeeks(i).toString("ww", locale));
                    valueViews[i].setTag(true);

                    if (!datePickerPage.isInRange(datePickerPage.startDate.plusWeeks(i))) {

                        titleViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTag(false);
                    }
                }
                break;
            case MONTHLY:

                // Month mode marks the selection only when the selected date falls between the
                // first day of startDate's month and the last day of the month seven months later.
                if ((datePickerPage.selectedDate != null) && (datePickerPage.selectedDate.isAfter(datePickerPage.startDate.dayOfMonth().withMinimumValue())) && (datePickerPage.selectedDate.isBefore(datePickerPage.startDate.plusMonths(7).dayOfMonth().withMaximumValue()))) {

                    markSelection(getPosition(datePickerPage.selectedDate));
                } else {

                    markSelection(-1);
                }

                for (int i = 0; i != 7; i++) {

                    // Column i is startDate plus i months, titled with its year and labelled with
                    // the short month name.
                    titleViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("yyyy", locale));
                    valueViews[i].setText(datePickerPage.startDate.plusMonths(i).toString("MMM", locale));
                    valueViews[i].setTag(true);

                    if (!datePickerPage.isInRange(datePickerPage.startDate.plusMonths(i))) {

                        titleViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTextColor(Color.GRAY);
                        valueViews[i].setTag(false);
                    }
                }
                break;
        }
    }

    /**
     * Finds the column showing the same day of month, week of weekyear or month of year as date,
     * and returns -1 if none does. Comparing that one field is enough to tell seven consecutive
     * days, weeks or months apart. For example, in day mode with a start on the 28th of a 30-day
     * month, a date on the 2nd matches column 4.
     */
    private int getPosition(DateTime date) {

        switch (datePickerPage.type) {

            case DAILY:

                for (int i = 0; i != 7; i++) {

                    if (date.getDayOfMonth() == datePickerPage.startDate.plusDays(i).getDayOfMonth())

                        return i;
                }
                break;
            case WEEKLY:

                for (int i = 0; i != 7; i++) {

                    if (date.getWeekOfWeekyear() == datePickerPage.startDate.plusWeeks(i).getWeekOfWeekyear())

                        return i;
                }
                break;
            case MONTHLY:

                for (int i = 0; i != 7; i++) {

                    if (date.getMonthOfYear() == datePickerPage.startDate.plusMonths(i).getMonthOfYear())

                        return i;
                }
                break;
        }
        return -1;
    }

    /**
     * Hides every marker and paints every label blue. For a position from 0 to 6 it then shows
     * that column's marker, paints its value white and replays the shared pop-in animation on it.
     * Any other position, such as -1, leaves nothing selected.
     */
    private void markSelection(int position) {

        System.err.println("FragmentDatePicker.markSelection(): " + position);

        for (int i = 0; i != 7; i++) {

            selectorViews[i].setVisibility(View.INVISIBLE);
            valueViews[i].setTextColor(this.colorBlue);
            titleViews[i].setTextColor(this.colorBlue);
        }

        if ((position >= 0) && (position <= 6)) {

            selectorViews[position].setVisibility(View.VISIBLE);
            valueViews[position].setTextColor(this.colorWhite);

            animSelectionX.setTarget(selectorViews[position]);
            animSelectionY.setTarget(selectorViews[position]);
            animSelectionAlpha.setTarget(selectorViews[position]);
            // A new set is built each time because the shared animators have just been given a new
            // target.
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animSelectionX, animSelectionY, animSelectionAlpha);
            animatorSet.start();
        }
    }

    /**
     * Acts only on a value view, and only when a listener is set, the column's tag marks it as in
     * range and its marker isn't already visible, so tapping the current selection reports
     * nothing. The tag cast relies on populateDates having tagged every value view.
     */
    @Override
    public void onClick(View view) {

        for (int i = 0; i != 7; i++) {

            if (valueViews[i].getId() == view.getId()) {

                if ((onDateChanged != null) && ((boolean) valueViews[i].getTag())) {

                    if (selectorViews[i].getVisibility() != View.VISIBLE) {

                        // The column index becomes an offset from startDate in the page's unit;
                        // column 3 in week mode reports startDate plus three weeks. Any type other
                        // than DAILY and WEEKLY is treated as months.
                        onDateChanged.onDateChanged((datePickerPage.type == DatePickerType.DAILY) ? datePickerPage.startDate.plusDays(i) : (datePickerPage.type == DatePickerType.WEEKLY) ? datePickerPage.startDate.plusWeeks(i) : datePickerPage.startDate.plusMonths(i));
                    }
                }
                return;
            }
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {

            // The listener removes itself first, so this fill happens after the first global
            // layout only and not after every later one.
            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            populateDates();
        }
    };

    /**
     * Callback that receives the date of the column the user picked.
     */
    public interface OnDateChanged {

        void onDateChanged(DateTime dateTime);
    }

    /**
     * Serializable record of what the picker shows, passed in the fragment arguments under
     * KEY_DATE_PAGE.
     */
    static class DatePickerPage implements Serializable {

        private static final long serialVersionUID = 606967482749537609L;

        DatePickerType type;
        DateTime startDate;
        DateTime endDate;
        DateTime selectedDate;
        // Pair is not serializable, so writeObject and readObject carry the range as its two dates.
        transient Pair<DateTime, DateTime> range;

        DatePickerPage(DatePickerType type, DateTime startDate, DateTime endDate, DateTime selectedDate, Pair<DateTime, DateTime> range) {

            this.type = type;
            this.startDate = startDate;
            this.endDate = endDate;
            this.selectedDate = selectedDate;
            this.range = new Pair<>(range.first.withSecondOfMinute(0).withHourOfDay(0).withMinuteOfHour(0), range.second.withSecondOfMinute(59).withHourOfDay(23).withMinuteOfHour(59));
        }

        /**
         * The range's two dates are written after the default fields, first bound then second, and
         * readObject must read them back in that same order.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {

            out.defaultWriteObject();
            out.writeObject(range.first);
            out.writeObject(range.second);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {

            in.defaultReadObject();
            range = new Pair<>((DateTime) in.readObject(), (DateTime) in.readObject());
        }

        /**
         * Strict on both ends: a date exactly equal to either widened bound counts as outside the
         * range.
         */
        boolean isInRange(DateTime date) {

            return date.isAfter(range.first) && date.isBefore(range.second);
        }
    }
}
