/*
 * Holds an integer status alongside the integer speed limit value.
 */
package com.telnono.demo.standard.master.rest.data.response.speedlimit;

public class SpeedLimitResponseBody {

    public int status;
    public int value;

}
