package com.telnono.demo.standard.master.rest.data.response.pois;

/**
 * The voucher reference sent in request bodies: only its id.
 */
public class Voucher {

    public String voucherId;

    public Voucher(String voucherId) {
        this.voucherId = voucherId;
    }

}
