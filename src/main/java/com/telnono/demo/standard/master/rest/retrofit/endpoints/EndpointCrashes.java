package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit interface. Results arrive asynchronously through the callback, so the method returns
 * nothing.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointCrashes {

    /**
     * Query key sent to the server. Each endpoint interface declares its own copy.
     */
    String PARAM_VOUCHER_ID = "voucherId";

    //
    // REST: Crashes resources
    //

	/**
	 * GET list of crashes belonging to a specific voucher
	 *
	 * @param voucherId unique ID of the voucher for those crashes are cared
	 * @param cb the callback associated to the request
	 */
	@GET("/REST/Api/resources/crashes")
	void getCrashes(@Query(PARAM_VOUCHER_ID) String voucherId,
                         BaseRequestCallback<CrashesApiResponse> cb);

}
