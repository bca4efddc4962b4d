package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.passwordrecovery.PasswordRecovery;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Sent from the login screen, so it needs no session token.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointRecoverPassword {

    //
    // REST: password recovery function
    //

    /**
     * POST the e-mail and plate of the user who forgot the password.
     *
     * @param passwordRecovery e-mail and plate
     * @param cb the callback associated to the request
     */
    @POST("/REST/Api/functions/recoverpassword")
    void passwordRecovery(@Body PasswordRecovery passwordRecovery,
                          BaseRequestCallback<PasswordRecoveryResponse> cb);

}
