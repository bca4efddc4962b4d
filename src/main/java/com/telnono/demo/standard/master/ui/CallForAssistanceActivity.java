/*
 * Sends a call-for-assistance request to a REST endpoint, carrying the user's voucher id and
 * current position, and then leads the user to the phone dialer. A tap on the claim button checks
 * connectivity first. It then builds a LocationUtil whose success callback either reports a
 * missing position or sends the request. Every outcome shows a dialog whose button handler calls
 * makePhoneCall, so the no-connection, no-position, sent and not-sent paths all end at the same
 * prefilled dialer. The activity also reports the assistance entry as its side-menu item.
 */
package com.telnono.demo.standard.master.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistance;
import com.telnono.demo.standard.master.rest.data.request.callassistance.CallAssistanceRequest;
import com.telnono.demo.standard.master.rest.data.response.callassistance.CallAssistanceResponse;
import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointAssistance;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.InteractionUtil;
import com.telnono.demo.standard.master.util.LocationUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CallForAssistanceActivity extends BaseActivity implements OnCheckChosenSideMenuItem
{
    private final int B_CALL_SERVICE_ID = 11;
    /**
     * Held in a field so the success callback can read the accuracy from the same LocationUtil
     * that delivered the position.
     */
    private LocationUtil location;
    private ImageButton claim;
    /**
     * Position last delivered to onLocationSuccess; null there means no fix was obtained, and no
     * request is sent.
     */
    private LatLng myPosition;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_assistance);
        setHeaderBorderVisibility(false);

    }

    @Override
    protected void onRightOptionMenuClick()
    {

    }

    @Override
    protected ActivityHeader initViews()
    {
        claim = (ImageButton) findViewById(R.id.imageButtonCallAssistClaim);

        InteractionUtil.getInstance().setupAnimators(claim);


        // Routes taps on the claim button to this activity's onClick, the only way
        // sendAssistanceCall is reached.
        InteractionUtil.getInstance().setupListener(this,
                claim);

        setHeaderTextColor(getResources().getColor(R.color.text_boxes_white));
        setHeaderBackgroundColor(getResources().getColor(R.color.colorBaseRed));
        setMenuIcon(R.drawable.icon_menu_white);

        return new ActivityHeader(false, getResources().getString(R.string.CALL_ASSISTANCE_TITLE), "", "");
    }

    @Override
    public void onClick(View v)
    {
        // Base-class click handling runs before the claim button check.
        super.onClick(v);

        switch (v.getId())
        {
            case R.id.imageButtonCallAssistClaim:
                sendAssistanceCall();
                break;
        }
    }

    private void makePhoneCall()
    {
        // Closes any progress dialog still showing before the dialer takes over the screen.
        DialogFactory.dismissProgressDialog();
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + "+390000000000"));
        startActivity(callIntent);
    }

    private void sendAssistanceCall()
    {
        // Without a connection, no location is requested and no request is built; the no_conn
        // dialog leads straight to the dialer.
        if (!isConnectedToInternet())
        {
            showConnectivityErrorMessage("no_conn");
            return;
        }

        // The request is sent only from this callback, once the lookup reports a result.
        location = new LocationUtil(this)
        {
            @Override
            public void onLocationSuccess(String address, LatLng position)
            {
                myPosition = position;

                // With no position there is nothing to send, so only the location error dialog is
                // shown, and its button still opens the dialer.
                if (myPosition == null)
                {
                    DialogConfirmation dialogConfirmation = new DialogConfirmation(CallForAssistanceActivity.this, getResources().getString(R.string.FIND_ME_ERROR_LABEL), getResources().getString(R.string.ERROR_LOCATION), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
                    {
                        @Override
                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType)
                        {
                            makePhoneCall();

                        }
                    };
                } else
                {
                    float gpsAccuracy = location.getAccuracy();

                    double accuracy = gpsAccuracy;

                    // Maps the reported accuracy to a band. Above 0 and up to 100 gives 3, above
                    // 100 and up to 5000 gives 2, and anything else, including 0, negatives and
                    // values over 5000, gives 1. For example, 250 falls through the first test and
                    // passes the second, giving band 2.
                    final int accuracyBand = (accuracy > 0 && accuracy <= 100) ? 3 : (accuracy > 100 && gpsAccuracy <= 5000 ? 2 : 1);


                    CallAssistance callAssistance = new CallAssistance(myPosition.latitude, myPosition.longitude, accuracyBand);
                    // The voucher id read from Preferences identifies the user in the request,
                    // next to the latitude, longitude and band.
                    CallAssistanceRequest callAssistanceRequest = new CallAssistanceRequest(new Voucher(Preferences.getVoucherId()), callAssistance);

                    RestManager.getInstance()
                            .getUnhandledService(EndpointAssistance.class,"POST","/REST/Api/functions/sendCommand").sendCall(callAssistanceRequest,
                            new BaseRequestCallback<CallAssistanceResponse>()
                            {

                                @Override
                                public void success(CallAssistanceResponse callAssistanceResponse, Response response)
                                {
                                    super.success(callAssistanceResponse, response);

                                    // On success, the sent confirmation is shown and its button
                                    // opens the dialer.
                                    DialogConfirmation dialogConfirmation = new DialogConfirmation(CallForAssistanceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.CALL_ASSISTANCE_SENT), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
                                    {
                                        @Override
                                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType)
                                        {
                                            makePhoneCall();

                                        }
                                    };

                                }

                                @Override
                                public void failure(RetrofitError errResponse)
                                {
                                    super.failure(errResponse);

                                    // A failed request still ends at the dialer, after the
                                    // not-sent message.
                                    DialogConfirmation dialogConfirmation = new DialogConfirmation(CallForAssistanceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.CALL_ASSISTANCE_NOT_SENT), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
                                    {
                                        @Override
                                        public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType)
                                        {
                                            makePhoneCall();
                                        }
                                    };
                                }
                            });
                }
            }


        };

    }


    @Override
    protected void showConnectivityErrorMessage(String errorCode)
    {
        // Only the "no_conn" code produces a dialog; any other code shows nothing. A null code
        // throws here.
        if (errorCode.equalsIgnoreCase("no_conn"))
        {
            DialogConfirmation dialogConfirmation = new DialogConfirmation(CallForAssistanceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_NO_CONN), "Ok", null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK)
            {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType)
                {
                    makePhoneCall();

                }
            };
        }
    }


    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType()
    {
        // Tells the side menu that this screen is its ASSISTANCE entry.
        return SideMenuViewModelImp.ASSISTANCE;
    }

}
