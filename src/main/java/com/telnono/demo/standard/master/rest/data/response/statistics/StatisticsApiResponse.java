/*
 * Statistics response whose historical discounts arrive as an array of entries.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

public class StatisticsApiResponse extends StatisticsResponse {

    public HistoricalFinalScoreDiscount[] historicalFinalScoreDiscount;

}
