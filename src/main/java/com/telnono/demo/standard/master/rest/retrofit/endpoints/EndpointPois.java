package com.telnono.demo.standard.master.rest.retrofit.endpoints;

import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * All four calls answer with a Pois body. Creation uses PUT on the collection path, while update
 * uses PUT on /pois/{id}, where the id fills that path segment.
 */
@SuppressWarnings("WeakerAccess")
public interface EndpointPois {

    /**
     * Only getPois and deletePoi send this key. Create and update carry their data in the PoiBody.
     */
    String PARAM_VOUCHER_ID = "voucherId";

    //
    // REST: pois resources
    //

	/**
	 * PUT Create a new poi.
	 *
	 * @param poiBody
	 * @param cb the callback associated to the request
	 */
	@PUT("/REST/Api/resources/pois")
	void createNewPoi(@Body PoiBody poiBody,
					  BaseRequestCallback<Pois> cb);

    /**
     * Get the POI list of the voucher.
     *
     * @param voucherId the voucherId to retrieve the POI list
     * @param cb the callback associated to the request
     */
    @GET("/REST/Api/resources/pois")
    void getPois(@Query(PARAM_VOUCHER_ID) String voucherId,
                 BaseRequestCallback<Pois> cb);


    /**
     * PUT Modify a nickname to POI.
     *
     * @param poiId the POI Id
     * @param poiBody
     * @param cb the callback associated to the request
     */
    @PUT("/REST/Api/resources/pois/{id}")
    void updatePoi(@Path("id") String poiId,
                   @Body PoiBody poiBody,
                   BaseRequestCallback<Pois> cb);


    /**
     * Delete the poi.
     *
     * @param poiId the POI Id
     * @param voucherId the voucherId the POI belongs to
     * @param cb the callback associated to the request
     */
    @DELETE("/REST/Api/resources/pois/{id}")
    void deletePoi(@Path("id") String poiId,
                   @Query(PARAM_VOUCHER_ID) String voucherId,
                   BaseRequestCallback<Pois> cb);

}
