package com.telnono.demo.standard.master.service;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.util.LocationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Asynchronously handles an intent using a worker thread. Receives a ResultReceiver object and a
 * location through an intent. Tries to fetch the address for the location using a Geocoder, and
 * sends the result to the ResultReceiver.
 */
public class FetchAddressIntentService extends IntentService {
    /**
     * The receiver comes from the extra of the intent being handled, so each result goes to the
     * receiver that asked for it.
     */
    private static final String TAG = FetchAddressIntentService.class.getSimpleName();
    protected ResultReceiver mReceiver;
    private String location_failure;
    public FetchAddressIntentService() {
        // The receiver key is used to name the worker thread.
        super(LocationUtil.Constants.RECEIVER);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read here, with the intent being handled: onStart has already queued it to the worker.
        mReceiver = intent.getParcelableExtra(LocationUtil.Constants.RECEIVER);

        // Every failure path logs and sends this same no-GPS message. Exceptions do not add their
        // own text.
        String errorMessage = getResources().getString(R.string.ERROR_LOGIN_NO_GPS);
        // Set only when the geocoder lookup failed with an exception
        String exceptionMessage = "";

        // Get the location passed to this service through an extra.
        Location location = intent.getParcelableExtra(LocationUtil.Constants.LOCATION_DATA_EXTRA);

        // Create a list to contain the result address
        List<Address> addresses = null;
        try {
            // maxResults is 1, so at most one address comes back. Geocoder throws
            // IllegalArgumentException for latitude outside -90..90 or longitude outside
            // -180..180, and IOException when the lookup service cannot be reached.
            addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException ioException) {
            // Catch network or other I/O problems.
            Log.e(TAG, errorMessage, ioException);
            exceptionMessage = errorMessage;
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e(TAG, errorMessage + ". " +
                    "Latitude = " + location.getLatitude() +
                    ", Longitude = " +
                    location.getLongitude(), illegalArgumentException);
            exceptionMessage = errorMessage;
        } catch (NullPointerException nullPointerException) {
            // Reached when the location extra is absent, because location.getLatitude() is called
            // on null inside the try.
            System.out.println("FetchAddressIntentService.onHandleIntent.NullPointerException");
            exceptionMessage = errorMessage;
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // An exception has already been logged with this message, so log only the case where
            // the lookup simply found nothing.
            if (exceptionMessage.isEmpty()) {
                Log.e(TAG, errorMessage);
            }
            // Result code 1 means failure. Coordinates are null, so the bundle carries only the
            // message.
            deliverResultToReceiver(LocationUtil.Constants.FAILURE_RESULT, errorMessage, null, null);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();

            // Fetch the address lines using getAddressLine,
            // join them, and send them to the receiver.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            Log.i(TAG, "Address found");
            // Result code 0 means success. Lines are joined with the platform separator, so "A"
            // and "B" become "A\nB".
            deliverResultToReceiver(LocationUtil.Constants.SUCCESS_RESULT,
                    TextUtils.join(System.getProperty("line.separator"), addressFragments), location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * Sends a resultCode and message to the receiver.
     */
    private void deliverResultToReceiver(int resultCode, String message, Double latitude, Double longitude) {
        // Latitude and longitude are boxed so that null can mean "omit the key". Receivers must
        // check containsKey before reading them.
        Bundle bundle = new Bundle();
        bundle.putString(LocationUtil.Constants.RESULT_DATA_KEY, message);
        if(latitude != null) bundle.putDouble(LocationUtil.Constants.RESULT_DATA_LATITUDE, latitude);
        if(longitude != null) bundle.putDouble(LocationUtil.Constants.RESULT_DATA_LONGITUDE, longitude);
        mReceiver.send(resultCode, bundle);
    }
}
