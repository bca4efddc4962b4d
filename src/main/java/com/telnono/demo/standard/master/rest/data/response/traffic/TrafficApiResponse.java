/*
 * Reply of getTraffic: one Traffic entry per stretch of the motorway.
 */
package com.telnono.demo.standard.master.rest.data.response.traffic;

public class TrafficApiResponse {

    public Traffic[] traffic;

}
