/*
 * Finds the device's last known location and turns it into an address for a subclass. The
 * constructor builds a Google API client with the location API and connects at once; onConnected
 * checks both location permissions, reads the last location and starts FetchAddressIntentService
 * with a result receiver. That receiver disconnects the client and hands the address and position
 * to the abstract onLocationSuccess on the UI thread. A failed or suspended connection disconnects
 * and reports nulls, while missing permissions only trigger a permission request.
 */
package com.telnono.demo.standard.master.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.service.FetchAddressIntentService;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;

public abstract class LocationUtil implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {


    /**
     * Keys for the intent extras and result bundle passed to and from the address service, plus
     * the result codes compared in onReceiveResult.
     */
    public class Constants {
        public static final int SUCCESS_RESULT = 0;

        public static final int FAILURE_RESULT = 1;

        /**
         * Every key below is built on this prefix, so changing it changes all extra and bundle
         * keys together.
         */
        public static final String PACKAGE_NAME =
                "com.telnono.hastings";

        public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";

        public static final String RESULT_DATA_KEY = PACKAGE_NAME +
                ".RESULT_DATA_KEY";

        public static final String RESULT_DATA_LATITUDE = PACKAGE_NAME +
                ".RESULT_DATA_LATITUDE";

        public static final String RESULT_DATA_LONGITUDE = PACKAGE_NAME +
                ".RESULT_DATA_LONGITUDE";

        public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME +
                ".LOCATION_DATA_EXTRA";
    }

    private String TAG = "LocationUtil";

    private AddressResultReceiver mResultReceiver;

    private GoogleApiClient mGoogleApiClient;

    private Location mLastLocation;

    private Activity activity;

    /**
     * connect() is started here, so the connection callbacks can arrive any time after
     * construction, and each instance drives one connection.
     */
    public LocationUtil(Activity activity) {
        this.activity = activity;
        mGoogleApiClient = new GoogleApiClient.Builder(this.activity)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .addOnConnectionFailedListener(this)
                .build();

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Logs the numeric error code and then the full result text, then reports a null address
        // and position so the subclass still gets a callback.
        DateUtil.log(TAG, "onConnectionFailed. Reason: " + result.getErrorCode());
        DateUtil.log(TAG, "onConnectionFailed. Reason: " + result.toString());
        mGoogleApiClient.disconnect();
        this.onLocationSuccess(null, null);
    }

    /**
     * Location accuracy is a radius in meters; -1 marks that no location has been read yet or the
     * last read found none.
     */
    public float getAccuracy() {

        if (mLastLocation != null) {
            return mLastLocation.getAccuracy();
        } else {
            return -1;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        DateUtil.log(TAG, "LocationUtil.onConnected");

        // Both fine and coarse permission must be granted; if either is missing, the else branch
        // requests both with request code 11, and no onLocationSuccess call is made on that path.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // getLastLocation can return null when no fix is cached; that null is still passed on
            // to the service as the location extra.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(
                    mGoogleApiClient);

            if (mGoogleApiClient.isConnected()) {
                DateUtil.log(TAG, "onConnected: GoogleApiClient is connected ");
                startIntentService();
            } else {
                DateUtil.log(TAG, "onConnected: GoogleApiClient is not connected ");
            }
        } else {
            // The permission result goes to the activity's permission callback with code 11, not
            // to this class.
            DialogFactory.dismissProgressDialog();
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DateUtil.log(TAG, "onConnectionSuspended");
        // Treated like a failure: the client is dropped and the subclass receives null for both
        // values.
        mGoogleApiClient.disconnect();
        this.onLocationSuccess(null, null);
    }

    protected void startIntentService() {
        Intent intent = new Intent(activity, FetchAddressIntentService.class);
        // A new receiver is made for each lookup; its Handler is bound to the calling thread's
        // looper, which is where onReceiveResult is delivered.
        mResultReceiver = new AddressResultReceiver(new Handler());
        intent.putExtra(Constants.RECEIVER, mResultReceiver);
        intent.putExtra(Constants.LOCATION_DATA_EXTRA, mLastLocation);
        activity.startService(intent);
    }

    /**
     * Receives the address and position on success, (null, null) after a failed or suspended
     * connection, and a null position when the service's result code is not SUCCESS_RESULT.
     */
    public abstract void onLocationSuccess(String location, LatLng latLng);

    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {

        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // On failure the service sends no coordinates, so the position is null.
            mGoogleApiClient.disconnect();
            final String addressOutput = resultData.getString(Constants.RESULT_DATA_KEY);
            // Bundle.getDouble returns 0.0 when a key is absent, so latitude and longitude are
            // only used when the result code is SUCCESS_RESULT.
            final double latitude = resultData.getDouble(Constants.RESULT_DATA_LATITUDE);
            final double longitude = resultData.getDouble(Constants.RESULT_DATA_LONGITUDE);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLocationSuccess(addressOutput, resultCode == Constants.SUCCESS_RESULT ? new LatLng(latitude, longitude) : null);
                }
            });
        }
    }

}
