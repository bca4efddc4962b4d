/*
 * Holds one alert as public string fields: a reported position and address, the vehicle plate, and
 * a point of interest given by centre coordinates and a radius.
 */
package com.telnono.demo.standard.master.rest.data.request.alert;

public class TargetAreaAlert {

    public String id;

    public String description;
    public String status;
    public String alertCategory;
    public String date;

    public String speed;
    public String latitude;

    public String longitude;
    public String address;
    public String streetNumber;
    public String zipCode;
    public String city;
    public String country;
    public String accurancy;
    public String vehiclePlate;

    /**
     * These three fields describe the point of interest, not the reported position above.
     */
    public String poiLatitude;
    public String poiLongitude;
    public String poiRadius;

}
