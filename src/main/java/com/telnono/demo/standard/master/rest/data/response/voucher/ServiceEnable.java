package com.telnono.demo.standard.master.rest.data.response.voucher;

/**
 * A base class define general info for each service enabled
 *
 */
public class ServiceEnable {

    /**
     * Service identifier
     */
    public int id;

    /**
     * Base url resource used to retrieve paramForSerivces
     */
    public String baseResourceUri;

    /**
     * Service nickname
     */
    public String description;

}
