package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashScreenViewModelImp;
import com.telnono.demo.standard.master.ui.screen_splash.implementations.SplashViewStates;

/**
 * The login screen as its presenter sees it.
 */
public interface SplashScreenView extends BaseScreenView {

    void showLoading(SplashViewStates screenState);

    void hideLoading(SplashViewStates screenState);

    /**
     * Hands over the result of a successful login: token, vouchers and credentials.
     */
    void populateData(SplashScreenViewModelImp viewModel);

    void setViewState(SplashViewStates screenState);
}
