/*
 * Reads the saved photo, language, login response and vouchers from Preferences into one view
 * model and hands that model to the attached view. attachView must come before loadPhoto or
 * loadUserAndVouchers, since both end by calling populateData on the view.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;
import android.util.Log;

import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseInteractor;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BasePresenter;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseScreenView;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;
import com.telnono.demo.standard.master.ui.util.ImageUtil;

public class BasePresenterImp implements BasePresenter {

    public static final String TAG_TITLE = BasePresenterImp.class.getSimpleName();

    protected BaseViewModel baseViewModel;
    protected BaseInteractor baseInteractor;
    protected BaseScreenView baseScreenView;



    public BasePresenterImp() {
        // The same view model is reused by every load, so values set by earlier loads stay in it.
        baseViewModel = new BaseViewModelImp();
        baseInteractor = new BaseInteractorImp();
    }

    @Override
    public void attachView(BaseScreenView view) {
        baseScreenView = view;
    }

    @Override
    public void loadPhoto() {
        // When no bitmap is found, the method returns before populateData. Any other failure is
        // logged, and populateData still runs with the model unchanged.
        try {
            Bitmap bitmap = ImageUtil.loadPhoto(Preferences.getPhotoPath());
            if (bitmap == null) return;
            bitmap = ImageUtil.getPreparedAvatarBitmap(bitmap);
            baseViewModel.setPhoto(bitmap);
        } catch (Exception e) {
            Log.e(TAG_TITLE, String.valueOf(e));
        }
        baseScreenView.populateData(baseViewModel);
    }

    @Override
    public void loadLanguage() {
        baseViewModel.setLanguage(Preferences.getSelectedLanguage());
    }

    @Override
    public void loadUserAndVouchers() {
        // The current voucher is the one whose id equals the stored voucher id. The loop does not
        // stop at the first match, so with duplicate ids the last one wins. With no match, or no
        // stored id, the voucher already in the model is kept.
        baseViewModel.setUser(Preferences.getLoginResponse());
        Vouchers vouchers = Preferences.getVouchersResponse();
        baseViewModel.setVouchers(vouchers);
        String voucherId = Preferences.getVoucherId();
        if (voucherId != null && vouchers != null && vouchers.vouchers != null && vouchers.vouchers.length != 0) {
            for (Voucher voucher : vouchers.vouchers) {
                if (voucher.voucherId.equals(voucherId)) {
                    baseViewModel.setVoucher(voucher);
                }
            }
        }
        baseScreenView.populateData(baseViewModel);
    }

    /**
     * Returns the shared model that each load updates, not a copy.
     */
    public BaseViewModel getViewModel() {
        return baseViewModel;
    }
}
