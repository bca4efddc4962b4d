package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The only call that needs no session token: its reply carries the token.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointLogin {

    //
    // REST: login function
    //

    /**
     * POST the user's credentials.
     *
     * @param login user name, password and push token of the device
     * @param cb the callback associated to the request
     */
    @POST("/REST/Api/functions/login")
    void login(@Body Login login,
               BaseRequestCallback<LoginResponse> cb);

}
