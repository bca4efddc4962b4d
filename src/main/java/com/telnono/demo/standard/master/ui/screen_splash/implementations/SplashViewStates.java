package com.telnono.demo.standard.master.ui.screen_splash.implementations;

/**
 * Steps of the sign-in, as the presenter reports them to the login screen.
 */
public enum SplashViewStates {
    /**
     * The credentials are being checked by the server.
     */
    LOGIN,
    /**
     * Signed in; the user's vouchers are being loaded.
     */
    VOUCHERS
}
