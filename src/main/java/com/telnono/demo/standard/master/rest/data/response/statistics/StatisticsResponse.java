/*
 * Base of both statistics responses; it adds a statistics array, the averages and the current
 * score discount to BaseApiResponse.
 */
package com.telnono.demo.standard.master.rest.data.response.statistics;

import com.telnono.demo.standard.master.rest.data.response.BaseApiResponse;

public class StatisticsResponse extends BaseApiResponse {

	public Statistic[] statistics;
	public StatisticsAvg statisticsAvg;
	public ScoreDiscount scoreDiscount;

}
