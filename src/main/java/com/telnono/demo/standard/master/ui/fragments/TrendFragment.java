/*
 * Shows one trend chart of weekly or monthly values with labels and an animated average line.
 * onCreateView inflates the layout and builds a Chart holder of views; a setValues overload must
 * come after that, while the fragment is attached. It stores its inputs and hands off to
 * equalizeValues. A worker thread maps values onto calendar slots, scales them to percentages of
 * max and writes them into the shared chart and max fields. It then posts fillInData to the UI
 * thread, which sets the texts, runs the bar animation and scrolls the chart.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.statistics.Statistic;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.ui.GraphActivityWorkingDays;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines.AxisValue;
import com.telnono.demo.standard.master.ui.custom.TrendChartLines.ChartValue;
import com.telnono.demo.standard.master.ui.custom.TrendChartOverlay;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.ui.util.TimerUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TrendFragment extends Fragment implements View.OnClickListener{

	/**
	 * Compared with the interval argument, not used as a slot count: weekly charts always get 51
	 * slots and monthly ones 12.
	 */
	static final int INTERVAL_WEEKLY=48;
	static final int INTERVAL_MONTHLY=12;
	
	public Chart chart;
	/**
	 * Scale used for the types listed in the worker's fixed-scale check; other types replace it
	 * with their highest slot value. The new value persists into later runs.
	 */
	protected double max=100;
	private double avg;
	private String longValue;
	private String shortValue;
	/**
	 * Selected column index, or -1 for none; it picks the column scrolled to after the animation
	 * and the number shown in the date unit label.
	 */
	private int active;
	private double[] originals;
	private String unit;
	private int interval;
	private boolean hasChildren;
	private Locale locale;
	private boolean showAvg;
	private String month;
	private String week;
	private String avgTitle;
	private DRILLDOWN_ITEM_TYPE type;
	private StatisticsApiResponse response;
	/**
	 * True from setValues until fillInData has configured the animation; read through
	 * getIsRunning.
	 */
	private boolean runningCalc=false;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState){
		view=inflater.inflate(R.layout.fragment_trend, container, false);
		// Month and day names in the range and axis labels use the language chosen in Preferences,
		// not the device locale.
		locale = new Locale( Preferences.getSelectedLanguage().getLanguageCode());
		initViews();
		return view;
	}

	public void initViews(){
		// The chart starts with no values; the worker replaces chartValues before any drawing is
		// posted.
		chart=new TrendFragment.Chart(view,
				R.id.trendChartBars,
				R.id.trendChartOverlay,
				R.id.scrollViewTrends,
				new ChartValue[0],
				R.id.textViewTrendsAvgValue,
				R.id.textViewTrendsDateRange,
				R.id.textViewTrendsTitle,
				R.id.textViewTrendsDateUnit
				);		
	}

	/**
	 * getResources throws if the fragment is not attached, and the call relies on chart from
	 * onCreateView. values must match response.statistics index for index after reversal.
	 */
	public void setValues(DRILLDOWN_ITEM_TYPE type, double[] values, StatisticsApiResponse response, int interval, String shortValue,String longValue, double avg,String unit, boolean hasChildren, int active){
		this.shortValue=shortValue;
		this.active=active;
		this.longValue=longValue;
		this.avg=avg;	
		this.interval=interval;
		this.unit=unit;
		this.hasChildren=hasChildren;
		this.type=type;
		this.originals=values;
		this.response=response;
		runningCalc=true;
		month = getResources().getString(R.string.TIME_MONTH);
		week= getResources().getString(R.string.TIME_WEEK);
		avgTitle=getActivity().getResources().getString(R.string.CHART_AVG);
		equalizeValues(originals, response.statistics);	
	}
	
	/**
	 * Same as the other overload but with no selected column (active is -1).
	 */
	public void setValues(DRILLDOWN_ITEM_TYPE type, double[] values, StatisticsApiResponse response, int interval, String shortValue,String longValue, double avg,String unit, boolean hasChildren){
		this.shortValue=shortValue;
		this.longValue=longValue;
		this.avg=avg;		
		this.active=-1;
		this.interval=interval;
		this.unit=unit;
		this.hasChildren=hasChildren;
		this.type=type;
		this.originals=values;
		this.response=response;
		runningCalc=true;
		month = getResources().getString(R.string.TIME_MONTH);
		week= getResources().getString(R.string.TIME_WEEK);
		avgTitle=getActivity().getResources().getString(R.string.CHART_AVG);
		equalizeValues(originals, response.statistics);		
	}

	/**
	 * Always returns null; the result arrives later through the chart fields and fillInData. The
	 * Handler binds to the calling thread's Looper, so this must be called from the UI thread.
	 */
	private int[] equalizeValues(final double[] values, final Statistic[] statistics){
		final Handler handler = new Handler();
		final Runnable drawing=new Runnable() {						
			@Override
			public void run() {
				// The screen may have been left while the worker ran.
				if (getActivity()!=null)
					fillInData();
			}
		};

		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				//look up the selected voucher
				Voucher vouchers[]=Preferences.getVouchersResponse().vouchers;
				for (int i=0;i<vouchers.length;i++){
					if (vouchers[i].voucherId.equals(Preferences.getVoucherId())){
						break;
					}
				}
								
				//reverse the statistics order
				Statistic[] statisticsReversed= new Statistic[statistics.length];
				for (int i=0;i!=statistics.length;i++){
					statisticsReversed[i]=statistics[statistics.length-1-i];
				}	

				if (interval==INTERVAL_WEEKLY){
					// End of the current week minus 51 weeks. Each loop turn adds a week before
					// filling a slot, so slot 0 is 50 weeks back and slot 50 is the current week.
					DateTime firstDate=DateTime.now(DateTimeZone.UTC).dayOfWeek().withMaximumValue().minusWeeks(51);			
					chart.chartValues=new ChartValue[51];	
					System.out.println("Fragment: " + type.name());
					int statIndex=0;					
					for (int slot=0;slot!=chart.chartValues.length;slot++){
						firstDate=firstDate.plusWeeks(1);
						chart.chartValues[slot]=new ChartValue();						

						// Axis label is the week-of-weekyear number plus the two-digit year.
						chart.chartValues[slot].axisValue=new AxisValue(firstDate.toString("ww"), firstDate.toString("yy"));						

						DateTime statDate=null;
						try {
							// When statIndex runs past the statistics, or fromDate does not parse,
							// the date is set 100 years back so it never matches. Every remaining
							// slot then gets -1.
							statDate=new DateTime(Long.valueOf(statisticsReversed[statIndex].fromDate), DateTimeZone.UTC).dayOfWeek().withMaximumValue();	
						} catch (Exception e) {
							statDate=DateTime.now().minusYears(100);
						}
						// A statistic is used only when its week and year match the slot; statIndex
						// moves only on a match. values and the reversed statistics must both run
						// oldest first and share indexes.
						if (statDate.getWeekOfWeekyear()==firstDate.getWeekOfWeekyear() && statDate.getYear()==firstDate.getYear()){					
							chart.chartValues[slot].value=values[statIndex];
							statIndex++;
						}else{					
							chart.chartValues[slot].value=-1;
						}												
					}

				} else if (interval==INTERVAL_MONTHLY){
					chart.chartValues=new ChartValue[12];			
					// Anchored near mid-month so that each plusMonths stays in the intended month
					// regardless of month length. Example: on a day in a 31-day March this gives
					// 16 March of last year. Slot 0 is then April of last year and slot 11 the
					// current March.
					DateTime firstDate=DateTime.now(DateTimeZone.UTC).dayOfMonth().withMaximumValue().minusDays(15).minusMonths(12);
					int statIndex=0;
					for (int slot=0;slot!=chart.chartValues.length;slot++){
						firstDate=firstDate.plusMonths(1);
						chart.chartValues[slot]=new ChartValue();												
						chart.chartValues[slot].axisValue=new AxisValue(firstDate.toString("MM", locale), firstDate.toString("yy"));
						
						DateTime statDate=null;
						try {
							// Unlike the weekly case, the date is not moved to week end; matching
							// uses only the UTC month and year.
							statDate=new DateTime(Long.valueOf(statisticsReversed[statIndex].fromDate), DateTimeZone.UTC);
						} catch (Exception e) {
							statDate=DateTime.now().minusYears(100);
						}
						if (statDate.getMonthOfYear()==firstDate.getMonthOfYear() && statDate.getYear()==firstDate.getYear()){
							chart.chartValues[slot].value=values[statIndex];
							statIndex++;
						}else{						
							chart.chartValues[slot].value=-1;
						}
					}
				}

				// Types outside this list are scaled against their own highest slot. Gaps (-1)
				// never win because highest starts at 0. Listed types keep the current max.
				if (!(type== DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS || 
						type==DRILLDOWN_ITEM_TYPE.ROAD_TYPES || 
						type==DRILLDOWN_ITEM_TYPE.MONDAY || 
						type==DRILLDOWN_ITEM_TYPE.TUESDAY || 
						type==DRILLDOWN_ITEM_TYPE.WEDNESDAY || 
						type==DRILLDOWN_ITEM_TYPE.THURSDAY || 
						type==DRILLDOWN_ITEM_TYPE.FRIDAY || 
						type==DRILLDOWN_ITEM_TYPE.URBAN ||
						type==DRILLDOWN_ITEM_TYPE.EXTRA_URBAN ||
						type==DRILLDOWN_ITEM_TYPE.HIGHWAY ||
						type==DRILLDOWN_ITEM_TYPE.OTHER ||
						type==DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS ||
						type==DRILLDOWN_ITEM_TYPE.OVERALL )){					
					double highest=0;
					for (int i=0;i!=chart.chartValues.length;i++){
						if (chart.chartValues[i].value>highest){							
							highest=chart.chartValues[i].value;
						}
					}
					max=highest;		
				}else{
					max=TrendFragment.this.max;
				}
				
				// Each present value becomes a percentage of max, and the average is scaled the
				// same way. Example: max 250, value 50 gives 20, avg 125 gives 50. Gaps stay -1.
				// With max 0 or less, every slot, gaps included, becomes 0.
				double[] temp=new double[chart.chartValues.length];
				if (max>0){
					chart.avg=(float) ((avg*100)/max);
					for (int i=0;i!=chart.chartValues.length;i++){
						if (chart.chartValues[i].value==-1){
							temp[i]=-1;
						}else{
							temp[i]=(float) ((chart.chartValues[i].value*100.0)/max);				
						}									
						chart.chartValues[i].value=temp[i];
					}
					max=TrendFragment.this.max;	
				}else{
					for (int i=0;i!=chart.chartValues.length;i++){	
						temp[i]=0;				
						chart.chartValues[i].value=temp[i];
					}
					chart.avg=0;
				}

				if (type==DRILLDOWN_ITEM_TYPE.OVERALL){
					chart.avg=-2;//pass out of range value to signal score type
				}
				chart.shortValue=shortValue;
				chart.longValue=longValue;
				// The chart fields written above are read by fillInData on the UI thread after
				// this post.
				handler.post(drawing);
			}
		}){			
		};
		thread.start();

		return null;
	}

	/**
	 * Runs on the UI thread once the worker has filled chart. Number text uses the Italian
	 * pattern, so 12345.6 shows as "12.345,60". The animator counts to 51 for weekly charts or 120
	 * for monthly ones. Dividing by the same count gives a fraction from 0 to 1 either way;
	 * monthly charts simply get finer steps.
	 */
	private void fillInData(){
		DecimalFormat form = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
        form.applyPattern("###,##0.00");
		ValueAnimator animator = ValueAnimator.ofInt( 0, interval==INTERVAL_WEEKLY ? chart.chartValues.length :  chart.chartValues.length*10);			
		// Width of one chart column, used to turn a column index into a scroll offset.
		final int columnWidth=(int) ConversionUtil.convertDpToPixel(24, getActivity());
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
		DateTime start=DateTime.now(DateTimeZone.UTC);
		DateTime startTemp=null;
		DateTime end=null;
		if (interval==INTERVAL_MONTHLY){
			end=start.dayOfMonth().withMaximumValue();
			startTemp=end.dayOfMonth().withMinimumValue();
			// With no selected column the label shows the last index of originals; for example, 12
			// values give "month 11".
			chart.tvDateUnit.setText(month + " " + String.valueOf(active==-1 ? originals.length-1: active ));
		}else{
			chart.tvDateUnit.setText(week + " " + String.valueOf(active==-1 ? originals.length-1: active));
			end=start.withDayOfWeek(start.dayOfWeek().getMaximumValue());
			startTemp=end.dayOfWeek().withMinimumValue();
		}
		
		if (type==DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS){//format text to km
			// Total driven kilometers are stored in smaller units and divided by 1000 for display,
			// so 15000 shows as "15,00".
			chart.chartAvg.setText(String.valueOf(form.format(avg/1000.0)) + " " + unit);

		}else{
			chart.chartAvg.setText(String.valueOf(form.format(avg)) + " " + unit);
		}
		chart.title.setText(type.getItemName(getActivity()));		
		if (interval==INTERVAL_WEEKLY){
			// The weekly range uses the default time zone, while the slots use UTC.
			DateTime weekDate=DateTime.now();
			final DateTime anchor=weekDate.dayOfWeek().withMaximumValue();
			String tempEnd=anchor.toString("dd MMM yyyy", locale);
			String tempStart=anchor.dayOfWeek().withMinimumValue().toString("dd MMM yyyy", locale);
			chart.tvRange.setText(tempStart + " - " + tempEnd);					
		}else{
			// The monthly range runs from the first to the last day of the current UTC month.
			chart.tvRange.setText(startTemp.toString("dd MMM", locale) + " - " + end.toString("dd MMM yyyy", locale));					
		}

		// Charts with a next level hide the average line.
		chart.overlay.setAverageVisible(!hasChildren);
		showAvg=true;
		// Only ROAD_TYPES and WORKING_DAYS_DRIVEN_KILOMETERS show the next-level button. The
		// listed types show the last original value truncated to an int, which needs a non-empty
		// values array. Other types hide the label.
		if (hasChildren){
			if (type==DRILLDOWN_ITEM_TYPE.ROAD_TYPES || type==DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS){
				chart.children.setVisibility(View.VISIBLE);
				chart.children.setOnClickListener(this);
				chart.chartAvg.setVisibility(View.INVISIBLE);
				InteractionUtil.getInstance().setupAnimator(chart.children);
			}else if (type==DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS || 
					type==DRILLDOWN_ITEM_TYPE.MONDAY || 
					type==DRILLDOWN_ITEM_TYPE.TUESDAY || 
					type==DRILLDOWN_ITEM_TYPE.WEDNESDAY || 
					type==DRILLDOWN_ITEM_TYPE.THURSDAY || 
					type==DRILLDOWN_ITEM_TYPE.FRIDAY || 
					type==DRILLDOWN_ITEM_TYPE.URBAN ||
					type==DRILLDOWN_ITEM_TYPE.HIGHWAY ||
					type==DRILLDOWN_ITEM_TYPE.EXTRA_URBAN ){
				showAvg=false;
				chart.children.setVisibility(View.INVISIBLE);				
				chart.chartAvg.setVisibility(View.VISIBLE);
				chart.chartAvg.setText(getActivity().getResources().getString(R.string.CHART_LAST) + ": " + (int)originals[originals.length-1]);
				
				
			}else if(type==DRILLDOWN_ITEM_TYPE.OVERALL){
				showAvg=false;
				chart.children.setVisibility(View.INVISIBLE);
				chart.chartAvg.setVisibility(View.VISIBLE);
				chart.chartAvg.setText(getActivity().getResources().getString(R.string.CHART_LAST) + ": " + (int)originals[originals.length-1]);
			}else{
				chart.children.setVisibility(View.INVISIBLE);
				chart.chartAvg.setVisibility(View.INVISIBLE);
				showAvg=false;		
			}
		}
		
		
		System.out.println(chart.parent.getWidth());
		System.out.println(chart.scroller.getWidth());
		
		String mLast = getActivity().getResources().getString(R.string.CHART_LAST);		
		
		// These blocks run whether or not hasChildren is set, so they override the text and
		// showAvg chosen above. They round rather than truncate.
		if (type==DRILLDOWN_ITEM_TYPE.OVERALL){
			chart.avg=-2;//pass out of range value to signal score type
			showAvg=true;
			chart.chartAvg.setText(getActivity().getResources().getString(R.string.CHART_LAST) + ": " + Math.round(originals[originals.length-1]));
			chart.title.setText(getActivity().getResources().getString(R.string.CHART_SCORE));
		}
		
		if (type==DRILLDOWN_ITEM_TYPE.MONDAY || type==DRILLDOWN_ITEM_TYPE.TUESDAY 
				|| type==DRILLDOWN_ITEM_TYPE.WEDNESDAY || type==DRILLDOWN_ITEM_TYPE.THURSDAY
				|| type==DRILLDOWN_ITEM_TYPE.FRIDAY){					
			showAvg=true;			
			chart.chartAvg.setText(getActivity().getResources().getString(R.string.CHART_LAST) + ": " + Math.round(originals[originals.length-1]));
		}
		if (type==DRILLDOWN_ITEM_TYPE.HIGHWAY || type==DRILLDOWN_ITEM_TYPE.URBAN || type==DRILLDOWN_ITEM_TYPE.EXTRA_URBAN){
			chart.chartAvg.setText(getActivity().getResources().getString(R.string.CHART_LAST) + ": " + Math.round(originals[originals.length-1]));
		}
		if (type==DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS){
			showAvg=true;
			chart.title.setText(getActivity().getResources().getString(R.string.USAGE_NIGHTTIME));
		}				
		
		
		animator.setDuration(800);		
		// Each frame pushes every slot with the growth fraction; the bars receive the slot count
		// (51 or 12) and a flag that is true when the average is hidden. The overlay average grows
		// with the same fraction. The scale passed is max, divided by 1000 for total kilometers.
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction=(float)(Integer)animation.getAnimatedValue()/(interval==INTERVAL_WEEKLY ? chart.chartValues.length :  chart.chartValues.length*10);				
				chart.bars.setValues(chart.chartValues, interval==INTERVAL_WEEKLY ? 51 : 12, chart.shortValue, chart.longValue, fraction, chart.avg, !showAvg,active);				
				float animatedAvg=chart.avg*fraction;
				chart.overlay.setAverage(animatedAvg, (float) ((type==DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS) ? max/1000.0 : max));
				if (!(type==DRILLDOWN_ITEM_TYPE.OVERALL || 
						type==DRILLDOWN_ITEM_TYPE.MONDAY || 
						type==DRILLDOWN_ITEM_TYPE.TUESDAY || 
						type==DRILLDOWN_ITEM_TYPE.WEDNESDAY || 
						type==DRILLDOWN_ITEM_TYPE.THURSDAY ||
						type==DRILLDOWN_ITEM_TYPE.FRIDAY || 
						type==DRILLDOWN_ITEM_TYPE.HIGHWAY ||
						type==DRILLDOWN_ITEM_TYPE.URBAN ||
						type==DRILLDOWN_ITEM_TYPE.EXTRA_URBAN ||
						type==DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS	)){
								
					// For the remaining types, the average label is rewritten on every frame, this
					// time with the average title and no space before the unit.
					if (showAvg){					
						chart.chartAvg.setText(avgTitle+ " " + (type==DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS ? form.format(avg/1000.0) :  form.format(avg)) +unit);
					}
				}
								
			}
		});
		// Cleared before the animation starts, so getIsRunning reports false while the bars are
		// still animating.
		runningCalc=false;
		animator.addListener(new Animator.AnimatorListener() {			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}			
			@Override
			public void onAnimationEnd(Animator animation) {
				if (active!=-1){
					// Runs after the 800 ms animation, so it overrides the 400 ms scroll to the
					// end below when a column is selected.
					chart.scroller.scrollTo(active*columnWidth,0);
				}				
			}			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		animator.start();
		
		new TimerUtil(getActivity(), 400) {
			@Override
			public void onTimer() {
				// Scrolls past the last column. HorizontalScrollView clamps the offset to its
				// range, which leaves the newest slots in view.
				chart.scroller.scrollTo(chart.chartValues.length*columnWidth,0);					
			}
		};
		 
	}

	/**
	 * Holds the views found by id in the inflated layout together with the computed slot data and
	 * labels. The worker writes the data fields and the UI thread reads them. The next-level
	 * button id is fixed rather than passed in.
	 */
	public static class Chart{
		public ImageView children;
		public TextView title;
		public TextView chartAvg;
		public TextView tvRange;
		public TextView tvDateUnit;
		public View parent;
		public TrendChartLines bars;
		public TrendChartOverlay overlay;
		public ChartValue[] chartValues;
		public float avg;
		public String shortValue;
		public String longValue;
		public HorizontalScrollView scroller;

		public Chart(View parent, int chartBars, int chartOverlay, int scroller, ChartValue[] chartValues, int avgChart,int resDateRange, int resTitle,int resDateUnit){
			this.parent=parent;
			bars=(TrendChartLines) parent.findViewById(chartBars);
			overlay=(TrendChartOverlay) parent.findViewById(chartOverlay);
			chartAvg=(TextView) parent.findViewById(avgChart);
			tvRange=(TextView) parent.findViewById(resDateRange);
			tvDateUnit=(TextView) parent.findViewById(resDateUnit);
			title=(TextView) parent.findViewById(resTitle);
			children=(ImageView) parent.findViewById(R.id.imageButtonTrendsNextLevel);
			this.scroller=(HorizontalScrollView) parent.findViewById(scroller);
			this.chartValues=chartValues;
		}			
	}

	/**
	 * Only WORKING_DAYS_DRIVEN_KILOMETERS opens a screen, passing the current interval. A click
	 * while another type is shown, ROAD_TYPES included, does nothing.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == R.id.imageButtonTrendsNextLevel) {
			switch (type) {
				case WORKING_DAYS_DRIVEN_KILOMETERS:
					Intent i = new Intent(getActivity(), GraphActivityWorkingDays.class);
					i.putExtra("key_trends_interval", interval);
					getActivity().startActivity(i);
					getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * True only between setValues and fillInData's animation setup.
	 */
	public boolean getIsRunning(){
		return runningCalc;
	}
}
