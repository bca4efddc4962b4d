package com.telnono.demo.standard.master.rest.data.response.pois;

/**
 * Request body of the pois calls: the voucher and its geofence.
 */
public class PoiBody {

    public Voucher voucher;
    public Poi poi;

}
