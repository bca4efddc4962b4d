/*
 * Holds the user, voucher, vouchers, photo and language that the screens' base layer loads, as
 * plain protected fields that subclasses can read directly. Setters just overwrite, so passing
 * null clears a value.
 */
package com.telnono.demo.standard.master.ui.screen_base.implementations;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.BaseViewModel;

/**
 * Plain holder of what the base presenter loads. Every field starts null.
 */
public class BaseViewModelImp implements BaseViewModel {

    protected User user;
    protected Voucher voucher;
    /**
     * vouchers, photo and language have setters but no getter in this class.
     */
    protected Vouchers vouchers;
    protected Bitmap photo;
    protected MasterStandard.LANGUAGE language;

    public BaseViewModelImp() {
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Voucher getVoucher() {
        return voucher;
    }

    @Override
    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }

    @Override
    public void setVouchers(Vouchers vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

    @Override
    public void setLanguage(MasterStandard.LANGUAGE language) {
        this.language = language;
    }
}
