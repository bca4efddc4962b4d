/*
 * Statistics response that carries one historical discount object instead of an array.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class StatisticsApiResponseSingleHistoricalDiscount extends StatisticsResponse {

    public HistoricalFinalScoreDiscount historicalFinalScoreDiscount;

}
