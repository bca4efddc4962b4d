/*
 * Performs the login and voucher REST calls for the splash screen, saving each successful result
 * in Preferences before notifying the caller's listener. Each method gets a service from
 * RestManager for a fixed method and path and passes an anonymous BaseRequestCallback. On success,
 * that callback runs the base handler, persists the data, then forwards the response. On failure,
 * it forwards the RetrofitError and stores nothing.
 */
package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.google.gson.Gson;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.login.Login;
import com.telnono.demo.standard.master.rest.data.request.login.LoginBody;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointLogin;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointVouchers;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseInteractorImp;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoadLocationListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenInteractor;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenInteractorImp extends BaseInteractorImp implements SplashScreenInteractor {

    @Override
    public void login(final String username, final String password, final LoginListener loginListener) {
        // The endpoint is obtained per call as an error-handled service bound to POST on the login
        // path.
        EndpointLogin endpointLogin = RestManager.getInstance().getErrorHandledService(EndpointLogin.class, "POST", "/REST/Api/functions/login");

        // The request body carries the credentials, the push registration token currently held in
        // Preferences, and the fixed "2" as it stands.
        Login login = new Login(new LoginBody(username, password, Preferences.getGcmRegistrationToken(), "2"));
        endpointLogin.login(login, new BaseRequestCallback<LoginResponse>() {
            public void success(LoginResponse loginResponse, Response response) {
                // The base callback runs first. The login response JSON, password and username are
                // stored before the listener is told, so code reacting to success already reads
                // the new values.
                super.success(loginResponse, response);
                Preferences.setLoginResponse(new Gson().toJson(loginResponse));
                Preferences.setPassword(password);
                Preferences.setUserName(username);

                loginListener.success(loginResponse, response);
            }

            // A failed login leaves the credentials saved by any earlier success untouched.
            public void failure(RetrofitError retrofitError) {
                loginListener.failure(retrofitError);
            }
        });
    }

    @Override
    public void loadVouchers(final VouchersLoadListener vouchersLoadListener) {
        EndpointVouchers endpointVouchers = RestManager.getInstance().getErrorHandledService(EndpointVouchers.class, "GET", "/REST/Api/resources/vouchers");
        endpointVouchers.getVouchers(new BaseRequestCallback<Vouchers>() {
            public void success(Vouchers vouchers, Response response) {
                super.success(vouchers, response);
                // The stored JSON is what SplashActivity.loginSuccessful later reads back through
                // getVouchersResponse when checking a remembered voucher id.
                Preferences.setVouchersResponse(new Gson().toJson(vouchers));
                vouchersLoadListener.success(vouchers, response);
            }

            public void failure(RetrofitError retrofitError) {
                vouchersLoadListener.failure(retrofitError);
            }
        });
    }

    @Override
    public void loadCurrentLocation(LoadLocationListener loadLocationListener) {

    }
}
