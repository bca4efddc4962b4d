package com.telnono.demo.standard.master.rest.data.response.statistics;

/**
 * Averages over all drivers for the same periods, shown next to the voucher's own values.
 */
public class StatisticsAvg {

    public String avgOverallWNumAcceleration;
    public String avgOverallWNumBraking;
    public String avgOverallWNumCornering;
    public String avgOverallWNumSpeeding;
    public String avgOverallWNumDirectionChange;
    /**
     * Percentage of the distance driven at night.
     */
    public String avgOverallWNumNightDriving;
    /**
     * Metres per period.
     */
    public String avgDrivingDistance;

}
