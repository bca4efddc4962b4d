package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistanceRequest;
import com.telnono.demo.standard.master.rest.data.response.callassistance.CallAssistanceResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

@SuppressWarnings("WeakerAccess")
public interface EndpointAssistance {

    //
    // REST: assistance command
    //

    /**
     * POST a request for roadside assistance at the vehicle's position.
     *
     * @param callAssistanceRequest the voucher and its position
     * @param cb the callback associated to the request
     */
    @POST("/REST/Api/functions/sendCommand")
    void sendCall(@Body CallAssistanceRequest callAssistanceRequest,
                  BaseRequestCallback<CallAssistanceResponse> cb);

}
