/*
 * Holds an integer speed limit value and a phone number, both set by the constructor.
 */
package com.telnono.demo.standard.master.rest.data.request.speedlimit;

public class SpeedLimitRequestBody {

    public int value;

    public String phone;

    public SpeedLimitRequestBody(int speedInt, String phone){
        this.value = speedInt;
        this.phone = phone;
    }

}
