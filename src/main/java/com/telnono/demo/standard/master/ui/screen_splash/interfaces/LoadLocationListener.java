package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

/**
 * Listener of SplashScreenInteractor.loadCurrentLocation, which reports nothing yet.
 */
public interface LoadLocationListener {
}
