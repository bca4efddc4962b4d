package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * What every screen offers its presenter. BaseActivity implements it for all screens.
 */
public interface BaseScreenView {

    void showLoading();

    void hideLoading();

    /**
     * Pushes the model to the screen, e.g. the user and vehicle names of the side menu header.
     */
    void populateData(BaseViewModel viewModel);

    void showError(String message);
}
