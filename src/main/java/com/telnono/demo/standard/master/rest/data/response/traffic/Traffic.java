package com.telnono.demo.standard.master.rest.data.response.traffic;

/**
 * Traffic on one stretch between two toll stations. c and ci are the codes of the two directions,
 * as TrafficAdapter names them: -1 grey (no data), 0 black, 1 red, 2 orange, 3 yellow, 4 blue,
 * 5 green.
 */
public class Traffic {

    public String startToll;
    public String endToll;
    public int c;
    public int ci;

}
