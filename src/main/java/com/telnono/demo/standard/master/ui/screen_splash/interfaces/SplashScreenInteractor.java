package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;

/**
 * Server calls of the login screen. Each result is stored, then reported to the listener.
 */
public interface SplashScreenInteractor extends BaseInteractor {

    void login(String username, String password, LoginListener loginListener);

    void loadVouchers(VouchersLoadListener vouchersLoadListener);

    void loadCurrentLocation(LoadLocationListener loadLocationListener);
}
