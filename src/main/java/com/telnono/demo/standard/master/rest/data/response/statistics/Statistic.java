/*
 * Pure data holder: each value is a public text field with no logic, so readers parse each string
 * themselves, and a bad number fails where it is parsed, not here.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

/**
 * Driving statistics of one period (week, month, or the whole voucher for "global"). Every value
 * is text: dates in epoch milliseconds, distances in metres, percentages 0-100, event rates per
 * 100 km.
 */
public class Statistic {

    public String fromDate;
    public String toDate;
    public String scoreValue;
    public String totalDistance;

    /**
     * One average per event kind, the same kinds that StatisticsAvg gives as avgOverallWNum values
     * for comparison.
     */
    public String avgWAcceleration;
    public String avgWBraking;
    public String avgWCornering;
    public String avgWSpeeding;
    public String avgWDirectionChange;

    /**
     * Each split pairs a distance in metres with its percentage share.
     */
    public String nightlyDrivingDistance;
    public String nightlyDrivingDistancePercentage;
    public String dailyDrivingDistance;
    public String dailyDrivingDistancePercentage;

    /**
     * Road-type split as percentages only, with no distances in this group.
     */
    public String cityDrivingDistancePercentage;
    public String extraUrbanDrivingDistancePercentage;
    public String highwayDrivingDistancePercentage;
    public String otherDrivingDistancePercentage;

    /**
     * Seven weekday distances in metres, then the same seven days as percentages, then the
     * working-day total in both forms.
     */
    public String mondayDrivingDistance;
    public String tuesdayDrivingDistance;
    public String wednesdayDrivingDistance;
    public String thursdayDrivingDistance;
    public String fridayDrivingDistance;
    public String saturdayDrivingDistance;
    public String sundayDrivingDistance;
    public String mondayDrivingDistancePercentage;
    public String tuesdayDrivingDistancePercentage;
    public String wednesdayDrivingDistancePercentage;
    public String thursdayDrivingDistancePercentage;
    public String fridayDrivingDistancePercentage;
    public String saturdayDrivingDistancePercentage;
    public String sundayDrivingDistancePercentage;
    public String totalWorkingDayDistance;
    public String totalWorkingDayDistancePercentage;

}
