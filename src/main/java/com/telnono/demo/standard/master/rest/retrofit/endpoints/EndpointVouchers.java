package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;

/**
 * No parameters: the server knows the user from the session token.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointVouchers {

    //
    // REST: vouchers resources
    //

    /**
     * GET the vouchers (vehicles) of the logged-in user.
     *
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/vouchers")
    void getVouchers(BaseRequestCallback<Vouchers> cb);

}
