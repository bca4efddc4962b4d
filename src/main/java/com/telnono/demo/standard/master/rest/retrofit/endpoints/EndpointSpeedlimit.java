package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.speedlimit.SpeedLimitRequest;
import com.telnono.demo.standard.master.rest.data.response.speedlimit.SpeedLimitResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

/**
 * Speed limit alert of a voucher. A value of 0 switches it off.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointSpeedlimit {

    String PARAM_VOUCHER_ID = "voucherId";

    //
    // REST: speed limit resources
    //

    /**
     * GET the speed limit of a voucher.
     *
     * @param voucherId unique ID of the voucher
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/speedLimits")
    void get(@Query(PARAM_VOUCHER_ID) String voucherId,
             BaseRequestCallback<SpeedLimitResponse> cb);

    /**
     * PUT a new speed limit (50, 90 or 130 km/h, or 0 for off).
     *
     * @param speedLimitRequest the voucher, the value and the phone to alert
     * @param cb the callback associated to the request
     */
    @PUT("/REST/Api/resources/speedLimits")
    void update(@Body SpeedLimitRequest speedLimitRequest,
                BaseRequestCallback<SpeedLimitResponse> cb);

}
