package com.telnono.demo.standard.master.rest.data.response.crashes;

/**
 * One crash: position, peak acceleration in mG, date in epoch milliseconds.
 */
public class Crash {

    public String address;
    public String positionLatitude;
    public String positionLongitude;
    public String maxAcceleration;
    public String date;

}
