package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.street.StreetsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficApiResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Live traffic: the motorways, then the stretches of one of them.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointTraffic {

    String PARAM_STREET_ID = "id";

    //
    // REST: streets and traffic resources
    //

    /**
     * GET the motorways that have live traffic.
     *
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/streets")
    void getStreets(BaseRequestCallback<StreetsApiResponse> cb);

    /**
     * GET the traffic on each stretch of a motorway.
     *
     * @param streetId the id of the street
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/streets/{id}/traffic")
    void getTraffic(@Path(PARAM_STREET_ID) String streetId,
                    BaseRequestCallback<TrafficApiResponse> cb);

}
