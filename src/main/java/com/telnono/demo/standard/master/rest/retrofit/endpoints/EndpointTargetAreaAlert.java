package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.alert.TargetAreaAlertResponse;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

@SuppressWarnings("WeakerAccess")
public interface EndpointTargetAreaAlert {

    String PARAM_VOUCHER_ID = "voucherId";
    String PARAM_ALERT_TYPE = "alertType";
    String PARAM_ALERT_CATEGORY = "alertCategory";
    /**
     * Names the {id} path placeholder, so it must match the route text.
     */
    String PARAM_ALERT_ID = "id";
    /**
     * get sends its alertCategory argument under this alertSubCategory key.
     */
    String PARAM_ALERT_SUBCATEGORY = "alertSubCategory";

    //
    // REST: Alerts resources
    //

    /**
     * GET all the alerts
     * @param voucherId unique ID of the voucher for those alerts are cared
     * @param alertType
     * @param alertCategory
     * @param cb the callback associated to the request
     */
	@GET("/REST/Api/resources/alerts")
	void get(@Query(PARAM_VOUCHER_ID) String voucherId,
            @Query(PARAM_ALERT_TYPE) String alertType,
            @Query(PARAM_ALERT_SUBCATEGORY) String alertCategory,
            BaseRequestCallback<TargetAreaAlertResponse> cb);

    /**
     * Both calls answer with a TargetAreaAlertResponse holding one alert.
     */
    @GET("/REST/Api/resources/alerts/{id}")
    void getSingleAlert(@Path(PARAM_ALERT_ID) String id,
                   @Query(PARAM_VOUCHER_ID) String voucherId,
                   @Query(PARAM_ALERT_CATEGORY) String alertCategory,
                   BaseRequestCallback<TargetAreaAlertResponse> cb);

}
