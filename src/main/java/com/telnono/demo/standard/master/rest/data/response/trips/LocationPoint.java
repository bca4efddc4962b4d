/*
 * Holds a location point with every value as a string and orders points by their date field, read
 * as a long.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

/**
 * A base class that describes a location point.
 *
 */

public class LocationPoint implements Comparable<LocationPoint> {


    public String streetNumber;
    public String date;
    public String accurancy;
    public String zipCode;
    public String city;
    public String country;
    public String receivedTstamp;
    public String deltaDistance;
    public String speed;
    public String address;
    public String longitude;
    public String latitude;

    @Override
    public int compareTo(LocationPoint another) {
        // Both dates must parse as longs, or Long.valueOf throws NumberFormatException, null
        // included. For example, dates 1000 and 2000 return -1, so sorting puts the earlier point
        // first.
        if(Long.valueOf(date) < Long.valueOf(another.date)) return -1;
        if(Long.valueOf(date) > Long.valueOf(another.date)) return 1;

        return 0;
    }
}
