package com.telnono.demo.standard.master.rest.data.request.callassistance;

import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;

/**
 * Assistance request: the voucher asking and its position, sent under the name callAssistance.
 */
public class CallAssistanceRequest {

    public Voucher voucher;
    public CallAssistance callAssistance;

    public CallAssistanceRequest(Voucher voucher, CallAssistance callAssistance) {
        this.voucher = voucher;
        this.callAssistance = callAssistance;
    }
}
