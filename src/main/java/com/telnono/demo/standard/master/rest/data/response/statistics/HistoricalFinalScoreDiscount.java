package com.telnono.demo.standard.master.rest.data.response.statistics;

/**
 * Every field is a string. OfflineDiscountJson fills all seven from keys with the same names.
 */
public class HistoricalFinalScoreDiscount {

    public String observationStartDate;
    public String observationEndDate;
    public String observationPeriodIndex;
    public String discFinalValue;
    public String discFinalPerc;
    public String finalScore;
    public String lastDateFinalScore;

}
