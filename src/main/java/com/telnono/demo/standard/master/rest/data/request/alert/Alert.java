package com.telnono.demo.standard.master.rest.data.request.alert;

/**
 * A base class that describes an alert.
 */
public class Alert {

}
