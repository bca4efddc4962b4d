package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Lists a voucher's trips with an optional date range and paging. Retrofit leaves out any query
 * value passed as null.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointTrips {

    String PARAM_VOUCHER_ID = "voucherId";
    String PARAM_START_DATE = "startDate";
    String PARAM_END_DATE = "endDate";
    /**
     * Page size and page number are sent as strings, so callers convert numbers themselves.
     */
    String PARAM_PAGE_SIZE = "pageSize";
    String PARAM_PAGE_NUMBER = "pageNumber";

    //
    // REST: trip resources
    //

    // tag::getTrips_and_tripEvents[]
	/**
	 * GET list of trips belonging to a specific voucher
	 *
	 * @param voucherId unique ID of the voucher for those trips are cared
	 * @param cb the callback associated to the request
	 */
	@GET("/REST/Api/resources/trips")
	void getTrips(@Query(PARAM_VOUCHER_ID) String voucherId,
              @Query(PARAM_START_DATE) String startDate,
              @Query(PARAM_END_DATE) String endDate,
              @Query(PARAM_PAGE_SIZE) String pageSize,
              @Query(PARAM_PAGE_NUMBER) String pageNumber,
      BaseRequestCallback<TripsApiResponse> cb);


}
