package com.telnono.demo.standard.master.ui.screen_splash.implementations;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.login.LoginResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BasePresenterImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.LoginListener;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenInteractor;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenPresenter;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.SplashScreenView;
import com.telnono.demo.standard.master.ui.screen_splash.interfaces.VouchersLoadListener;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Presenter of the login screen. It wraps the screen's base presenter, which keeps serving the
 * base calls (photo, language, user and vouchers of the side menu), and adds the sign-in.
 */
public class SplashScreenPresenterImpl implements SplashScreenPresenter {

    private BasePresenterImp basePresenter;
    private SplashScreenInteractor splashScreenInteractor;
    private SplashScreenView splashScreenView;

    public SplashScreenPresenterImpl(BasePresenterImp basePresenter) {
        this.basePresenter = basePresenter;
        this.splashScreenInteractor = new SplashScreenInteractorImp();
    }

    /**
     * The view must be a SplashScreenView; it is attached to the wrapped presenter as well.
     */
    @Override
    public void attachView(BaseScreenView view) {
        basePresenter.attachView(view);
        splashScreenView = (SplashScreenView) view;
    }

    @Override
    public void loadPhoto() {
        basePresenter.loadPhoto();
    }

    @Override
    public void loadLanguage() {
        basePresenter.loadLanguage();
    }

    @Override
    public void loadUserAndVouchers() {
        basePresenter.loadUserAndVouchers();
    }

    /**
     * Login, then the vouchers, then the view gets both. A failure of either call only hides the
     * loading: its message comes from the error-handled service that made the call.
     */
    @Override
    public void login(final String username, final String password) {
        splashScreenView.setViewState(SplashViewStates.LOGIN);
        splashScreenView.showLoading(SplashViewStates.LOGIN);
        splashScreenInteractor.login(username, password, new LoginListener() {
            @Override
            public void success(final LoginResponse loginResponse, Response response) {
                // Every later request is authorized with this token.
                Preferences.setToken(loginResponse.token);
                splashScreenView.setViewState(SplashViewStates.VOUCHERS);
                splashScreenInteractor.loadVouchers(new VouchersLoadListener() {
                    @Override
                    public void success(Vouchers vouchers, Response response) {
                        SplashScreenViewModelImp viewModel = new SplashScreenViewModelImp(loginResponse.token, vouchers, username, password);
                        splashScreenView.hideLoading(SplashViewStates.VOUCHERS);
                        splashScreenView.populateData(viewModel);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        splashScreenView.hideLoading(SplashViewStates.VOUCHERS);
                    }
                });
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                splashScreenView.hideLoading(SplashViewStates.LOGIN);
            }
        });
    }
}
