/*
 * Caches six weekly driving-statistic series from one statistics response in static arrays and
 * serves them, or their maximum, to callers. populateStaticsTrendsWeeklyValue fills all six arrays
 * in reverse response order and then sets a flag, so later calls do nothing until
 * setbPopulate(false) re-enables a refill. Each getter reads the shared arrays, so it must run
 * after a populate call: before that, getTrendsWeeklyValues returns null and both max methods
 * return 0.0. The two max overloads select the same arrays, one keyed by TrendsWeeklyValueType and
 * one by the drill-down item type.
 */
package com.telnono.demo.standard.master.util;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.ui.fragments.DashboardDrillDownFragment;

import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Utility helper class to extract weekly values
 *
 */

public class StatisticUtil {

    // 0: ACC
    // 1: BRA
    // 2: COR
    // 3: SPE
    // 4: QLC
    // 5: NDR

    public enum TrendsWeeklyValueType {
        ACC,
        BRA,
        COR,
        SPE,
        QLC,
        NDR
    }

    /**
     * Each array has one slot per response entry; slot 0 holds the response's last entry.
     */
    static double[] valuesAcc;
    static double[] valuesBra;
    static double[] valuesCor;
    static double[] valuesSpe;
    static double[] valuesQLC;
    static double[] valuesNDR;

    /**
     * Once true, populate calls are ignored, so a new response is only read after
     * setbPopulate(false).
     */
    static boolean bPopulate = false;

    public static void setbPopulate(boolean bPopulate) {
        StatisticUtil.bPopulate = bPopulate;
    }

    /**
     * statistics must be non-null, since its length is read outside any try block.
     */
    public static void populateStaticsTrendsWeeklyValue(StatisticsApiResponse statisticsApiResponse) {

        if (bPopulate)
            return;

        valuesAcc = new double[statisticsApiResponse.statistics.length];
        valuesBra = new double[statisticsApiResponse.statistics.length];
        valuesCor = new double[statisticsApiResponse.statistics.length];
        valuesSpe = new double[statisticsApiResponse.statistics.length];
        valuesQLC = new double[statisticsApiResponse.statistics.length];
        valuesNDR = new double[statisticsApiResponse.statistics.length];

        // count is the last index, used to reverse order: with 4 entries, response index 0 goes to
        // slot 3 and index 3 to slot 0.
        int count = statisticsApiResponse.statistics.length - 1;

        for (int index = 0; index != statisticsApiResponse.statistics.length; index++) {


            // Any exception during conversion stores the sentinel -1.0 (the float literal widens),
            // so every slot is filled and series stay the same length.
            try {
                valuesAcc[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].avgWAcceleration);
            } catch (Exception e) {
                valuesAcc[count - index] = -1.0f;
            }

            try {
                valuesBra[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].avgWBraking);
            } catch (Exception e) {
                valuesBra[count - index] = -1.0f;
            }

            try {
                valuesCor[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].avgWCornering);
            } catch (Exception e) {
                valuesCor[count - index] = -1.0f;
            }

            try {
                valuesSpe[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].avgWSpeeding);
            } catch (Exception e) {
                valuesSpe[count - index] = -1.0f;
            }

            try {
                valuesQLC[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].avgWDirectionChange);
            } catch (Exception e) {
                valuesQLC[count - index] = -1.0f;
            }

            try {
                valuesNDR[count - index] = Double.valueOf(statisticsApiResponse.statistics[index].nightlyDrivingDistancePercentage);
            } catch (Exception e) {
                valuesNDR[count - index] = -1.0f;
            }

        }

        // Set only after the loop finishes, so the flag always marks six fully filled arrays.
        bPopulate = true;
    }

    /**
     * Returns the cached array itself, not a copy, so changes a caller makes show in later reads;
     * a null type throws here because the switch is not guarded.
     */
    public static double[] getTrendsWeeklyValues(TrendsWeeklyValueType type) {

        double[] values = null;

        switch (type) {
            case ACC:
                values = valuesAcc;
                break;
            case BRA:
                values = valuesBra;
                break;
            case COR:
                values = valuesCor;
                break;
            case SPE:
                values = valuesSpe;
                break;
            case QLC:
                values = valuesQLC;
                break;
            case NDR:
                values = valuesNDR;
                break;
        }

        return values;
    }

    /**
     * Boxes the array to take Collections.max, so -1.0 sentinels take part: {3.0, -1.0, 5.5} gives
     * 5.5, and a series of only sentinels gives -1.0.
     */
    public static double getMaxTrendsWeeklyValue(TrendsWeeklyValueType type) {

        double max = 0.0;

        try {
            switch (type) {
                case ACC:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesAcc)));
                    break;
                case BRA:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesBra)));
                    break;
                case COR:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesCor)));
                    break;
                case SPE:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesSpe)));
                    break;
                case QLC:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesQLC)));
                    break;
                case NDR:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesNDR)));
                    break;
            }
        } catch (Exception e) {
            ; // avoid crash if data buffer is zero size
        }

        return max;
    }

    // Same lookup, keyed by the drill-down item type.
    public static double getMaxTrendsWeeklyValue(DashboardDrillDownFragment.DRILLDOWN_ITEM_TYPE type) {

        // A type matched by no case, or a null type, leaves the result at 0.0.
        double max = 0.0;

        try {
            switch (type) {
                case HARSH_ACCELERATION:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesAcc)));
                    break;
                case HARSH_BRAKING:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesBra)));
                    break;
                case CORNERING:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesCor)));
                    break;
                case SPEEDING:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesSpe)));
                    break;
                case QUICK_LANE_CHANGE:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesQLC)));
                    break;
                case NIGHT_DRIVING:
                    max = Collections.max(Arrays.asList(ArrayUtils.toObject(valuesNDR)));
                    break;
            }
        } catch (Exception e) {
            ; // avoid crash if data buffer is zero size
        }

        return max;
    }

}
