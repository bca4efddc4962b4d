package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.statistics.StatisticsApiResponseSingleHistoricalDiscount;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Three methods call the same statistics path with the same query keys. They differ only in how
 * the reply is read: an array of historical discounts, a raw Response, or a single discount
 * object.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointStatistics {

    String PARAM_TYPE = "type";
    String PARAM_VOUCHER_ID = "voucherId";
    /**
     * Start and end dates are strings holding Unix epoch milliseconds.
     */
    String PARAM_START_DATE = "startDate";
    String PARAM_END_DATE = "endDate";
    /**
     * Retrofit omits a null query value, so passing null for mode sends no mode key. The server
     * treats that as the full retrieve-and-push case.
     */
    String PARAM_MODE = "mode";
    /**
     * A null here leaves out sortOrder, and the server then sorts descending.
     */
    String PARAM_SORT_ORDER = "sortOrder";

    //
    // REST: Statistics resources
    //

    // tag::getStatistics[]
	/**
	 * GET list of statistics belonging to a specific voucher. Descending sort order, if not specified otherwise.
	 *
	 * @param type the type of statistic we are looking for (one of START, SPEED, REST, TRAVEL, DRIVER)
	 * @param voucherId unique ID of the voucher for those statistics are cared
	 * @param startDate the date for start filtering the statistics scores (in Unix time, that's the number of milliseconds since January 1st 1970, 00:00:00 UTC)
	 * @param endDate the date for end filtering the statistics scores (in Unix time, that's the number of milliseconds since January 1st 1970, 00:00:00 UTC)
	 * @param mode query Mode:
	 *              R = retrieve Driver statics only and Sensor
	 *              P = just push Driver statics
	 *              N = no push and nor retrieve
	 *              Null = retreive data, push data and the most updated Driver statics
	 * @param sortOrder (optional) one of ASC (ASCENDING), DESC (DESCENDING, default)
	 * @param cb the callback associated to the request
	 */
	@GET("/REST/Api/resources/statistics")
	void getStatistics(@Query(PARAM_TYPE) String type,
                         @Query(PARAM_VOUCHER_ID) String voucherId,
                         @Query(PARAM_START_DATE) String startDate,
                         @Query(PARAM_END_DATE) String endDate,
                         @Query(PARAM_MODE) String mode,
                         @Query(PARAM_SORT_ORDER) String sortOrder,
                         BaseRequestCallback<StatisticsApiResponse> cb);


    /**
     * Same request as getStatistics, but the body is left unparsed so the caller decides which
     * response shape it holds.
     */
    @GET("/REST/Api/resources/statistics")
    void getStatisticsOfUnknownResponse(@Query(PARAM_TYPE) String type,
                       @Query(PARAM_VOUCHER_ID) String voucherId,
                       @Query(PARAM_START_DATE) String startDate,
                       @Query(PARAM_END_DATE) String endDate,
                       @Query(PARAM_MODE) String mode,
                       @Query(PARAM_SORT_ORDER) String sortOrder,
                       BaseRequestCallback<Response> cb);

    // end::getStatistics[]
    @GET("/REST/Api/resources/statistics")
    void getStatisticsSingleHistorical(@Query(PARAM_TYPE) String type,
                                           @Query(PARAM_VOUCHER_ID) String voucherId,
                                           @Query(PARAM_START_DATE) String startDate,
                                           @Query(PARAM_END_DATE) String endDate,
                                           @Query(PARAM_MODE) String mode,
                                           @Query(PARAM_SORT_ORDER) String sortOrder,
                                           BaseRequestCallback<StatisticsApiResponseSingleHistoricalDiscount> cb);

}
