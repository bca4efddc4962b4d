package com.telnono.demo.standard.master.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.util.LocationUtil;

/**
 * Side-menu "find me" screen: shows the phone's position on the map with a pin, and its address
 * below the map.
 */
public class FindMeActivity extends BaseActivity implements OnCheckChosenSideMenuItem {

    /**
     * Request code LocationUtil uses when it asks for the location permission.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 11;

    private GoogleMap mMap;
    private TextView address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_me);

        // The position is looked up once the map can show it.
        ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                findMe();
            }
        });
    }

    @Override
    protected ActivityHeader initViews() {
        // Dragging the map must not open the side menu.
        getSlidingMenu().setSlidingEnabled(false);
        address = (TextView) findViewById(R.id.textViewFindMeAddress);
        return new ActivityHeader(false, getResources().getString(R.string.MENU_ITEM_FIND_ME), "", "");
    }

    @Override
    protected void onRightOptionMenuClick() {
    }

    /**
     * LocationUtil reports a failed lookup as a null position, which leaves the map as it is and
     * shows the error label.
     */
    private void findMe() {
        DialogFactory.showProgressDialog(this);
        new LocationUtil(this) {
            @Override
            public void onLocationSuccess(String location, LatLng position) {
                DialogFactory.dismissProgressDialog();
                if (position == null) {
                    address.setText(getResources().getString(R.string.FIND_ME_ERROR_LABEL));
                    return;
                }
                address.setText(location);
                // Anchored near the bottom, so the pin tip marks the position.
                mMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.9f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                        .position(position));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16));
            }
        };
    }

    /**
     * LocationUtil asks for the permission but does not look again once it is granted, so this
     * does.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && mMap != null) {
            findMe();
        }
    }

    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.FIND_CAR;
    }
}
