/*
 * Builds one row of a drill-down dashboard. The constructor inflates a row layout into the given
 * container, looks up its views and fills them from the score, the measure type and cached weekly
 * trend statistics. Construction runs initViews and then initData, so every view exists before
 * data is written to it. A global layout listener waits until the gradient bar has a width and
 * then moves the average indicator along it. Callers run startAnimator to grow the progress bar
 * and may register a listener that gets the row's type when a row with children is tapped.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.custom.ExtendedImageView;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class DrillDownItem implements View.OnClickListener {
    private RelativeLayout rlLayoutGradient;
    private ExtendedImageView indicatorAvg;
    private STextView maxValue;
    private STextView minValue;
    private ImageView[] stars;
    private TextView value;
    private TextView title;
    private TextView tvRightValue;
    private TextView axisValue;
    private View item;
    /**
     * Segments handed to the progress bar; the bar's active segment index later picks the rating
     * word for continuous measures.
     */
    private HorizontalSegmentProgressBar.HorizontalSegment[] portions;
    private ViewGroup container;
    private Activity activity;
    private double score;
    private double ratio;
    /**
     * Target value for the progress animation; -1 means the row shows no progress bar.
     */
    private int interpolatedScore;
    private HorizontalSegmentProgressBar progressBar;
    private DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type;
    private String unit;
    private MEASURE_TYPE measureType;
    private OnDrillDownItemClick onDrillDownItemClick;
    private boolean hasChildren;
    private String axisLabel;
    private String rightValue;

    private View horizontalGradientView;


    /**
     * CONTINUOUS rows show a rating word taken from the active segment; DISCRETE rows show the
     * formatted numeric score with its unit.
     */
    public enum MEASURE_TYPE {
        DISCRETE,
        CONTINUOUS
    }


    public DrillDownItem(Activity activity,
                         DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type,
                         double score,
                         int normalizedScore,
                         ViewGroup container,
                         HorizontalSegmentProgressBar.HorizontalSegment[] portions,
                         MEASURE_TYPE measureType,
                         String unit,
                         boolean hasChildren,
                         String axisLabel,
                         String rightValue) {
        this.activity = activity;
        this.measureType = measureType;
        this.unit = unit;
        this.type = type;
        this.score = score;
        this.interpolatedScore = normalizedScore;
        this.portions = portions;
        this.container = container;
        this.ratio = score / (double) normalizedScore;
        this.hasChildren = hasChildren;
        this.axisLabel = axisLabel;
        this.rightValue = rightValue;
        // initData writes to title, value, progressBar and rlLayoutGradient, which initViews
        // assigns, so this order must stay.
        initViews();
        initData();
    }


    private void initViews() {
        // Inflated with attachToRoot false and then added explicitly, so each new row is appended
        // after the rows already in the container, in construction order.
        item = LayoutInflater.from(activity).inflate(R.layout.layout_drilldown_item, container, false);
        container.addView(item);

        title = (TextView) item.findViewById(R.id.textViewDDTitle);
        value = (TextView) item.findViewById(R.id.textViewDDValue);
        indicatorAvg = (ExtendedImageView) item.findViewById(R.id.imageViewIndicatorAvg);
        maxValue = (STextView) item.findViewById(R.id.tvDrillDownMaxValue);
        minValue = (STextView) item.findViewById(R.id.tvDrillDownMinValue);
        rlLayoutGradient = (RelativeLayout) item.findViewById(R.id.relativeLayoutGradient);
        // The bar's pixel width is not known until layout, so positioning the average indicator is
        // deferred to this listener.
        rlLayoutGradient.getViewTreeObserver().addOnGlobalLayoutListener(customViewTreeObserver(rlLayoutGradient.getId()));

        if (unit == null)
            value.setVisibility(View.GONE);
        title.setText(type.getItemName(BaseActivity.getInstance()));
        // Only rows with children get a click handler and a right arrow; rows without children
        // drop the drawable and right-align the value text.
        if (hasChildren) {
            item.setOnClickListener(this);
            value.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_blue, 0);
        } else {
            value.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            value.setGravity(Gravity.RIGHT);
        }
        progressBar = (HorizontalSegmentProgressBar) item.findViewById(R.id.horizontalSegmentProgressBarDD);

        // With no unit, the value view ends up visible and the progress bar hidden, so the GONE
        // set earlier does not last.
        if (unit == null) {
            value.setVisibility(View.VISIBLE);
            setProgressVisibility(false);
        }
        if (interpolatedScore == -1) {
            setProgressVisibility(false);
        }
        tvRightValue = (TextView) item.findViewById(R.id.textViewDDRightValue);
        // The right-hand text is shown only for a non-null, non-empty value; otherwise it takes no
        // space.
        if (rightValue != null && !rightValue.isEmpty()) {
            tvRightValue.setVisibility(View.VISIBLE);
            tvRightValue.setText(rightValue);
        } else {
            tvRightValue.setVisibility(View.GONE);
        }
    }

    public void setOnDrillDownItemClickListener(OnDrillDownItemClick onDrillDownItemClick) {
        this.onDrillDownItemClick = onDrillDownItemClick;
    }

    private void initData() {

        // Refreshes the cached weekly trend values from the cached weekly response before the
        // weekly maximum is read below and in the layout listener.
        StatisticsApiResponse statisticsTrendsWeeklyResponse = CachedConstants.getInstance().getStatisticsTrendsWeeklyResponse();
        CachedConstants.getInstance().populateStaticsTrendsWeeklyValue(statisticsTrendsWeeklyResponse);
        progressBar.setPortions(portions);
        String poor = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_POOR);
        String good = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_GOOD);
        String excellent = activity.getResources().getString(R.string.DASHBOARD_FEEDBACK_EXCELLENT);
        // Read after setPortions so the active index reflects these segments; for CONTINUOUS, 0
        // gives excellent, 1 gives good and any other index gives poor.
        int activePortion = progressBar.getActivePortion();
        if (measureType == MEASURE_TYPE.CONTINUOUS) {
            value.setText(activePortion == 0 ? excellent : activePortion == 1 ? good : poor);
        } else {
            // A score of -1 marks a row without a numeric score: it shows rightValue and unit when
            // both are non-null, otherwise two spaces.
            if (score == -1) {
                value.setText(unit != null && rightValue != null ? rightValue + " " + unit : "  ");
                if (axisValue != null)
                    axisValue.setVisibility(View.GONE);
            } else {
                // Locale.ENGLISH fixes the decimal separator as a period; the pattern keeps at
                // least one integer digit and exactly two decimals with no grouping, so 0.5
                // becomes "0.50" and 12345.678 becomes "12345.68".
                DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
                format.applyPattern("#####0.00");
                String scoreString = format.format(score);

                value.setText(unit != null ? scoreString + " " + unit : "  ");
            }
        }
        // The total-kilometres row is recognised by its displayed title and hides the gradient;
        // every other row shows a legend from 0 to the weekly maximum.
        if (title.getText().equals(activity.getResources().getString(R.string.TOTAL_DRIVEN_KILOMETERS))) {
            rlLayoutGradient.setVisibility(View.GONE);
        } else {
            rlLayoutGradient.setVisibility(View.VISIBLE);
            Double maxValueTrendWeekly = CachedConstants.getInstance().getMaxTrendsWeeklyValue(type);
            maxValue.setText(String.valueOf(maxValueTrendWeekly));
            minValue.setText(activity.getResources().getString(R.string.LEGEND_0));
        }
    }

    public void startAnimator() {
        // The fill animates from 0 to interpolatedScore over 800 ms with deceleration, while
        // scaleX runs from 0 to 1 in 400 ms, so the bar reaches full width halfway through the
        // fill.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, interpolatedScore);
        progressAnimator.setDuration(800);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                progressBar.setProgress(progress);
            }
        });
        progressAnimator.start();

        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0, 1);
        scaleAnimator.setDuration(400);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                progressBar.setScaleX(scale);
            }
        });
        scaleAnimator.start();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar takes no space in the row.
     */
    public void setProgressVisibility(boolean visibility) {
        if (visibility)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Only the row view is registered with this listener, and nothing is reported until a
        // click listener has been set.
        if (view == item && onDrillDownItemClick != null) {
            onDrillDownItemClick.onDrillDownItemClick(type);
        }
    }

    public View getView() {
        return item;
    }

    /**
     * The id chooses which view's layout this listener reacts to; only the gradient bar's id is
     * handled.
     */
    private ViewTreeObserver.OnGlobalLayoutListener customViewTreeObserver(int id) {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (id == R.id.relativeLayoutGradient) {
                    // A zero width means the bar has not been measured yet, so the indicator is
                    // left where it is on this pass.
                    if (rlLayoutGradient.getWidth() == 0)
                        return;
                    Double maxValueTrendWeekly = CachedConstants.getInstance().getMaxTrendsWeeklyValue(type);
                    // The indicator is placed from the score relative to the weekly maximum,
                    // scaled to the bar's current pixel width.
                    indicatorAvg.translation(score, maxValueTrendWeekly, rlLayoutGradient.getWidth());
                }
            }
        };
    }

    /**
     * Gets the type of the tapped row, which lets the receiver open the next drill-down level for
     * it.
     */
    public interface OnDrillDownItemClick {
        void onDrillDownItemClick(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type);
    }


    public void setStarsVisibility(int visibility) {
    }
}
