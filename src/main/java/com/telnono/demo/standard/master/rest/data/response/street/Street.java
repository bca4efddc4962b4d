package com.telnono.demo.standard.master.rest.data.response.street;

/**
 * A motorway with live traffic: id for the traffic call, code (e.g. "A1") and name to show.
 */
public class Street {

    public String id;
    public String code;
    public String name;

}
