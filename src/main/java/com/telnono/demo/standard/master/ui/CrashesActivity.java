/*
 * Lists the crashes for the stored voucher as fetched from the server, and shows a tapped crash on
 * a map that covers the list until back is pressed. Loading starts in onCreate when a connection
 * exists. Otherwise the network receiver registered there starts it on a later networkAvailable
 * callback, and dataLoaded stops a second request. Back with the map open closes the map; back
 * from the list clears the task and opens the dashboard.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;
import com.telnono.demo.standard.master.rest.data.response.crashes.CrashesApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointCrashes;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.AdapterCrashes;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.TripMapFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.util.NetworkStateReceiver;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CrashesActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnCheckChosenSideMenuItem,
        NetworkStateReceiver.NetworkStateReceiverListener {


    private FrameLayout mapContainer;
    private TripMapFragment map;
    private ImageButton toggle;
    /**
     * Registered in onCreate and unregistered in onDestroy; its callbacks arrive at
     * networkAvailable and networkUnavailable.
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * True while the map container is shown; onItemClick sets it and onBackPressed reads and
     * clears it.
     */
    private boolean mapVisible = false;

    /**
     * The adapter's backing list: it is cleared and refilled in place and the adapter is then
     * notified, so both keep the same list instance.
     */
    private List<Crash> crashes;
    private AdapterCrashes adapterCrashes;
    private ListView crashesListView;
    private ObjectAnimator animInfoNoData;
    private TextView infoNoData;

    /**
     * Becomes true once a request has been sent, not when it succeeds, because loadData returns
     * true right after sending; a failed load is not retried on later network changes.
     */
    boolean dataLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set the base layout
        setContentView(R.layout.activity_crashes);

        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        // The receiver is registered before the connectivity check, so a screen opened offline
        // still gets the reconnect callback that loads the data.
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        if (!isConnectedToInternet()){
            showConnectivityErrorMessage( "no_conn");
            return;
        }
        else
            dataLoaded = loadData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkStateReceiver);
    }

    @Override
    protected ActivityHeader initViews() {
        mapContainer = (FrameLayout) findViewById(R.id.frameLayoutCrashesMapContainer);
        map = (TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore);

        infoNoData=((TextView) findViewById(R.id.textViewCrashesInfo));
        // The no-data label starts transparent, which hides it until showInfo(true) fades it in.
        infoNoData.setAlpha(0);

        crashesListView = (ListView) findViewById(R.id.crashesList);
        crashesListView.setOnItemClickListener(this);
        crashes = new ArrayList<>();
        adapterCrashes = new AdapterCrashes(this, crashes);
        crashesListView.setAdapter(adapterCrashes);

        // The 0.6 to 1 range set here is replaced in showInfo before every start.
        animInfoNoData = ObjectAnimator.ofFloat(infoNoData, "alpha", 0.6f, 1f);

        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_MY_CRASHES), getResources().getString(R.string.CRASHES_SUBTITLE), "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }
    /**
     * Relies on crashes and adapterCrashes having been created in initViews. Each success replaces
     * the whole list; a null crashes array leaves the list empty without showing the no-data
     * label.
     */
    private boolean loadData() {

        DialogFactory.showProgressDialog(this);

        RestManager.getInstance().getErrorHandledService(EndpointCrashes.class, "GET", "/REST/Api/resources/crashes").getCrashes(Preferences.getVoucherId(), new BaseRequestCallback<CrashesApiResponse>() {

            @Override
            public void success(CrashesApiResponse crashesApiResponse, Response response) {
                super.success(crashesApiResponse, response);

                        DialogFactory.dismissProgressDialog();
                        crashes.clear();
                        if (response != null && crashesApiResponse.crashes != null) {
                            for (Crash c : crashesApiResponse.crashes) {
                                crashes.add(c);
                                System.out.println(c.address);
                            }
                        }
                        adapterCrashes.notifyDataSetChanged();

                }
            @Override
            public void failure(RetrofitError error) {
                super.failure(error);
                crashes.clear();
                adapterCrashes.notifyDataSetChanged();
                // Only a failed request reveals the no-data label; an empty successful response
                // just shows an empty list.
                showInfo(true);

            }
        });
        return true;
    }
    private void showInfo(boolean show) {
        // The fade always begins at its first value: 0 up to 1 to show the label, 1 down to 0 to
        // hide it, jumping there from whatever alpha the label has.
        if (show)
            animInfoNoData.setFloatValues(0,1);
        else
            animInfoNoData.setFloatValues(1,0);
        animInfoNoData.start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        Crash current = crashes.get(position);
        mapContainer.setVisibility(View.VISIBLE);
        mapVisible = true;
        // Side-menu swiping stays off while the map is open; onBackPressed turns it back on when
        // it closes the map.
        getSlidingMenu().setSlidingEnabled(false);
        // The crash position comes as strings parsed here; Double.valueOf throws on text that is
        // not a number.
        map.showCrash(new LatLng(Double.valueOf(current.positionLatitude), Double.valueOf(current.positionLongitude)));

    }

    @Override
    public void onBackPressed() {
        if (mapVisible) {
            mapContainer.setVisibility(View.GONE);
            mapVisible = false;
            getSlidingMenu().setSlidingEnabled(true);
        } else {
            // From the list, back clears the task and starts the dashboard instead of returning to
            // whichever screen opened this one.
            Intent intent = new Intent(CrashesActivity.this, DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            CrashesActivity.this.finish();
            overridePendingTransition(R.anim.scale_fade_in, R.anim.scale_fade_out);
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.CAI;
    }
    @Override
    public void networkAvailable() {
        // Loads only if no request has been sent yet; networkUnavailable does nothing.
        if(!dataLoaded)dataLoaded = loadData();
    }
    @Override
    public void networkUnavailable() {
    }
}
