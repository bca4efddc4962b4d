/*
 * Holds the current score and discount values, all as strings, isFinalScore included.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class ScoreDiscount {

    public String discValue;
    public String discPerc;
    public String score;
    public String isFinalScore;
    public String lastDateScore;

}
