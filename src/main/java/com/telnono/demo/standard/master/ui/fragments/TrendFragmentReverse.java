/*
 * Shows a year of weekly or monthly statistics as an animated, horizontally scrolling bar chart,
 * with an average line, a date range and drill-down controls. After onCreateView has built the
 * chart through initViews, a setValues overload stores its inputs and calls equalizeValues. That
 * method works on a background thread: it places each statistic into its week or month slot,
 * scales every slot to a percentage of a maximum, and posts fillInData back through a Handler.
 * fillInData then sets the labels and the average visibility for the item type and animates the
 * bars into place. The worker writes chart.chartValues, chart.avg and max, and the UI thread later
 * reads them.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.Statistic;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.custom.ChartReverse;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse.AxisValue;
import com.telnono.demo.standard.master.ui.custom.TrendChartLinesReverse.ChartValueReverse;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TrendFragmentReverse extends Fragment implements OnClickListener {

	/**
	 * Built in initViews from view IDs; equalizeValues replaces its chartValues, avg, shortValue
	 * and longValue before fillInData reads them.
	 */
	public ChartReverse chart;
	public RelativeLayout layoutTrendsHolder;
	private View view;

	/**
	 * Used only to compare against interval; the weekly chart itself has 51 slots, not 48.
	 */
	public static final int INTERVAL_WEEKLY = 48;
	public static final int INTERVAL_MONTHLY = 12;

	private StatisticsApiResponse response;

	private String shortValue;
	private String longValue;

	private boolean showAvg;
	private DRILLDOWN_ITEM_TYPE type;
	private double avg;
	private double[] originals;
	/**
	 * Divisor that turns slot values into percentages, also passed to the overlay. It starts at
	 * 100, and for types outside the keep-max list equalizeValues replaces it with the largest
	 * slot value.
	 */
	protected double max=100;

	/**
	 * True from setValues until fillInData has set up the animator; getIsRunning exposes it.
	 */
	private boolean runningCalc = false;

	private ImageView[] stars;
	private String unit;
	private String avgTitle;
	private String month;
	private String week;

	private Locale locale;

	private int interval;

	private DateTime startDate;

	private DateTime endDate;

	private boolean hasChildren;

	// the position you want to scroll to
	private int active = -1;

	/**
	 * Column index to scroll to once the animation ends; it is recomputed on every animation frame
	 * from the current UTC week or month and active.
	 */
	private int offset = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_trend_reverse, container, false);
		// Used for month axis labels and for formatting the date range text.
		locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
		initViews();
		return view;
	}

	public void initViews() {

		// Starts with an empty value array; equalizeValues later replaces it with 51 or 12 slots.
		chart = new ChartReverse(view, R.id.trendChartBars, R.id.trendChartOverlay, R.id.scrollViewTrends,
				new ChartValueReverse[] {}, R.id.textViewTrendsAvgValue, R.id.textViewTrendsDateRange,
				R.id.textViewTrendsTitle, R.id.textViewTrendsDateUnit);

		stars = new ImageView[3];
		stars[0] = (ImageView) view.findViewById(R.id.star1);
		stars[1] = (ImageView) view.findViewById(R.id.star2);
		stars[2] = (ImageView) view.findViewById(R.id.star3);

		// Defaults so that fillInData has dates when the shorter setValues overload, which does
		// not set them, is used.
		startDate = DateTime.now();
		endDate = DateTime.now();

		layoutTrendsHolder = (RelativeLayout) view.findViewById(R.id.layoutTrendsHolder);
	}

	/**
	 * Full overload, which also sets the column to scroll to and the date range. It reads string
	 * resources, so the fragment must already be attached to an activity.
	 */
	public void setValues(final DRILLDOWN_ITEM_TYPE type, double[] originals,
			final StatisticsApiResponse statisticsApiResponse, int interval, String shortValue, String longValue,
			double value, String unit, boolean hasChildren, int active, DateTime startDate, DateTime endDate) {

		this.shortValue = shortValue;
		this.active = active;
		this.longValue = longValue;
		this.avg = value;
		this.interval = interval;
		this.unit = unit;
		this.hasChildren = hasChildren;
		this.type = type;
		this.originals = originals;
		this.response = statisticsApiResponse;

		runningCalc = true;

		this.startDate = startDate;
		this.endDate = endDate;

		month = getResources().getString(R.string.TIME_MONTH);
		week = getResources().getString(R.string.TIME_WEEK);
		avgTitle = getActivity().getResources().getString(R.string.CHART_AVG);

		equalizeValues(originals, response.statistics);
	}

	/**
	 * Resets active to -1, so no scroll to a column happens at the end; startDate and endDate keep
	 * their previous values.
	 */
	public void setValues(final DRILLDOWN_ITEM_TYPE type, double[] originals,
			final StatisticsApiResponse statisticsApiResponse, int interval, String shortValue, String longValue,
			double value, String unit, boolean hasChildren) {

		this.shortValue = shortValue;
		this.longValue = longValue;
		this.avg = value;
		this.active = -1;
		this.interval = interval;
		this.unit = unit;
		this.hasChildren = hasChildren;
		this.type = type;
		this.originals = originals;
		this.response = statisticsApiResponse;

		runningCalc = true;

		month = getResources().getString(R.string.TIME_MONTH);
		week = getResources().getString(R.string.TIME_WEEK);
		avgTitle = getActivity().getResources().getString(R.string.CHART_AVG);

		equalizeValues(originals, response.statistics);
	}

	/**
	 * The Handler is created on the calling thread and takes that thread's Looper, so fillInData
	 * runs there, normally the UI thread. The returned array is always null; the result arrives
	 * through the chart fields.
	 */
	private int[] equalizeValues(final double[] original, final Statistic[] statistics) {
		final Handler handler = new Handler();

		final Runnable drawing = new Runnable() {
			public void run() {
				// The screen may have been left while the worker ran.
				if (getActivity() != null)
					fillInData();
			}
		};

		Thread drawer = new Thread(new Runnable() {
			public void run() {

				Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
				for (Voucher voucher : vouchers) {
					if (voucher.voucherId.equals(Preferences.getVoucherId())) {
						break;
					}
				}

				int index = 0;

				// reverse[0] is the last element of statistics. Slots are filled oldest to newest
				// and take entries from reverse starting at index 0, so a match can only happen
				// while reverse is in ascending date order.
				Statistic[] reverse = new Statistic[statistics.length];

				for (int i = 0; i != statistics.length; i++) {
					reverse[i] = statistics[statistics.length - 1 - i];
				}

				if (interval == INTERVAL_WEEKLY) {
					// Last day of the current UTC week, minus 51 weeks; each loop pass adds one
					// week first. Slot 0 therefore lands 50 weeks back, and slot 50 is the current
					// week.
					DateTime startWeek = DateTime.now(DateTimeZone.UTC).dayOfWeek().withMaximumValue()
							.minusWeeks(51);

					chart.chartValues = new ChartValueReverse[51];

					System.out.println("Fragment: " + type.name());
					for (int i = 0; i != chart.chartValues.length; i++) {
						DateTime slotDate = startWeek.plusWeeks(1);
						startWeek = slotDate;
						chart.chartValues[i] = new ChartValueReverse();
						chart.chartValues[i].axisValue = new AxisValue(slotDate.toString("ww"),
								slotDate.toString("yy"));

						DateTime statDate = null;

						// Fails when index has run past the last statistic or fromDate cannot be
						// read as a Long. The date 100 years back then matches no slot, so every
						// slot after that gets -1.
						try {
							statDate = new DateTime(Long.valueOf(reverse[index].fromDate), DateTimeZone.UTC).dayOfWeek()
									.withMaximumValue();
						} catch (Exception e) {
							statDate = DateTime.now().minusYears(100);
						}

						// Both dates sit on the last day of their week, so any day inside the same
						// week and year matches. A match consumes one statistic, so each statistic
						// fills at most one slot. original is read with the same index, so
						// original[k] is taken as the value of reverse[k]. A -1 value marks a slot
						// with no data.
						if (statDate.getWeekOfWeekyear() != slotDate.getWeekOfWeekyear()
								|| statDate.getYear() != slotDate.getYear()) {
							chart.chartValues[i].value = -1;
						} else {
							chart.chartValues[i].value = (original[index++]);
						}

					}
				} else if (interval == INTERVAL_MONTHLY) {

					chart.chartValues = new ChartValueReverse[12];
					// Example: if the month ends on the 31st of March, 15 days back is the 16th,
					// and 12 months back is the 16th of March last year. The first pass adds a
					// month, so the slots run from April through the current March.
					DateTime startMonth = DateTime.now(DateTimeZone.UTC).dayOfMonth().withMaximumValue().minusDays(15)
							.minusMonths(12);

					for (int i = 0; i != chart.chartValues.length; i++) {
						DateTime slotDate = startMonth.plusMonths(1);
						startMonth = slotDate;
						chart.chartValues[i] = new ChartValueReverse();
						chart.chartValues[i].axisValue = new AxisValue(slotDate.toString("MM", locale),
								slotDate.toString("yy"));

						DateTime statDate = null;

						try {
							// Unlike the weekly branch, this date is not normalised; only its UTC
							// month and year are compared with the slot.
							statDate = new DateTime(Long.valueOf(reverse[index].fromDate), DateTimeZone.UTC);
						} catch (Exception e) {
							statDate = DateTime.now().minusYears(100);
						}

						if (statDate.getMonthOfYear() != slotDate.getMonthOfYear()
								|| statDate.getYear() != slotDate.getYear()) {
							chart.chartValues[i].value = -1;
						} else {
							chart.chartValues[i].value = (original[index++]);
						}
					}
				}

				// these types keep the current max
				if (!(type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS
						|| type == DRILLDOWN_ITEM_TYPE.ROAD_TYPES || type == DRILLDOWN_ITEM_TYPE.MONDAY
						|| type == DRILLDOWN_ITEM_TYPE.TUESDAY || type == DRILLDOWN_ITEM_TYPE.WEDNESDAY
						|| type == DRILLDOWN_ITEM_TYPE.THURSDAY || type == DRILLDOWN_ITEM_TYPE.FRIDAY
						|| type == DRILLDOWN_ITEM_TYPE.URBAN || type == DRILLDOWN_ITEM_TYPE.EXTRA_URBAN
						|| type == DRILLDOWN_ITEM_TYPE.HIGHWAY || type == DRILLDOWN_ITEM_TYPE.OTHER
						|| type == DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS
						|| type == DRILLDOWN_ITEM_TYPE.OVERALL)) {
					// use maxAxisLevel... and hence shorthen values
					double axisMax = 0;

					// Gap markers of -1 never exceed the starting 0. If every slot is a gap or
					// zero, axisMax stays 0 and the else branch below zeroes all slots.
					for (int i = 0; i != chart.chartValues.length; i++) {
						if (chart.chartValues[i].value > axisMax) {
							axisMax = chart.chartValues[i].value;
						}
					}

					// For the listed types, max keeps its previous value: 100, unless an earlier
					// run with another type changed it.
					max = axisMax;
				}

				double[] newOriginals = new double[chart.chartValues.length];

				// Example: with max 80, a slot value of 40 becomes 50 and an avg of 20 becomes 25.
				// Gaps keep -1, and values pass through float, so they lose some precision.
				if (max > 0) {
					chart.avg = (float) (((100 * avg) / max));

					for (int x = 0; x != chart.chartValues.length; x++) {
						if (chart.chartValues[x].value == -1) {
							newOriginals[x] = -1;
						} else {
							newOriginals[x] = (float) ((100 * chart.chartValues[x].value) / max);
						}

						chart.chartValues[x].value = newOriginals[x];
					}
				} else {

					// With no positive maximum, every slot becomes 0, gaps included, so the -1
					// marker is lost.
					for (int x = 0; x != chart.chartValues.length; x++) {
						newOriginals[x] = 0;
						chart.chartValues[x].value = newOriginals[x];
					}

					chart.avg = 0;
				}
				// -2 is a marker value for the overall score; fillInData sets it again.
				if (type == DRILLDOWN_ITEM_TYPE.OVERALL) {
					chart.avg = -2;
				}

				chart.shortValue = shortValue;
				chart.longValue = longValue;

				// Hands drawing to the Handler's thread, where the Runnable checks that the
				// activity still exists.
				handler.post(drawing);

			}
		}) {
		};

		drawer.start();
		return null;
	}

	public void setStarsVisibility(int intValue) {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setVisibility(View.GONE);
		}

		if (intValue < 1) {
			return;
		}

		for (int i = 0; i < intValue; i++) {
			if (i >= stars.length) {
				return;
			}
			stars[i].setVisibility(View.VISIBLE);
		}
	}

	private void fillInData() {

		DecimalFormat df = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
		df.applyPattern("###,##0.00");

		// The weekly range is 0..51 and the monthly range is 0..120. The update listener divides
		// by the same bound, so progress always runs from 0 to 1, with finer steps for months.
		ValueAnimator slideAnimator = ValueAnimator.ofInt(0,
				interval == INTERVAL_WEEKLY ? chart.chartValues.length : chart.chartValues.length * 10);

		// Width of one chart column in pixels, used to turn slot positions into scroll offsets.
		final int columnWidth = (int) ConversionUtil.convertDpToPixel(24, getActivity());

		slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		if (interval == INTERVAL_WEEKLY) {
			// When a target column was given, its number follows the unit, for example the week
			// string, a space, and then 18.
			String weekPrefix = active != -1 ? week + " " + String.valueOf(active) : week;
			chart.tvDateUnit.setText(weekPrefix);
		} else if (interval == INTERVAL_MONTHLY) {
			String monthPrefix = active != -1 ? month + " " + String.valueOf(active) : month;
			chart.tvDateUnit.setText(monthPrefix);
		}

		chart.title.setText(type.getItemName(getActivity()));

		if (interval == INTERVAL_WEEKLY) {

			String str = "";
			// Today only if startDate is today. Otherwise the text runs from startDate to "today"
			// while endDate is still in the future, or between the two formatted dates.
			if (DateUtil.isSameDay(startDate, DateTime.now())) {
				str = getResources().getString(R.string.TODAY);
			} else {
				if (endDate.isAfterNow()) {
					str = getResources().getString(R.string.FROM) + startDate.toString("dd.MM.yy", locale)
							+ getResources().getString(R.string.TO2) + getResources().getString(R.string.TODAY);
				} else {
					str = getResources().getString(R.string.FROM) + startDate.toString("dd.MM.yy", locale)
							+ getResources().getString(R.string.TO) + endDate.toString("dd.MM.yy", locale);
				}
			}

			chart.tvRange.setText(str);
		} else if (interval == INTERVAL_MONTHLY) {
			chart.tvRange.setText(startDate.toString("MMMM yyyy", locale));
		}

		// The average line is shown only for items without children.
		chart.overlay.setAverageVisible(!hasChildren);
		showAvg = true;

		// Only road types and working days get the clickable children control; each other branch
		// hides it and clears showAvg, which later per-type checks may set again.
		if (hasChildren) {
			if (type == DRILLDOWN_ITEM_TYPE.ROAD_TYPES || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
				chart.children.setVisibility(View.VISIBLE);
				chart.children.setOnClickListener(this);
				chart.chartAvg.setVisibility(View.INVISIBLE);

				InteractionUtil.getInstance().setupAnimator(chart.children);
			} else if (type == DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.MONDAY
					|| type == DRILLDOWN_ITEM_TYPE.TUESDAY || type == DRILLDOWN_ITEM_TYPE.WEDNESDAY
					|| type == DRILLDOWN_ITEM_TYPE.THURSDAY || type == DRILLDOWN_ITEM_TYPE.FRIDAY
					|| type == DRILLDOWN_ITEM_TYPE.URBAN || type == DRILLDOWN_ITEM_TYPE.HIGHWAY
					|| type == DRILLDOWN_ITEM_TYPE.EXTRA_URBAN) {
				showAvg = false;
				chart.children.setVisibility(View.INVISIBLE);
				chart.chartAvg.setVisibility(View.VISIBLE);

			} else if (type == DRILLDOWN_ITEM_TYPE.OVERALL) {
				showAvg = false;
				chart.children.setVisibility(View.INVISIBLE);

				chart.chartAvg.setVisibility(View.VISIBLE);
			} else {
				chart.children.setVisibility(View.INVISIBLE);
				chart.chartAvg.setVisibility(View.INVISIBLE);
				showAvg = false;
			}
		}

		System.out.println(chart.parent.getWidth());
		System.out.println(chart.scroller.getWidth());

		getActivity().getResources().getString(R.string.CHART_LAST);

		// These overrides run after the children branch, so they win for the overall score, the
		// weekday types and night driving.
		if (type == DRILLDOWN_ITEM_TYPE.OVERALL) {
			chart.avg = -2;
			showAvg = true;
			chart.title.setText(getActivity().getResources().getString(R.string.CHART_SCORE));
		}

		if (type == DRILLDOWN_ITEM_TYPE.MONDAY || type == DRILLDOWN_ITEM_TYPE.TUESDAY
				|| type == DRILLDOWN_ITEM_TYPE.WEDNESDAY || type == DRILLDOWN_ITEM_TYPE.THURSDAY
				|| type == DRILLDOWN_ITEM_TYPE.FRIDAY) {
			showAvg = true;
		}

		if (type == DRILLDOWN_ITEM_TYPE.HIGHWAY || type == DRILLDOWN_ITEM_TYPE.URBAN
				|| type == DRILLDOWN_ITEM_TYPE.EXTRA_URBAN) {

		}
		if (type == DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS) {
			showAvg = true;
			chart.title.setText(getActivity().getResources().getString(R.string.USAGE_NIGHTTIME));
		}

		slideAnimator.setDuration(800);

		slideAnimator.addUpdateListener(new AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				// Fraction of the animation done, from 0 to 1, using the same bound the animator
				// was built with.
				float progress = ((Integer) animation.getAnimatedValue())
						/ (float) (interval == INTERVAL_WEEKLY ? chart.chartValues.length
								: chart.chartValues.length * 10);

				if (interval == INTERVAL_WEEKLY) {
					int currentWeek = DateTime.now(DateTimeZone.UTC).getWeekOfWeekyear();
					// Example: in current week 20 with active 18, offset is 51 - 20 + 18 = 49. For
					// months, in current month 5 with active 3, offset is 12 - 5 + 3 = 10.
					offset = 51 - currentWeek + active;
				} else {
					int currentMonth = DateTime.now(DateTimeZone.UTC).getMonthOfYear();
					offset = 12 - currentMonth + active;
				}

				// The bars are redrawn on each frame with the progress value, so they grow along
				// with the animation.
				chart.bars.setValues(chart.chartValues,
						interval == INTERVAL_WEEKLY ? 51 : 12,
						chart.shortValue, chart.longValue, progress, chart.avg, !showAvg, active, offset);

				// The average line rises with the bars. For total driven kilometres, the maximum
				// handed to the overlay is divided by 1000.
				float avgY = chart.avg * progress;
				chart.overlay.setAverage(avgY, (float) (type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS ? max / 1000
						: max));

				if (type != DRILLDOWN_ITEM_TYPE.OVERALL && type != DRILLDOWN_ITEM_TYPE.MONDAY
						&& type != DRILLDOWN_ITEM_TYPE.TUESDAY && type != DRILLDOWN_ITEM_TYPE.WEDNESDAY
						&& type != DRILLDOWN_ITEM_TYPE.THURSDAY && type != DRILLDOWN_ITEM_TYPE.FRIDAY
						&& type != DRILLDOWN_ITEM_TYPE.HIGHWAY && type != DRILLDOWN_ITEM_TYPE.URBAN
						&& type != DRILLDOWN_ITEM_TYPE.EXTRA_URBAN
						&& type != DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS
						&& showAvg) {
					boolean negVals = false;
				}
			}
		});

		// Cleared as soon as the animation is set up, not when it finishes.
		runningCalc = false;
		slideAnimator.addListener(new AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (active != -1) {
					// Example: an offset of 49 scrolls to 49 column widths, bringing the active
					// column into view.
					chart.scroller.scrollTo(offset * columnWidth, 0);
				}
			};

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		slideAnimator.start();

		new TimerUtil(getActivity(), 400) {
			@Override
			public void onTimer() {
				// Scrolls to the right end, slot count times column width, where the newest slot
				// sits.
				chart.scroller.scrollTo(chart.chartValues.length * columnWidth, 0);
			}
		};

	}

	@Override
	public void onClick(View v) {
		// Only the next-level button reacts, and only the working-days type opens a new screen; it
		// passes the current interval as an extra.
		if (v.getId() == R.id.imageButtonTrendsNextLevel) {
			switch (type) {
			case WORKING_DAYS_DRIVEN_KILOMETERS:
				Intent workingDaysIntent = new Intent(getActivity(), GraphActivityWorkingDays.class);
				workingDaysIntent.putExtra("key_trends_interval", interval);
				getActivity().startActivity(workingDaysIntent);
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			default:
				break;
			}
		}
	}

	public boolean getIsRunning() {
		return runningCalc;
	}

	/**
	 * Only hides the holder; passing true leaves it as it is.
	 */
	public void setVisibility(boolean visible) {
		if (!visible) {
			layoutTrendsHolder.setVisibility(View.GONE);
		}
	}

}
