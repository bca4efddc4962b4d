package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseViewModelImp;

/**
 * Result of a successful sign-in: the session token, the user's vouchers and the credentials that
 * were used.
 */
public class SplashScreenViewModelImp extends BaseViewModelImp {

    private String token;
    private String userName;
    private String password;

    public SplashScreenViewModelImp(String token, Vouchers vouchers, String userName, String password) {
        this.token = token;
        this.vouchers = vouchers;
        this.userName = userName;
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public Vouchers getVouchers() {
        return vouchers;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
