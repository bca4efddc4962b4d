package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;

/**
 * Presenter of the login screen.
 */
public interface SplashScreenPresenter extends BasePresenter {

    /**
     * Signs in, then loads the user's vouchers and passes both to the view.
     */
    void login(String username, String password);
}
