package com.telnono.demo.standard.master.ui.screen_splash.interfaces;

import com.telnono.demo.standard.master.rest.data.response.voucher.Vouchers;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Result of the vouchers call.
 */
public interface VouchersLoadListener {

    void success(Vouchers vouchers, Response response);

    void failure(RetrofitError retrofitError);
}
