package com.telnono.demo.standard.master.rest.data.response.pois;

/**
 * The geofences of a voucher; empty when none is set.
 */
public class Pois {

    public Poi[] pois;

}
