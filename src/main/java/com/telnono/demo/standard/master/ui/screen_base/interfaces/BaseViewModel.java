package com.telnono.demo.standard.master.ui.screen_base.interfaces;

import android.graphics.Bitmap;

import com.telnono.demo.standard.master.MasterStandard;
import com.telnono.demo.standard.master.rest.data.response.login.User;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

/**
 * Data the base presenter loads for every screen: the logged-in user, the vouchers and the one
 * selected, the profile photo and the language.
 */
public interface BaseViewModel {

    User getUser();

    void setUser(User user);

    Voucher getVoucher();

    void setVoucher(Voucher voucher);

    void setVouchers(Vouchers vouchers);

    void setPhoto(Bitmap photo);

    void setLanguage(MasterStandard.LANGUAGE language);
}
