/*
 * Shows the details of one alert notification: it reads the alert's ids from the launching intent,
 * fetches that alert from the REST service and fills a set of labels with the result. initViews
 * turns the incoming event code into an internal category ("9" for the four known target-area and
 * fencing codes, "6" otherwise) and an EVENT_TYPE, and initData then sends that category with the
 * request. The success callback may reverse-geocode the coordinates before handing the alert to
 * populateInfo, which writes every label on the UI thread. Any field the response lacks, or a
 * failed request, shows a "not available" text instead.
 */
package com.telnono.demo.standard.master.ui;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.alert.TargetAreaAlert;
import com.telnono.demo.standard.master.rest.data.response.alert.TargetAreaAlertResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTargetAreaAlert;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.custom.STextView;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class NotificationLandingActivity extends BaseActivity {

    private ImageButton notificationImage;

    public STextView textViewNotificationHeader;
    public STextView textViewAlertLatitude;
    public STextView textViewAlertLongitude;
    public STextView textViewAlertAddress;
    public STextView textViewAlertCity;
    public STextView textViewAlertRadius;
    public STextView textViewAlertDate;
    public STextView textViewAlertPlate;
    public STextView textViewAlertFencingInOut;
    public STextView textViewAlertFencingInOutTitle;

    /**
     * Raw intent extras, set in initViews and sent with the request in initData; alertCategory is
     * overwritten in initViews with "6" or "9" before it is sent.
     */
    public String voucherId;
    public String alertType;
    public String eventId;
    public String alertCategory;

    /**
     * Set only when the event code is one of the four recognised codes; for any other code it
     * stays null and the fencing rows are never shown.
     */
    private EVENT_TYPE event_type;

    enum EVENT_TYPE {
        ACTIVATE,
        DEACTIVATE,
        FENCING_IN,
        FENCING_OUT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_landing);
        initData();
    }

    @Override
    protected ActivityHeader initViews() {
        textViewNotificationHeader = (STextView) findViewById(R.id.textViewNotificationHeader);
        textViewAlertLatitude = (STextView) findViewById(R.id.textViewAlertLatitude);
        textViewAlertLongitude = (STextView) findViewById(R.id.textViewAlertLongitude);
        textViewAlertAddress = (STextView) findViewById(R.id.textViewAlertAddress);
        textViewAlertCity = (STextView) findViewById(R.id.textViewAlertCity);
        textViewAlertRadius = (STextView) findViewById(R.id.textViewAlertRadius);
        textViewAlertDate = (STextView) findViewById(R.id.textViewAlertDate);
        textViewAlertPlate = (STextView) findViewById(R.id.textViewAlertPlate);
        textViewAlertFencingInOut = (STextView) findViewById(R.id.textViewAlertFencingInOut);
        // Both fencing views start hidden and are only made visible by populateInfo for FENCING_IN
        // or FENCING_OUT events.
        textViewAlertFencingInOut.setVisibility(View.INVISIBLE);

        textViewAlertFencingInOutTitle = (STextView) findViewById(R.id.textViewAlertFencingInOutTitle);
        textViewAlertFencingInOutTitle.setVisibility(View.INVISIBLE);


        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseRed));


        // These extras must be read before initData runs, because initData builds the request path
        // and parameters from them.
        voucherId = getIntent().getStringExtra("id_voucher");
        alertType = getIntent().getStringExtra("id_event_comm_entity_type");
        eventId = getIntent().getStringExtra("event_entity_pk");
        alertCategory=getIntent().getStringExtra("event_comm_code");

        String title=getResources().getString(R.string.TARGET_AREA);

        // A missing code and any unrecognised code both fall back to category "6". Each of the
        // four known codes picks its own title and event type, then all four collapse to category
        // "9". For example "alert.fencing.out" gives event_type FENCING_OUT, the fencing title and
        // category "9".
        if (alertCategory == null) {
            alertCategory = "6";
        } else if (alertCategory.equals("ack.activate.targetarea")||
                alertCategory.equals("ack.deactivate.targetarea")||
                alertCategory.equals("alert.fencing.in")||
                alertCategory.equals("alert.fencing.out")) {
            if(alertCategory.equals("ack.activate.targetarea")) {
                event_type = EVENT_TYPE.ACTIVATE;
                title=getResources().getString(R.string.ACTIVATE_TITLE);
            } else if (alertCategory.equals("ack.deactivate.targetarea")) {
                event_type = EVENT_TYPE.DEACTIVATE;
                title=getResources().getString(R.string.DEACTIVATE_TITLE);
            } else if (alertCategory.equals("alert.fencing.in")) {
                event_type = EVENT_TYPE.FENCING_IN;
                title=getResources().getString(R.string.FENCING_TITLE);
            } else if (alertCategory.equals("alert.fencing.out")) {
                event_type = EVENT_TYPE.FENCING_OUT;
                title=getResources().getString(R.string.FENCING_TITLE);
            }
            alertCategory = "9";
        } else {
            alertCategory = "6";
        }

        // The in-page header shows the event-specific title, while the action-bar header returned
        // below always uses the generic target-area string.
        textViewNotificationHeader.setText(title);

        return new ActivityHeader(false, getResources().getString(R.string.TARGET_AREA), "", "");
    }



    /**
     * Runs the single-alert request and routes its result either to populateInfo or to the failure
     * texts; no request is made when there is no connection.
     */
    private void initData() {
        String labelForRightMenu = getResources().getString(R.string.LEGEND_CLOSE);
        updateRightMenu(labelForRightMenu);

        if (isConnectedToInternet()){
            DialogFactory.showProgressDialog(NotificationLandingActivity.this);

            // eventId is substituted into the path here, so it must be non-null: String.replace
            // throws NullPointerException on a null replacement.
            EndpointTargetAreaAlert targetAreaAlertService = RestManager.getInstance().getErrorHandledService(EndpointTargetAreaAlert.class,
                    "GET",
                    "/REST/Api/resources/alerts/{id}".replace("{id}", eventId));

            targetAreaAlertService.getSingleAlert(eventId, voucherId, alertCategory, new BaseRequestCallback<TargetAreaAlertResponse>() {
                @Override
                public void success(TargetAreaAlertResponse targetAreaAlertResponse, Response response) {
                    super.success(targetAreaAlertResponse, response);
                    TargetAreaAlert targetAreaAlert = targetAreaAlertResponse.alert;
                    // Only category "9" alerts are displayed. For category "6" the dialog is
                    // dismissed and the labels keep their layout defaults.
                    if(alertCategory.equals("9")) {
                        // Reverse geocoding is attempted only when the server sent neither address
                        // nor city but did send the coordinates they belong to. Otherwise the
                        // response is shown as is.
                        if (targetAreaAlert.address == null && targetAreaAlert.city == null && targetAreaAlert.latitude != null && targetAreaAlert.longitude != null) {
                            Geocoder geocoder = new Geocoder(NotificationLandingActivity.this, Locale.ENGLISH);
                            List<Address> addresses;
                            try {
                                // At most one result is asked for. Only IOException is caught, so
                                // coordinates that are not numeric would make Double.valueOf throw
                                // out of this callback.
                                addresses = geocoder.getFromLocation(Double.valueOf(targetAreaAlert.latitude), Double.valueOf(targetAreaAlert.longitude), 1);
                                // With no match, address and city stay null and populateInfo shows
                                // the "not available" texts; either getter may also return null
                                // for a found address.
                                if (addresses.size() > 0) {
                                    String address = addresses.get(0).getThoroughfare();
                                    String city = addresses.get(0).getLocality();
                                    targetAreaAlert.address = address;
                                    targetAreaAlert.city = city;
                                }
                                // The alert is shown whether or not geocoding found anything, and
                                // in every branch the dialog is dismissed after populateInfo is
                                // called.
                                populateInfo(targetAreaAlert);
                                DialogFactory.dismissProgressDialog();
                            } catch (IOException e) {
                                e.printStackTrace();
                                populateInfo(targetAreaAlert);
                                DialogFactory.dismissProgressDialog();
                            }
                        } else {
                            populateInfo(targetAreaAlert);
                            DialogFactory.dismissProgressDialog();
                        }
                    } else {
                        DialogFactory.dismissProgressDialog();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    DialogFactory.dismissProgressDialog();
                    textViewAlertLatitude.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                    textViewAlertLongitude.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                    textViewAlertAddress.setText(getResources().getString(R.string.ADDRESS_NOT_AVAILABLE));
                    textViewAlertCity.setText(getResources().getString(R.string.CITY_NOT_AVAILABLE));
                    textViewAlertRadius.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                    textViewAlertDate.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                    textViewAlertPlate.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }
            });

        } else {
            // No request is sent without a connection, so the labels keep their layout defaults
            // and only the connectivity message is shown.
            DialogFactory.dismissProgressDialog();
            showConnectivityErrorMessage("no_conn");
        }
    }

    /**
     * Posts all label updates through runOnUiThread, so callers may invoke it from whatever thread
     * the callback runs on. Each null field falls back to its own "not available" string.
     */
    private void populateInfo(final TargetAreaAlert targetAreaAlert) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The coordinates shown come from the poi fields, while the geocoding step in
                // initData read latitude and longitude.
                if (targetAreaAlert.poiLatitude != null) {
                    textViewAlertLatitude.setText(targetAreaAlert.poiLatitude);
                } else {
                    textViewAlertLatitude.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }
                if (targetAreaAlert.poiLongitude != null) {
                    textViewAlertLongitude.setText(targetAreaAlert.poiLongitude);
                } else {
                    textViewAlertLongitude.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }
                if (targetAreaAlert.address != null) {
                    textViewAlertAddress.setText(targetAreaAlert.address);
                } else {
                    textViewAlertAddress.setText(getResources().getString(R.string.ADDRESS_NOT_AVAILABLE));
                }
                if (targetAreaAlert.city != null) {
                    textViewAlertCity.setText(targetAreaAlert.city);
                } else {
                    textViewAlertCity.setText(getResources().getString(R.string.CITY_NOT_AVAILABLE));
                }
                if (targetAreaAlert.poiRadius != null) {
                    // The radius text is parsed as an integer, then divided with integer division,
                    // so "2500" becomes 2 and is shown as "2Km", and anything under 1000 shows
                    // "0Km". A non-numeric value throws NumberFormatException.
                    Integer radiusKm = Integer.valueOf(targetAreaAlert.poiRadius) / 1000;
                    textViewAlertRadius.setText(radiusKm + "Km");
                } else {
                    textViewAlertRadius.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }
                if (targetAreaAlert.date != null) {
                    // date holds epoch milliseconds as text. It is formatted in the language
                    // chosen in Preferences, as abbreviated weekday, day, abbreviated month, year
                    // and 24-hour time.
                    long millis = Long.valueOf(targetAreaAlert.date);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm", new Locale(Preferences.getSelectedLanguage().getLanguageCode()));
                    Date date = new Date(millis);
                    String d = simpleDateFormat.format(date);
                    textViewAlertDate.setText(d);
                } else {
                    textViewAlertDate.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }
                if (targetAreaAlert.vehiclePlate != null) {
                    textViewAlertPlate.setText(targetAreaAlert.vehiclePlate);
                } else {
                    textViewAlertPlate.setText(getResources().getString(R.string.LEGEND_NOT_AVAILABLE));
                }

                // event_type was fixed in initViews, so this block reveals the fencing rows only
                // for the two fencing codes and picks the in or out text.
                if (event_type == EVENT_TYPE.FENCING_IN || event_type == EVENT_TYPE.FENCING_OUT) {
                    textViewAlertFencingInOut.setVisibility(View.VISIBLE);
                    textViewAlertFencingInOutTitle.setVisibility(View.VISIBLE);
                    if (event_type == EVENT_TYPE.FENCING_IN) {
                        textViewAlertFencingInOut.setText(getResources().getString(R.string.FENCING_IN));
                    } else {
                        textViewAlertFencingInOut.setText(getResources().getString(R.string.FENCING_OUT));
                    }
                }
            }
        });
    }

    @Override
    protected void onRightOptionMenuClick() {
        // The right header option, labelled "close" in initData, simply ends this screen.
        finish();
    }


    @Override
    public void onClick(View v) {
        // The header menu button does nothing here, and the right header option closes the screen
        // just like onRightOptionMenuClick.
        switch (v.getId()) {
            case R.id.imageButtonHeaderMenu:
                // not executing some actions here
                break;
            case R.id.textViewHeaderRightOption:
                finish();
                break;
        }
    }
}
