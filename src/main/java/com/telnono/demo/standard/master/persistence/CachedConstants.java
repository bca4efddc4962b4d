/*
 * In-memory cache of statistics responses plus six per-metric series of weekly trend values that
 * are used to scale charts. Responses are stored and read through plain setters and getters on one
 * lazily created instance. populateStaticsTrendsWeeklyValue parses a weekly response into six
 * static arrays once, guarded by bPopulate. clearGlobalStatistics drops every cached response and
 * clears that guard, so the next populate call parses again. The max methods scan those arrays and
 * fall back to 0.0 when an array is missing or empty.
 */
package com.telnono.demo.standard.master.persistence;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment;

import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang3.ArrayUtils;

public class CachedConstants {

    private StatisticsApiResponse statisticsApiResponse = null;
    private StatisticsApiResponseSingleHistoricalDiscount statisticsApiResponseSingleHistoricalDiscount = null;
    private StatisticsApiResponse statisticsTrendsWeeklyResponse = null;
    private StatisticsApiResponse statisticsTrendsMonthlyResponse = null;
    private StatisticsApiResponse drilldownStatisticsResponse = null;
    private StatisticsApiResponse globalStatisticsResponse = null;
    /**
     * Static like the arrays it guards; it is set only after a populate call fills the arrays and
     * is reset only by clearGlobalStatistics.
     */
    private static boolean bPopulate = false;

    private CachedConstants() {

    }

    private static CachedConstants instance;

    /**
     * Creates the instance on the first call; later calls return that same object, so every caller
     * shares the same cached responses.
     */
    public static CachedConstants getInstance() {

        if (instance == null) {
            instance = new CachedConstants();
        }
        return instance;
    }

    // region GETTERS / SETTERS

    // region Statics
    public void setStatisticsApiResponse(StatisticsApiResponse statisticsApiResponse) {
        this.statisticsApiResponse = statisticsApiResponse;
    }

    public StatisticsApiResponse getStatisticsApiResponse() {
        return statisticsApiResponse;
    }


    public void setStatisticsApiResponseSingleHistoricalDiscount(StatisticsApiResponseSingleHistoricalDiscount statisticsApiResponseSingleHistoricalDiscount){
        this.statisticsApiResponseSingleHistoricalDiscount = statisticsApiResponseSingleHistoricalDiscount;
    }

    public StatisticsApiResponseSingleHistoricalDiscount getStatisticsApiResponseSingleHistoricalDiscount(){
        return statisticsApiResponseSingleHistoricalDiscount;
    }

    public StatisticsApiResponse getStatisticsTrendsWeeklyResponse() {
        return statisticsTrendsWeeklyResponse;
    }

    public void setStatisticsTrendsWeeklyResponse(StatisticsApiResponse statisticsTrendsWeeklyResponse) {
        this.statisticsTrendsWeeklyResponse = statisticsTrendsWeeklyResponse;
    }

    public StatisticsApiResponse getStatisticsTrendsMonthlyResponse() {
        return statisticsTrendsMonthlyResponse;
    }

    public void setStatisticsTrendsMonthlyResponse(StatisticsApiResponse statisticsTrendsMonthlyResponse) {
        this.statisticsTrendsMonthlyResponse = statisticsTrendsMonthlyResponse;
    }

    public StatisticsApiResponse getDrilldownStatisticsResponse() {
        return drilldownStatisticsResponse;
    }

    public void setDrilldownStatisticsResponse(StatisticsApiResponse drilldownStatisticsResponse) {
        this.drilldownStatisticsResponse = drilldownStatisticsResponse;
    }

    public StatisticsApiResponse getGlobalStatisticsResponse() {
        return globalStatisticsResponse;
    }

    public void setGlobalStatisticsResponse(StatisticsApiResponse globalStatisticsResponse) {
        this.globalStatisticsResponse = globalStatisticsResponse;
    }

    /**
     * Nulls every cached response and clears bPopulate, but leaves the six trend arrays as they
     * are: getTrendsWeeklyValues still returns the old values until the next populate call
     * replaces them.
     */
    public void clearGlobalStatistics() {
        statisticsApiResponse = null;
        statisticsApiResponseSingleHistoricalDiscount = null;
        statisticsTrendsWeeklyResponse = null;
        statisticsTrendsMonthlyResponse = null;
        drilldownStatisticsResponse = null;
        globalStatisticsResponse = null;
        bPopulate = false;
    }

    // endregion

    //GRAPHIC CONSTRAINTS FOR TRENDS MAX VALUE
    private static double[] valuesAcc;
    private static double[] valuesBra;
    private static double[] valuesCor;
    private static double[] valuesSpe;
    private static double[] valuesQLC;
    private static double[] valuesNDR;

    public enum TrendsWeeklyValueType {
        ACC, BRA, COR, SPE, QLC, NDR;
    }

    /**
     * Runs once per cache lifetime: after the arrays are filled, later calls return at once even
     * when given a different response, until clearGlobalStatistics resets the flag.
     */
    public void populateStaticsTrendsWeeklyValue(StatisticsApiResponse statisticsTrendsWeeklyResponse){
        if(bPopulate)
            return;

        // A null response or null statistics array returns without setting bPopulate, so a later
        // call with data can still fill the arrays.
        if(statisticsTrendsWeeklyResponse == null || statisticsTrendsWeeklyResponse.statistics == null)
            return;

        // All six arrays get the length of the statistics array; an empty statistics array gives
        // six empty arrays and still sets bPopulate.
        valuesAcc = new double[statisticsTrendsWeeklyResponse.statistics.length];
        valuesBra = new double[statisticsTrendsWeeklyResponse.statistics.length];
        valuesCor = new double[statisticsTrendsWeeklyResponse.statistics.length];
        valuesSpe = new double[statisticsTrendsWeeklyResponse.statistics.length];
        valuesQLC = new double[statisticsTrendsWeeklyResponse.statistics.length];
        valuesNDR = new double[statisticsTrendsWeeklyResponse.statistics.length];

        // Index of the last slot, used to reverse the order: with 3 entries p is 2, so entry 0
        // lands in index 2 and entry 2 lands in index 0.
        int p = statisticsTrendsWeeklyResponse.statistics.length-1;

        // values are stored in reverse order; a failed parse marks that value -1 and the rest of the entry is still read
        for(int i = 0; i!=statisticsTrendsWeeklyResponse.statistics.length; i++){
            try{
                // Double.valueOf throws on a null or non-numeric string, and the catch then stores
                // -1.0 for this metric only.
                valuesAcc[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].avgWAcceleration);
            }catch (Exception ex){
                valuesAcc[p-i] = -1.0;
            }
            try{
                valuesBra[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].avgWBraking);
            }catch (Exception ex){
                valuesBra[p-i] = -1.0;
            }
            try{
                valuesCor[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].avgWCornering);
            }catch (Exception ex){
                valuesCor[p-i] = -1.0;
            }
            try{
                valuesSpe[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].avgWSpeeding);
            }catch (Exception ex){
                valuesSpe[p-i] = -1.0;
            }
            try{
                valuesQLC[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].avgWDirectionChange);
            }catch (Exception ex){
                valuesQLC[p-i] = -1.0;
            }
            try{
                valuesNDR[p-i] = Double.valueOf(statisticsTrendsWeeklyResponse.statistics[i].nightlyDrivingDistancePercentage);
            }catch (Exception ex){
                valuesNDR[p-i] = -1.0;
            }
        }

        bPopulate = true;
    }

    /**
     * Returns the cached array itself rather than a copy, so a caller that changes it changes the
     * cache. The result is null until the first populate call has filled the arrays.
     */
    public double[] getTrendsWeeklyValues(TrendsWeeklyValueType type){
        double[] toReturn = null;

        switch(type){
            case ACC:
                toReturn = valuesAcc;
                break;
            case BRA:
                toReturn = valuesBra;
                break;
            case COR:
                toReturn = valuesCor;
                break;
            case SPE:
                toReturn = valuesSpe;
                break;
            case QLC:
                toReturn = valuesQLC;
                break;
            case NDR:
                toReturn = valuesNDR;
                break;
        }

        return toReturn;
    }

    /**
     * Boxes the primitive array with ArrayUtils.toObject so that Collections.max can scan it. If
     * the array has not been populated or is empty, the scan throws and the empty catch returns
     * 0.0 instead. Failed parses are stored as -1.0, so {3.0, -1.0, 5.5} gives 5.5 and an array
     * made only of failed parses gives -1.0.
     */
    public double getMaxTrendsWeeklyValue(TrendsWeeklyValueType type){

        double toReturn = 0.0d;

        try{

            switch(type){
                case ACC:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesAcc)));
                    break;
                case BRA:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesBra)));
                    break;
                case COR:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesCor)));
                    break;
                case SPE:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesSpe)));
                    break;
                case QLC:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesQLC)));
                    break;
                case NDR:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesNDR)));
                    break;
            }

        }catch(Exception ex){
        }

        return toReturn;
    }

    /**
     * Same lookup keyed by drill-down item type: each of the six listed types maps to one trend
     * array, and any other constant of that enum skips the switch and returns 0.0.
     */
    public double getMaxTrendsWeeklyValue(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type){

        double toReturn = 0.0d;

        try{

            switch(type){
                case HARSH_ACCELERATION:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesAcc)));
                    break;
                case HARSH_BRAKING:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesBra)));
                    break;
                case CORNERING:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesCor)));
                    break;
                case SPEEDING:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesSpe)));
                    break;
                case QUICK_LANE_CHANGE:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesQLC)));
                    break;
                case NIGHT_DRIVING:
                    toReturn = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesNDR)));
                    break;
            }

        }catch(Exception ex){
        }

        return toReturn;
    }

    //END GRAPHIC CONSTRAINTS FOR TRENDS MAX VALUE
    // endregion
}
