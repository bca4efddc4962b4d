package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

@SuppressWarnings("WeakerAccess")
public interface EndpointTripEvents {

    String PARAM_VOUCHER_ID = "voucherId";
    String PARAM_TRIP_ID = "id";

    //
    // REST: trip and related events resources
    //

    // tag::getTrips_and_tripEvents[]
    /**
     * GET list of events of a specific trip
     *
     * @param tripId trip tripId events are asked for
     * @param voucherId unique ID of the voucher the trip belongs to
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/trips/{id}/events")
    void getTripEvents(@Path(PARAM_TRIP_ID) String tripId,
              @Query(PARAM_VOUCHER_ID) String voucherId,
              BaseRequestCallback<EventsApiResponse> cb);


}
