package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.request.changepassword.PasswordChange;
import com.telnono.demo.standard.master.rest.data.response.passwordrecovery.PasswordRecoveryResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The reply type is the one of the password recovery call.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointChangePassword {

    //
    // REST: password change function
    //

    /**
     * POST the old and the new password of the logged-in user.
     *
     * @param passwordChange old password, new password and its confirmation
     * @param cb the callback associated to the request
     */
    @POST("/REST/Api/functions/passwordchange")
    void changePassword(@Body PasswordChange passwordChange,
                          BaseRequestCallback<PasswordRecoveryResponse> cb);

}
