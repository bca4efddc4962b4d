/*
 * Pairs a Voucher with a SpeedLimitRequestBody; the constructor keeps the body in the field named
 * speedLimit rather than under its parameter name.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;

public class SpeedLimitRequest {

    public Voucher voucher;
    public SpeedLimitRequestBody speedLimit;

    public SpeedLimitRequest(Voucher voucher, SpeedLimitRequestBody speedLimitRequestBody){
        this.voucher = voucher;
        this.speedLimit = speedLimitRequestBody;
    }

}
