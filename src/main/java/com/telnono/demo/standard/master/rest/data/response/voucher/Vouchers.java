package com.telnono.demo.standard.master.rest.data.response.voucher;

/**
 * The vehicles (vouchers) of the logged-in user.
 */
public class Vouchers {

    public Voucher[] vouchers;

}
