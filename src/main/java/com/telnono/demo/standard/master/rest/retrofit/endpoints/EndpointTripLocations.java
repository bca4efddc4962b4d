package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Returns the location points of one trip. The voucherId query goes with the trip id in the path.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointTripLocations {

    String PARAM_VOUCHER_ID = "voucherId";
    String PARAM_TRIP_ID = "id";

    //
    // REST: trip and related locationPoints resources
    //

    // tag::getTrips_and_tripLocationPoints[]
    /**
     * GET list of location points of a specific trip
     *
     * @param tripId trip tripId locationPoints are asked for
     * @param voucherId unique ID of the voucher the trip belongs to
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/trips/{id}/locationpoints")
    void getLocationPoints(@Path(PARAM_TRIP_ID) String tripId,
              @Query(PARAM_VOUCHER_ID) String voucherId,
                     BaseRequestCallback<TripsLocationsApiResponse> cb);


}
