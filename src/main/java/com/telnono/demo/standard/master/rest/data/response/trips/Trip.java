package com.telnono.demo.standard.master.rest.data.response.trips;

/**
 * One trip. Dates are epoch milliseconds (UTC), timeZone the local offset in milliseconds,
 * totalDistance metres, maxSpeed km/h as a whole number.
 */
public class Trip {

    public String tripId;
    public String fromDate;
    public String toDate;
    public String timeZone;
    public String totalDistance;
    public String maxSpeed;

}
