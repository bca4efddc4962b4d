/*
 * Shows a drill-down screen for one driving statistic, chosen by the DRILLDOWN_ITEM_TYPE in the
 * launching intent, as a header value over a set of horizontal bars. onCreate reads the type, the
 * interval and the cached statistics response, then initBar sizes progressBars for that type and
 * calls populateDBBar once per item. Each call works out a value and percentage from the first
 * statistics entry, builds a DrillDownItem at a fixed slot and may rewrite the header title and
 * subtitle. initAnimators then starts the bars' animators slot by slot. Clickable weekday bars
 * lead to onDrillDownItemClick, which opens another instance of this screen for that day with the
 * same interval and period.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.CachedConstants;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.custom.HorizontalSegmentProgressBar.HorizontalSegment;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.MEASURE_TYPE;
import com.telnono.demo.standard.master.ui.fragments.DrillDownItem.OnDrillDownItemClick;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.util.ConcurrentUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Registers itself as the click listener of its own clickable bars, so drilling down nests
 * instances of this same activity.
 */
public class DrillDownDetailsActivity extends BaseActivity implements OnDrillDownItemClick {

    /**
     * Interval codes carried in the KEY_DRILLDOWN_INTERVAL_TYPE extra; INTERVAL_WEEKLY is the
     * default when the extra is missing, and it is the code populateDBBar tests when scaling event
     * bars.
     */
    private static final int INTERVAL_WEEKLY = 48;
    private static final int INTERVAL_MONTHLY = 12;
    private static final int INTERVAL_OVERALL = -1;
    /**
     * Intent extra keys; the details type must be a serializable DRILLDOWN_ITEM_TYPE, since
     * onCreate casts it back and onDrillDownItemClick writes one.
     */
    public static final String KEY_DRILLDOWN_DETAILS_TYPE = "drilldown_type";
    /**
     * Decides which bars initBar creates and, in populateDBBar, whether a weekday item shows
     * kilometres or its own percentage.
     */
    private DRILLDOWN_ITEM_TYPE type;

    public static final String KEY_DRILLDOWN_POSITION ="drilldown_position";
    public static final String KEY_DRILLDOWN_INTERVAL_TYPE = "drilldown_interval_type";
    public static final String KEY_DRILLDOWN_PERIOD = "drilldown_period";

    /**
     * Indexed by the slot populateDBBar picks; entries that no call fills stay null, which
     * initAnimators skips.
     */
    private DrillDownItem[] progressBars;

    private ViewGroup background, barsContainer;
    /**
     * initBar and populateDBBar read its statistics[0] entry, and populateDBBar also its
     * statisticsAvg.
     */
    private StatisticsApiResponse statistics;
    /**
     * Read only by populateTrend, which walks every statistics entry rather than just the first.
     */
    protected StatisticsApiResponse globalStatistics;

    protected TextView title, subtitle, info;

    /**
     * One of the INTERVAL_ codes, passed on unchanged to any drill-down opened from this screen.
     */
    private int interval;
    /**
     * Colours for the filled segment of every bar; filled in onCreate before initBar builds any
     * bar.
     */
    private int[] blueColors = new int[2];
    private int colorBlue, colorBlueDark;

    STextView headerSubtitle;
    private String week_month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DateUtil.addActivity(DrillDownDetailsActivity.this);
        // Every later step branches on type, and initViews dereferences it for the header title,
        // so the extra must be present.
        type = (DRILLDOWN_ITEM_TYPE)getIntent().getSerializableExtra(KEY_DRILLDOWN_DETAILS_TYPE);
        interval = getIntent().getIntExtra(KEY_DRILLDOWN_INTERVAL_TYPE, INTERVAL_WEEKLY);
        try{
        week_month = getIntent().getStringExtra(KEY_DRILLDOWN_POSITION);
        } catch(Exception e){
            week_month = "";
        }
        // The statistics come from the CachedConstants singleton, not from the intent, so for most
        // types they must be cached before this activity starts; initBar dereferences them right
        // away.
        statistics = CachedConstants.getInstance().getDrilldownStatisticsResponse();
        colorBlue = getResources().getColor(R.color.colorBaseBlue);
        colorBlueDark = getResources().getColor(R.color.colorBlueDark);
        // blueColors is filled before initBar because each bar's first segment is given this
        // array.
        blueColors[0] = colorBlue;
        blueColors[1] = colorBlueDark;

        // The layout is set before initBar, since populateDBBar looks up the bars container and
        // the header views by id.
        setContentView(R.layout.activity_drilldown_details);
        setHeaderBorderVisibility(false);

        initBar();

    }

    @Override
    protected ActivityHeader initViews() {
    	
        // title, subtitle, background and headerSubtitle are found here and are written by
        // populateDBBar or read by onDrillDownItemClick, so this lookup must have run before
        // initBar.
        title = (TextView) findViewById(R.id.textViewDrillDownValue);
        subtitle = (TextView) findViewById(R.id.textViewDrillDownSubtitle);
        background = (ViewGroup)findViewById(R.id.layoutDDTotalContainer);
        barsContainer = (ViewGroup)findViewById(R.id.layoutDrillDownBarsContainer);
        info = (TextView)findViewById(R.id.textViewDrillDownInfo);
        headerSubtitle = (STextView)findViewById(R.id.textViewHeaderSubtitle);

        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseBlue));
        setMenuIcon(R.drawable.icon_back_white);

        // The period string from KEY_DRILLDOWN_PERIOD becomes the header subtitle;
        // onDrillDownItemClick copies this subtitle into the next intent, so the period carries
        // down every level.
        return new ActivityHeader(true,
                type.getItemName(DrillDownDetailsActivity.this),
                getIntent().getStringExtra(KEY_DRILLDOWN_PERIOD), "");
    }

    /**
     * Sizes progressBars for type and calls populateDBBar once per item; each bar's index comes
     * from populateDBBar, so the call order here matters for which item writes the header last and
     * the order in which DrillDownItems are built.
     */
    private void initBar(){

        // Each size must be larger than the highest slot index that populateDBBar picks for the
        // items added under this type. For TOTAL_DRIVEN_KILOMETERS the weekdays take slots 0 to 6,
        // and the total itself takes none; under the working days Monday to Friday take 0 to 4 and
        // the working-days bar 5; under the weekend days Saturday and Sunday take 0 and 1.
        int numBar = 2;
        if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_TIME){
            numBar = 2;
        } else if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS){
            numBar = 7;
        }    else if(type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS){
            numBar = 6;
        }    else if(type == DRILLDOWN_ITEM_TYPE.ROAD_TYPES){
            numBar = 3;
        }    else if(type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS){
            numBar = 2;
        } else {
            numBar = 1;
        }

        progressBars = new DrillDownItem[numBar];
        if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS){
            // Passing the total first writes the header with the total distance before any weekday
            // bar exists; the weekday calls that follow leave the header alone.
            populateDBBar(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS);
            populateDBBar(DRILLDOWN_ITEM_TYPE.MONDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.TUESDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.WEDNESDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.THURSDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.FRIDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.SATURDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.SUNDAY);
        } else if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_TIME){
            populateDBBar(DRILLDOWN_ITEM_TYPE.DRIVING_TIME);
            populateDBBar(DRILLDOWN_ITEM_TYPE.STOP_TIME);
        } else if(type == DRILLDOWN_ITEM_TYPE.MONDAY ||
                type == DRILLDOWN_ITEM_TYPE.TUESDAY ||
                type == DRILLDOWN_ITEM_TYPE.WEDNESDAY ||
                type == DRILLDOWN_ITEM_TYPE.THURSDAY ||
                type == DRILLDOWN_ITEM_TYPE.FRIDAY ||
                type == DRILLDOWN_ITEM_TYPE.SATURDAY ||
                type == DRILLDOWN_ITEM_TYPE.SUNDAY){
            // A lone weekday shows its own share as a percentage and puts that day's whole
            // kilometres in the header.
            populateDBBar(type);
        } else if (type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS){
            // The working-days item goes first so the header holds the working-day percentage; the
            // five weekdays then add kilometre bars that are clickable.
            populateDBBar(type);
            populateDBBar(DRILLDOWN_ITEM_TYPE.MONDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.TUESDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.WEDNESDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.THURSDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.FRIDAY);
        } else if (type == DRILLDOWN_ITEM_TYPE.ROAD_TYPES){

        	// These three shares are read only to choose the call order; populateDBBar reads them
        	// again for the bar values.
        	double city = Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage);
        	double extra = Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage);
        	double highway = Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage);

        	// Calls run from the largest share down, a tie going first to highway, then to city.
        	// Example: city 50, extra 30, highway 20 fails the highway test, passes the city test,
        	// then 20 >= 30 fails, so the order is URBAN, EXTRA_URBAN, HIGHWAY.
        	if(highway>=city && highway>=extra){
        		populateDBBar(DRILLDOWN_ITEM_TYPE.HIGHWAY);
        		if(city >= extra){
            		populateDBBar(DRILLDOWN_ITEM_TYPE.URBAN);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN);
        		} else {
            		populateDBBar(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.URBAN);
        		}
        		//highway plus higher
        	} else if (city >= highway && city >= extra){
        		populateDBBar(DRILLDOWN_ITEM_TYPE.URBAN);
        		if(highway >= extra){
            		populateDBBar(DRILLDOWN_ITEM_TYPE.HIGHWAY);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN);
        		} else {
            		populateDBBar(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.HIGHWAY);
        		}
        		//city plus higher
        	} else {
        		populateDBBar(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN);

        		if(highway>=city){
            		populateDBBar(DRILLDOWN_ITEM_TYPE.HIGHWAY);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.URBAN);
        		} else {
            		populateDBBar(DRILLDOWN_ITEM_TYPE.URBAN);
            		populateDBBar(DRILLDOWN_ITEM_TYPE.HIGHWAY);
        		}       		
        		//extra plus higher
        	}

        } else if (type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS){
            populateDBBar(DRILLDOWN_ITEM_TYPE.SATURDAY);
            populateDBBar(DRILLDOWN_ITEM_TYPE.SUNDAY);
        } else {
            populateDBBar(type);
        }

        // Animators are scheduled only once every bar for this type has been created.
        initAnimators();
    }

    /**
     * Computes value, percentage, units and labels for one item; slot and clickability depend on
     * both typeTemp and the screen's type, so the same weekday draws kilometres under a total and
     * a percentage when it is the screen itself.
     */
    private void populateDBBar(DRILLDOWN_ITEM_TYPE typeTemp){

        // English locale fixes the decimal point; the pattern gives no grouping and at most two
        // decimals with trailing zeros dropped, so 1234.5 prints "1234.5" and 3.0 prints "3".
        DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(Locale.ENGLISH);
        df.applyPattern("######.##");
        // the total items only fill the header, they get no bar
        boolean barEnabled = DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS != typeTemp &&
        		DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_TIME != typeTemp;
        // Items that set nothing keep slot 0, no click handling and an empty bar at 0 percent.
        int slot = 0;
        boolean clickEnabled = false;
        int percentage = 0;
        double value = 0;

        String measureUnit = null, disambiguationSubText = null, valueUnit = null;

        // The two time items carry a fixed value of -1 and fixed subtext rather than figures from
        // statistics; STOP_TIME takes slot 1 and DRIVING_TIME keeps 0, the two bars initBar sizes
        // for TOTAL_DRIVEN_TIME.
        if(DRILLDOWN_ITEM_TYPE.STOP_TIME == typeTemp){
            value = -1;
            valueUnit = " mins";
            disambiguationSubText = "3 dd -11 hrs - 10";
            slot = 1;
        } else if (DRILLDOWN_ITEM_TYPE.DRIVING_TIME == typeTemp){
            value = -1;
            valueUnit = " mins";
            disambiguationSubText = "4 dd -10 hrs - 10";
        } else if (DRILLDOWN_ITEM_TYPE.MONDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance)/1000);
                // The share is value divided by totalDistance / 100000. Example:
                // mondayDrivingDistance 12400 rounds to value 12 and totalDistance 100000 gives a
                // divisor of 1, so percentage is 12. With totalDistance 0 a nonzero value divides
                // to Infinity, Math.round gives Long.MAX_VALUE and the int cast keeps its low
                // bits, -1; a zero value gives NaN and so 0.
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                clickEnabled = true;
            } else if(type == typeTemp){
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].mondayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.TUESDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                slot = 1;
                clickEnabled = true;
            } else if(type == typeTemp){
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].tuesdayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.WEDNESDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                slot = 2;
                clickEnabled = true;
            } else if(type == typeTemp){
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].wednesdayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.THURSDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                slot = 3;
                clickEnabled = true;
            } else if(type == typeTemp){
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].thursdayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.FRIDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                slot = 4;
                clickEnabled = true;
            } else if(type == typeTemp){
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].fridayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.SATURDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                // Under the weekend total Saturday and Sunday take the first two slots; under the
                // full total they follow Friday at 5 and 6.
                slot = type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS ? 0 : 5;
                clickEnabled = true;
            } else if(type == typeTemp){
                slot = 0;
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].saturdayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if (DRILLDOWN_ITEM_TYPE.SUNDAY == typeTemp){
            if(type == DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS || type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS) {
                value = (int) Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance)/1000);
                percentage = (int) Math.round(value / (Double.valueOf(statistics.statistics[0].totalDistance)/100000d));
                valueUnit = "km";
                slot = type == DRILLDOWN_ITEM_TYPE.WEEKEND_DAYS_DRIVEN_KILOMETERS ? 1 : 6;
                clickEnabled = true;
            } else if(type == typeTemp){
                slot = 0;
                value = (int)Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistancePercentage));
                percentage = (int) value;
                valueUnit = "%";
                title.setText(df.format((int) Math.round(Double.valueOf(statistics.statistics[0].sundayDrivingDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
            } else {
                slot = 1;
            }
        } else if(DRILLDOWN_ITEM_TYPE.URBAN == typeTemp){
            // URBAN, EXTRA_URBAN and HIGHWAY keep fixed slots 0, 1 and 2 whatever order initBar
            // calls them in, and show their share rounded to a whole percent.
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].cityDrivingDistancePercentage));
            percentage = (int) value;
            valueUnit = "%";
        } else if(DRILLDOWN_ITEM_TYPE.EXTRA_URBAN == typeTemp){
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].extraUrbanDrivingDistancePercentage));
            percentage = (int) value;
            valueUnit = "%";
            slot = 1;
        } else if(DRILLDOWN_ITEM_TYPE.HIGHWAY == typeTemp){
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].highwayDrivingDistancePercentage));
            percentage = (int) value;
            valueUnit = "%";
            slot = 2;
        } else if(DRILLDOWN_ITEM_TYPE.OTHER == typeTemp){
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].otherDrivingDistancePercentage));
            percentage = (int) value;
            valueUnit = "%";
            slot = 3;
        } else if(DRILLDOWN_ITEM_TYPE.DAY_DRIVEN_KILOMETERS == typeTemp){
            // The bar shows the rounded share; the subtext is the distance divided by 1000 with up
            // to two decimals plus " Km", for example 12340 gives "12.34 Km", or no subtext when
            // the distance field is null.
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].dailyDrivingDistancePercentage));
            percentage = (int) value;
            disambiguationSubText = statistics.statistics[0].dailyDrivingDistance !=null ? df.format(Double.valueOf(statistics.statistics[0].dailyDrivingDistance)/1000)+" Km" : null;
            valueUnit = "%";
        } else if(DRILLDOWN_ITEM_TYPE.NIGHT_DRIVEN_KILOMETERS == typeTemp){
            value = (int)Math.round(Double.valueOf(statistics.statistics[0].nightlyDrivingDistancePercentage));
            percentage = (int) value;
            disambiguationSubText = statistics.statistics[0].nightlyDrivingDistance !=null ? df.format(Double.valueOf(statistics.statistics[0].nightlyDrivingDistance)/1000)+" Km" : null;
            valueUnit = "%";

        } else if(DRILLDOWN_ITEM_TYPE.WORKING_DAYS_DRIVEN_KILOMETERS == typeTemp){

            // A null working-day distance leaves value at 0 instead of throwing.
            if(statistics.statistics[0].totalWorkingDayDistance != null){
                value = Double.valueOf(statistics.statistics[0].totalWorkingDayDistance)/1000;
            }

            valueUnit = "Km";
            percentage = (int) value;
            // Monday to Friday take slots 0 to 4, as under the total, and this bar the last one.
            slot = 5;
        } else if (DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS == typeTemp){

            // The total divided by 1000 reaches the header through the switch below, since this
            // item draws no bar.
            value = Double.valueOf(statistics.statistics[0].totalDistance)/1000;
            try{
                Double.valueOf(statistics.statisticsAvg.avgDrivingDistance);
            } catch(Exception e){
            }

            float percentageOrigin = (float) value * 100 / 20000f;
            System.err.println("TotalDriven Percentage Origin: " + 0);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentageOrigin * 4f);
            } else if(INTERVAL_OVERALL == interval){
                percentage = -1;
            } else {
                percentage = (int) percentageOrigin;
            }
            valueUnit = "Km";
        } else if (DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION == typeTemp){
            value = Double.valueOf(statistics.statistics[0].avgWAcceleration);
            Double.valueOf(statistics.statisticsAvg.avgOverallWNumAcceleration);

            // Event bars scale the average by a divisor per type and truncate to int; for a weekly
            // interval that truncated result is multiplied by 3.75 and truncated again. Example:
            // value 3 gives 300 / 15.1515151 = 19.8, so 19, and weekly 71.
            percentage = (int) (value * 100 / 15.1515151f);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentage * 3.75f);
            }
            valueUnit = "";
            measureUnit = "Event/100 km";
        } else if (DRILLDOWN_ITEM_TYPE.HARSH_BRAKING == typeTemp){

            value = Double.valueOf(statistics.statistics[0].avgWBraking);
            Double.valueOf(statistics.statisticsAvg.avgOverallWNumBraking);

            // Same scaling with this type's divisor: value 30 gives 3000 / 151.51515 = 19.8, so
            // 19.
            percentage = (int) (value * 100 / 151.51515f);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentage * 3.75f);
            }
            valueUnit = "";
            measureUnit = "Event/100 km";

        }else if (DRILLDOWN_ITEM_TYPE.CORNERING == typeTemp){
            value = Double.valueOf(statistics.statistics[0].avgWCornering);
            Double.valueOf(statistics.statisticsAvg.avgOverallWNumCornering);

            // Same scaling: value 50 gives 5000 / 909.090881 = 5.5, so 5, and weekly 18.
            percentage = (int) (value * 100 / 909.090881f);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentage * 3.75f);
            }
            System.err.println("Interpolated: "+percentage);
            valueUnit = "";
            measureUnit = "Event/100 km";

        }else if (DRILLDOWN_ITEM_TYPE.SPEEDING == typeTemp){

            value = Double.valueOf(statistics.statistics[0].avgWSpeeding);
            Double.valueOf(statistics.statisticsAvg.avgOverallWNumSpeeding);

            // Uses the same divisor as harsh acceleration.
            percentage = (int) (value * 100 / 15.1515151f);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentage * 3.75f);
            }
            valueUnit = "";
            measureUnit = "Event/100 km";

        }else if (DRILLDOWN_ITEM_TYPE.QUICK_LANE_CHANGE == typeTemp){
            value = Double.valueOf(statistics.statistics[0].avgWDirectionChange);
            Double.valueOf(statistics.statisticsAvg.avgOverallWNumDirectionChange);

            // Same scaling: value 100 gives 10000 / 1818.18176 = 5.5, so 5.
            percentage = (int) (value * 100 / 1818.18176f);
            if(INTERVAL_WEEKLY == interval){
                percentage = (int) (percentage * 3.75f);
            }
            valueUnit = "";
            measureUnit = "Event/100 km";

        }

        // A bar is two segments, the filled one percentage wide in blueColors and the rest 100
        // minus percentage with colours 0.
        if(barEnabled){
            // slot is the index in progressBars and must stay below the size chosen in
            // initBar. A second item written to the same slot replaces the first.
            progressBars[slot] = new DrillDownItem(DrillDownDetailsActivity.this, typeTemp, value, percentage,
                    (ViewGroup) findViewById(R.id.layoutDrillDownBarsContainer),
                    new HorizontalSegment[]{new HorizontalSegment(percentage, blueColors),
                            new HorizontalSegment(100 - percentage, new int[]{0, 0})},
                    MEASURE_TYPE.DISCRETE, valueUnit, clickEnabled, measureUnit, disambiguationSubText);

            // Only the weekday bars under a total set clickEnabled, so only they lead to
            // onDrillDownItemClick.
            if(clickEnabled){
            	progressBars[slot].setOnDrillDownItemClickListener(this);
            }
        }

        // The header is written after the bar; when initBar makes several calls, the last call
        // that matches a case here decides what the header shows.
        switch (typeTemp){
            case HARSH_ACCELERATION:
                this.title.setText(df.format(value));
                // Only harsh acceleration also sets the total container's background to the base
                // blue.
                background.setBackgroundColor(colorBlue);
                this.subtitle.setText(typeTemp.getItemName(this));
                break;
            case HARSH_BRAKING:
            case CORNERING:
            case QUICK_LANE_CHANGE:
            case SPEEDING:
            case TOTAL_DRIVEN_KILOMETERS:
            case NIGHT_DRIVEN_KILOMETERS:
            case DAY_DRIVEN_KILOMETERS:
            case TOTAL_DRIVEN_TIME:
                this.title.setText(df.format(value));
                this.subtitle.setText(typeTemp.getItemName(this));
                break;
            case WORKING_DAYS_DRIVEN_KILOMETERS:
                this.title.setText(df.format(value));
                this.subtitle.setText(typeTemp.getItemName(this));
                // The formatted value written just above is replaced by the rounded working-day
                // percentage plus " %", or by "0 %" when the conversion throws, as for a null
                // field.
                try {
                    title.setText(String.valueOf(Math.round( Double.valueOf(statistics.statistics[0].totalWorkingDayDistancePercentage) )) + " %");
                }catch (Exception e){
                    title.setText("0 %");
                }
                this.subtitle.setText(typeTemp.getItemName(this));
                break;
            case ROAD_TYPES:
            case URBAN:
                // On road-type screens the URBAN call, made in every ordering, puts the
                // whole-kilometre total and the total-distance label in the header.
                title.setText(df.format((int)Math.round(Double.valueOf(statistics.statistics[0].totalDistance)/1000)));
                subtitle.setText(DRILLDOWN_ITEM_TYPE.TOTAL_DRIVEN_KILOMETERS.getItemName(DrillDownDetailsActivity.this));
                break;
            default:
                break;
        }
    }

    /**
     * Gathers one weekly average per statistics entry of globalStatistics for the screen's event
     * type, plus the matching overall average.
     */
    private void populateTrend(){
        double[] values = new double[globalStatistics.statistics.length];

        int j=globalStatistics.statistics.length-1;
        int k = 0;

        for(int i=0; i!=globalStatistics.statistics.length; i++){
            // Entries are stored in reverse: with three entries, statistics[0] goes to values[2]
            // and statistics[2] to values[0].
            k = j-i;
            // An entry whose conversion throws leaves 0 at its index and the loop goes on.
            try{
                // Any type that is not one of the first four tested falls through to the speeding
                // average.
                values[k] = 
                		type == DRILLDOWN_ITEM_TYPE.HARSH_ACCELERATION ? 
                				Double.valueOf(globalStatistics.statistics[i].avgWAcceleration) :
                					type == DRILLDOWN_ITEM_TYPE.HARSH_BRAKING ? 
                							Double.valueOf(globalStatistics.statistics[i].avgWBraking):
                							type == DRILLDOWN_ITEM_TYPE.CORNERING ? 
                									Double.valueOf(globalStatistics.statistics[i].avgWCornering):
                									type == DRILLDOWN_ITEM_TYPE.QUICK_LANE_CHANGE ? 
            											Double.valueOf(globalStatistics.statistics[i].avgWDirectionChange)
            											:Double.valueOf(globalStatistics.statistics[i].avgWSpeeding);
            } catch(Exception e){

            }
        }

        double avg = 0;
		// Types without an overall average leave avg at 0.
		switch(type){
	        case HARSH_ACCELERATION:
	            avg = Double.valueOf(globalStatistics.statisticsAvg.avgOverallWNumAcceleration);
	            break;
	        case HARSH_BRAKING:
	        	avg = Double.valueOf(globalStatistics.statisticsAvg.avgOverallWNumBraking);
	        	break;
	        case CORNERING:
	        	avg = Double.valueOf(globalStatistics.statisticsAvg.avgOverallWNumCornering);
	        	break;
	        case SPEEDING:
	        	avg = Double.valueOf(globalStatistics.statisticsAvg.avgOverallWNumSpeeding);
	        	break;
	        case QUICK_LANE_CHANGE:
	        	avg = Double.valueOf(globalStatistics.statisticsAvg.avgOverallWNumDirectionChange);
	        	break;
	        default:
	        	break;
        }
	    System.out.println("Values length: "+values.length+"; INTERVAL: "+interval+"; AVG: "+avg);

    }

    /**
     * Slot i - 1 gets a ConcurrentUtil built with i * 300, so slot 0 gets 300, slot 1 gets 600 and
     * so on, and its onTimerEnd starts that slot's animator, staggering the bars in slot order.
     */
    private void initAnimators() {
        for (int i = 1; i <= progressBars.length; i++) {
            final int slot = i - 1;

            new ConcurrentUtil(i * 300L) {
                @Override
                public void onTimerEnd() {
                    // Slots that no populateDBBar call filled are skipped.
                    if ((slot < progressBars.length) && (progressBars[slot] != null)) {
                        DrillDownDetailsActivity.this.progressBars[slot].startAnimator();
                    }
                }
            };
        }

    }

    @Override
    protected void onRightOptionMenuClick() {

    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition runs right after finish so the slide plays on this exit, the
        // reverse of the one in onDrillDownItemClick.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onDrillDownItemClick(DRILLDOWN_ITEM_TYPE type) {

        // Opens a new instance of this screen for the clicked type, keeping the interval so the
        // weekday's percentage view uses the same period.
        Intent intent = new Intent(DrillDownDetailsActivity.this, DrillDownDetailsActivity.class);
        intent.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_INTERVAL_TYPE, interval);
        intent.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_DETAILS_TYPE, type);
        // The current header subtitle becomes the child's period, which initViews shows as its
        // header subtitle.
        intent.putExtra(DrillDownDetailsActivity.KEY_DRILLDOWN_PERIOD,headerSubtitle.getText());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
