package com.telnono.demo.standard.master.rest.data.response.trips;

import java.util.List;

public class TripsLocationsApiResponse {

    /**
     * The JSON key is all lower case.
     */
    public List<LocationPoint> locationpoints;

}
