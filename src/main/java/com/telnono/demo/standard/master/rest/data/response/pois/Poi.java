package com.telnono.demo.standard.master.rest.data.response.pois;

/**
 * A geofence (target area): centre, radius in metres, status "1" when active.
 */
public class Poi {

    public String poiId;
    public String description;
    public double latitude;
    public double longitude;
    /**
     * Metres. 0 in a request removes the geofence.
     */
    public int radius;
    public String status;

}
