/*
 * Wraps a SpeedLimitResponseBody in a field named speedLimit, like the request.
 */
package com.telnono.demo.standard.master.rest.data.response.speedlimit;

public class SpeedLimitResponse {

    public SpeedLimitResponseBody speedLimit;

}
