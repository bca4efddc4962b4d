/*
 * Lists streets from the traffic REST service and, on a tap, swaps the same list to that street's
 * traffic segments; back swaps it back. trafficVisible is the one flag that decides which content
 * the list holds, and it gates both item taps and back presses. The segment view's header changes
 * (title, back button, no sliding menu) are made together in the traffic success callback and
 * undone together in onBackPressed, so a change to one side must be mirrored in the other. Each
 * request shows the progress dialog first and dismisses it in both callbacks.
 */
package com.telnono.demo.standard.master.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.street.Street;
import com.telnono.demo.standard.master.rest.data.response.street.StreetsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.traffic.Traffic;
import com.telnono.demo.standard.master.rest.data.response.traffic.TrafficApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTraffic;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.StreetsAdapter;
import com.telnono.demo.standard.master.ui.adapters.TrafficAdapter;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Side-menu live traffic screen. It lists the streets; tapping one shows its traffic segments in
 * the same list, and back returns to the streets.
 */
public class TrafficInfoActivity extends BaseActivity implements OnCheckChosenSideMenuItem, AdapterView.OnItemClickListener {

    /**
     * One list serves both levels: its adapter is swapped rather than a second view being shown.
     */
    private ListView trafficListView;
    /**
     * Kept after the first load so back can restore the streets without a new request; null until
     * that load succeeds.
     */
    private StreetsAdapter streetsAdapter;
    /**
     * True while a street's segments are shown instead of the streets.
     */
    private boolean trafficVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_info);

        // Without a connection only the error is shown and no request is made, so the list stays
        // empty.
        if (!isConnectedToInternet()) {
            showConnectivityErrorMessage("no_conn");
            return;
        }
        loadStreets();
    }

    @Override
    protected ActivityHeader initViews() {
        trafficListView = (ListView) findViewById(R.id.listViewTrafficInfo);
        trafficListView.setOnItemClickListener(this);
        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_TRAFFIC_LIVE), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    private void loadStreets() {
        DialogFactory.showProgressDialog(this);
        RestManager.getInstance().getErrorHandledService(EndpointTraffic.class, "GET", "/REST/Api/resources/streets").getStreets(new BaseRequestCallback<StreetsApiResponse>() {
            @Override
            public void success(StreetsApiResponse streetsApiResponse, Response response) {
                super.success(streetsApiResponse, response);
                DialogFactory.dismissProgressDialog();
                // The adapter is only built here, so no taps can arrive before this point because
                // the list has no rows.
                streetsAdapter = new StreetsAdapter(TrafficInfoActivity.this, streetsApiResponse.streets);
                trafficListView.setAdapter(streetsAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the dialog is closed; the list keeps whatever it held, which is
                // empty on a first load.
                super.failure(error);
                DialogFactory.dismissProgressDialog();
            }
        });
    }

    private void loadTraffic(final Street street) {
        if (!isConnectedToInternet()) {
            showConnectivityErrorMessage("no_conn");
            return;
        }
        DialogFactory.showProgressDialog(this);
        // The path carries the street's id in place of {id}, e.g. id "42" gives
        // /REST/Api/resources/streets/42/traffic.
        RestManager.getInstance().getErrorHandledService(EndpointTraffic.class, "GET", "/REST/Api/resources/streets/{id}/traffic".replace("{id}", street.id))
                .getTraffic(street.id, new BaseRequestCallback<TrafficApiResponse>() {
                    @Override
                    public void success(TrafficApiResponse trafficApiResponse, Response response) {
                        super.success(trafficApiResponse, response);
                        DialogFactory.dismissProgressDialog();
                        // TrafficAdapter needs an array; a street without segments shows none.
                        Traffic[] traffic = trafficApiResponse.traffic != null ? trafficApiResponse.traffic : new Traffic[0];
                        trafficListView.setAdapter(new TrafficAdapter(TrafficInfoActivity.this, traffic));
                        // Set only once the segments adapter is in place, so a failed request
                        // leaves the street list tappable.
                        trafficVisible = true;
                        // The title becomes the street's code and name joined by a space, e.g.
                        // code "A7" and name "Ring" give "A7 Ring".
                        updateTitle(street.code + " " + street.name);
                        // While the segments show, the header offers back instead of the menu.
                        menu.setVisibility(View.GONE);
                        back.setVisibility(View.VISIBLE);
                        getSlidingMenu().setSlidingEnabled(false);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        super.failure(error);
                        DialogFactory.dismissProgressDialog();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        // While segments show, positions index traffic rows rather than streets, so taps are
        // ignored.
        if (!trafficVisible) {
            loadTraffic(streetsAdapter.getItem(position));
        }
    }

    /**
     * Back first returns from a street's segments to the streets; from there it leaves as every
     * top-level screen does.
     */
    @Override
    public void onBackPressed() {
        if (trafficVisible) {
            trafficVisible = false;
            // The same streets adapter object is put back, so the streets return without a new
            // request.
            trafficListView.setAdapter(streetsAdapter);
            updateTitle(getResources().getString(R.string.MENU_ITEM_TRAFFIC_LIVE));
            back.setVisibility(View.GONE);
            menu.setVisibility(View.VISIBLE);
            getSlidingMenu().setSlidingEnabled(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.TRAFFIC_LIVE;
    }
}
