/*
 * Holds the same alert fields as TargetAreaAlert except the vehicle plate, all as public strings,
 * including the point of interest's latitude, longitude and radius.
 */
package com.telnono.demo.standard.master.rest.data.request.alert;

public class TargetAreaAlertBody {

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

    public String poiLatitude;
    public String poiLongitude;
    public String poiRadius;

}
