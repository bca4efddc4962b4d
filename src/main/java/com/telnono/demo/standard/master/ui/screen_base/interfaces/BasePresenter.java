package com.telnono.demo.standard.master.ui.screen_base.interfaces;

/**
 * Presenter shared by every screen. Each load method ends by pushing the model to the attached
 * view, so attachView must come first.
 */
public interface BasePresenter {

    void attachView(BaseScreenView view);

    void loadPhoto();

    void loadLanguage();

    void loadUserAndVouchers();
}
