/*
 * Holds the trips of a reply under the JSON key trips.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

public class TripsApiResponse {

    public Trip[] trips;

}
