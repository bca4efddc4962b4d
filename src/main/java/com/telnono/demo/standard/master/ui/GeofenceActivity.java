/*
 * Lets the user view, place, resize, enable and save a single circular target area on a map,
 * backed by a REST resource of points of interest. On creation it fetches the stored area for the
 * current voucher and sets the switch, radius and centre from the first entry. Map taps, the
 * radius slider and the switch all go through onMapClick, which owns the one marker and circle on
 * the map. The save button compares the switch with initialStatus to decide whether to create the
 * area or remove it.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kyleduo.switchbutton.SwitchButton;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.pois.Poi;
import com.telnono.demo.standard.master.rest.data.response.pois.PoiBody;
import com.telnono.demo.standard.master.rest.data.response.pois.Pois;
import com.telnono.demo.standard.master.rest.data.response.pois.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointPois;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.dialogutil.DialogConfirmation;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.ConversionUtil;
import com.telnono.demo.standard.master.util.DateUtil;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class GeofenceActivity extends BaseActivity implements OnCheckChosenSideMenuItem, SeekBar.OnSeekBarChangeListener, GoogleMap.OnMapClickListener {

	private TextView appVersion, androidVersion, sdkVersion, deviceName, model, radiusInfo, save;
	private SwitchButton geofenceSwitch;
	private SeekBar radiusSeekBar;
	private Marker carMarker, markerCenter;
	private LatLng center;
	private Circle circle;
	/**
	 * Radius in meters as loaded from the server; used as the circle's starting radius before
	 * radiusKm overrides it.
	 */
	private int radius = 2;
	private MapFragment mapFragment;
	private GoogleMap mMap;
	private Poi poi;
	private ValueAnimator animatorSwitch;
	/**
	 * Whether the server currently holds an active area; it selects the delete branch on save and
	 * is set after a successful create.
	 */
	private boolean initialStatus = false;
	private boolean checked = true;
    /**
     * True only between a successful load and the first switch-on, so that switch-on takes its
     * centre from the loaded point.
     */
    private boolean isInit;

    public static final double metersInKilometer = 1e3;
    public static final double milesInMeter = 0.000621371192;
    /**
     * Radius in whole kilometers shown on the slider and label; circle radii are this times
     * metersInKilometer.
     */
    int radiusKm ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geofence);
		DateUtil.addActivity(this);
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Requests the map asynchronously if it has not been instantiated yet, so that {@link #setUpMap()} is called
	 * once {@link #mMap} is available.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					mMap = googleMap;
					if (mMap != null) {
						setUpMap();
					}
				}
			});
		}
	}

	/**
	 * Configures the map UI and registers the click listener.
	 * <p>
	 * This should only be called when we are sure that {@link #mMap} is not null.
	 */
	private void setUpMap() {
		// Hide the zoom controls.
		mMap.getUiSettings().setZoomControlsEnabled(false);
		// Direction is fixed to north
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		mMap.getUiSettings().setTiltGesturesEnabled(false);

		mMap.setOnMapClickListener(this);
		// An area that loaded before the map was ready is drawn now; the slider keeps its state.
		if (center != null) {
			boolean sliderEnabled = radiusSeekBar.isEnabled();
			onMapClick(center);
			radiusSeekBar.setEnabled(sliderEnabled);
		}
	}
	@Override
	protected ActivityHeader initViews() {

		getSlidingMenu().setSlidingEnabled(false);

		deviceName = (TextView) findViewById(R.id.textViewAboutAppDeviceName);
		model = (TextView) findViewById(R.id.textViewAboutAppModel);
		appVersion = (TextView) findViewById(R.id.textViewAboutAppVersion);
		androidVersion = (TextView) findViewById(R.id.textViewAboutAppAndroidVersion);
		sdkVersion = (TextView) findViewById(R.id.textViewAboutAppSDKVersion);
		radiusSeekBar = (SeekBar) findViewById(R.id.seekBarGeofenceRadius);
		radiusSeekBar.setOnSeekBarChangeListener(this);
		radiusInfo = (TextView) findViewById(R.id.textViewGeofenceRadius);
		geofenceSwitch = (SwitchButton) findViewById(R.id.switchGeofence);
        radiusKm = 50;
        isInit = false;
        return new ActivityHeader(false, getResources().getString(R.string.TARGET_AREA), "", "");
	}

	@Override
	protected void onRightOptionMenuClick() {

		// The switch is on but no area has been placed, so there is nothing to save; only a notice
		// is shown.
		if((geofenceSwitch.isChecked() && markerCenter == null)){
            new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
                    getResources().getString(R.string.ERROR_OK), null, null,
                    DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
                @Override
                public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
                }
            };
        }
		else if(geofenceSwitch.isChecked() && initialStatus){
			createPoi();
		}else if(initialStatus && !geofenceSwitch.isChecked()){
			deletePoi();
			resetAllViewElements();
		}
		else{
			createPoi();
		}
	}

	/**
	 * Dims and disables the slider and removes the circle and marker, nulling both so the next
	 * onMapClick creates fresh ones.
	 */
	private void resetAllViewElements() {
		radiusSeekBar.setAlpha(0.1f);
		radiusSeekBar.setEnabled(false);
		if(circle!=null){
			circle.remove();
			circle = null;
		}
		if(markerCenter!=null){
			markerCenter.remove();
			markerCenter=null;
		}
	}
	
	private void initData() {

		// Without a connection nothing is fetched, the save button is not set and the switch
		// listener is never attached.
		if (!isConnectedToInternet()) {
			showConnectivityErrorMessage("no_conn");
			return;
		}
		super.updateRightMenu(getResources().getString(R.string.BUTTON_SAVE));

		DialogFactory.showProgressDialog(GeofenceActivity.this);
		// Fetches the stored areas for the current voucher; only the first entry is used.
		RestManager.getInstance().getUnhandledService(EndpointPois.class, "GET", "/REST/Api/resources/pois").getPois(Preferences.getVoucherId(), new BaseRequestCallback<Pois>() {
			
			@Override
			public void success(Pois pois, Response response) {
				super.success(pois, response);
				DialogFactory.dismissProgressDialog();
				// Any exception while reading the first entry, such as an empty array, falls back
				// to a 1000 m radius, the switch off and a fixed default centre.
				try {
					poi = pois.pois[0];
                    isInit = true;
					// The stored radius is converted to whole meters.
					radius = Double.valueOf(pois.pois[0].radius).intValue();
                    // Meters to whole kilometers by truncation: 2500 gives 2.5, cast to 2.
                    radiusKm = (int) ((float) radius / metersInKilometer);
					// A status of "1" means the area is active; setting the switch fires the
					// listener below only if that changes the switch state.
					checked = pois.pois[0].status.equals("1");
					initialStatus = checked;
					geofenceSwitch.setChecked(checked);
				} catch (Exception e) {
					radius = 1000;

                    radiusSeekBar.setProgress(1);

					checked = false;
					
					geofenceSwitch.setChecked(checked);
					
					center = new LatLng(41.908886, 12.591521);
					// If the map is not ready yet, setUpMap draws this centre later.
					if (mMap != null) onMapClick(center);

				}
				 
			}

			@Override
			public void failure(RetrofitError e) {
				super.failure(e);
				resetAllViewElements();
				DialogFactory.dismissProgressDialog();
			}
		});
				
		geofenceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    // The first switch-on after a load takes its centre from the loaded point;
                    // later ones keep the last tapped centre.
                    if (isInit) {
                        center = new LatLng(Double.valueOf(poi.latitude), Double.valueOf(poi.longitude));
                    }
                    if (center != null) {
                        if(mMap != null){
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
                            // onMapClick enables the slider, but the lines below disable it again,
                            // so the slider stays locked until the user taps the map.
                            onMapClick(center);
                        }
					}
                    // A programmatic change reports fromUser as false, so onProgressChanged does
                    // nothing here.
                    radiusSeekBar.setProgress(radiusKm);

                        radiusSeekBar.setAlpha(1);
                    radiusSeekBar.setEnabled(false);
					radiusInfo.setText(String.valueOf(radiusKm));
                    isInit = false;
				}else{
					resetAllViewElements();
				}
					
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	private void deletePoi() {
			
			DialogFactory.showProgressDialog(GeofenceActivity.this);
			// Removal is sent as a create request for the same voucher and description with a
			// radius of zero.
			PoiBody body = new PoiBody();
            body.voucher = new Voucher(Preferences.getVoucherId());
			body.poi = new Poi();
			// The description is the voucher id with "_geo" appended, so a voucher id of 42 gives
			// "42_geo".
			body.poi.description = body.voucher.voucherId+"_geo";
			body.poi.latitude = center.latitude;
			body.poi.longitude = center.longitude;
			body.poi.radius = 0;

			RestManager.getInstance().getErrorHandledService(EndpointPois.class, "PUT", "/REST/Api/resources/pois").createNewPoi(body, new BaseRequestCallback<Pois>() {
				
				@Override
				public void success(Pois pois, Response response) {
					super.success(pois, response);
					DialogFactory.dismissProgressDialog();
					// Update camera view
					if (mMap != null){
						// After removal the camera goes back to a fixed default position at zoom
						// 8.
						mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(41.901192, 12.502012), 8));
						
					}
					if (markerCenter != null) {
						markerCenter.remove();
						markerCenter = null;						
				    }
					if (circle != null) {
						circle.remove();
						circle = null;
					}
				}
				
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					DialogFactory.dismissProgressDialog();
					
				}
			});
			
			
	}
	
	private void createPoi() {
		// Without a tapped or loaded centre there is nothing to send, so the notice is shown and
		// the map is cleared.
		if (center != null) {
			
			DialogFactory.showProgressDialog(GeofenceActivity.this);
			PoiBody body = new PoiBody();
			body.voucher = new Voucher(Preferences.getVoucherId());
			body.poi = new Poi();
			body.poi.description = body.voucher.voucherId+"_geo";
			body.poi.latitude = center.latitude;
			body.poi.longitude = center.longitude;
			// Slider kilometers to meters: a progress of 5 sends 5000.
			body.poi.radius = (int) (radiusSeekBar.getProgress() * metersInKilometer);
			Log.i("RADIUS","RADIUS prima della chiamata => "+body.poi.radius);

			RestManager.getInstance().getErrorHandledService(EndpointPois.class, "PUT", "/REST/Api/resources/pois").createNewPoi(body, new BaseRequestCallback<Pois>() {
				
				@Override
				public void success(Pois pois, Response response) {
					super.success(pois, response);
					DialogFactory.dismissProgressDialog();
					// The area is stored now, so switching off and saving removes it.
					initialStatus = true;
					
					new DialogConfirmation(GeofenceActivity.this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.GEOFENCE_SUCCESS_MESSAGE),
							getResources().getString(R.string.ERROR_OK), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {

						@Override
						public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
						}
					};
				}
				
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					DialogFactory.dismissProgressDialog();
					
				}
			});
		} else {
			new DialogConfirmation(this, getResources().getString(R.string.APP_NAME), getResources().getString(R.string.ERROR_GEOFENCE_TOUCH_MAP),
					getResources().getString(R.string.ERROR_OK), null, null, DialogConfirmation.ALERT_DIALOG_TYPE.ALERT_DIALOG_TYPE_GENERAL_OK) {
				@Override
				public void handleClick(ALERT_DIALOG_BUTTON_TYPE buttonType) {
				}
			};
			resetAllViewElements();
		}
	}

	private void updatePoi() {
	
			DialogFactory.showProgressDialog(GeofenceActivity.this);
			PoiBody body = new PoiBody();
			body.voucher = new Voucher(Preferences.getVoucherId());
			body.poi = new Poi();
			body.poi.description = poi.description;
			
			body.poi.latitude = center.latitude;
			body.poi.longitude = center.longitude;
			body.poi.radius = radius;

			// The point id from the loaded entry is placed into the path and passed to the call;
			// the loaded description and meter radius are sent back, so a loaded point and a
			// centre must both exist.
			RestManager.getInstance().getErrorHandledService(EndpointPois.class, "PUT", "/REST/Api/resources/pois/{id}".replace("{id}", poi.poiId)).updatePoi(poi.poiId, body, new BaseRequestCallback<Pois>() {
				
				@Override
				public void success(Pois pois, Response response) {
					super.success(pois, response);
					DialogFactory.dismissProgressDialog();
				}
				
				@Override
				public void failure(RetrofitError error) {
					super.failure(error);
					DialogFactory.dismissProgressDialog();
					
				}
			});
		
	}

	@Override
	public SideMenuViewModelImp getThisScreenSideMenuItemType() {
		return SideMenuViewModelImp.TARGET_AREA;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only user drags are handled; setProgress calls made here report fromUser as false and so
        // do not recurse.
        if (fromUser) {
            // Progress 0 or 1 snaps to 2, giving a 2 km minimum; radiusKm and the label keep their
            // previous values.
            if (progress == 0 || progress == 1) {
                seekBar.setProgress(2);
            } else {
                if (circle != null) {
                    // A progress of 7 sets the circle to 7000 m and radiusKm to 7.
                    circle.setRadius((progress)*metersInKilometer);
                    radiusKm = progress;
                    if (mMap != null) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
                } else {
                    // No area exists yet, so the slider snaps to 2 km and an area is drawn at a
                    // fixed default position.
                    seekBar.setProgress(2);
                    radiusKm = 2;
                    if (mMap != null) onMapClick(new LatLng(41.901192, 12.502012));
                }
                radiusInfo.setText(String.valueOf(progress));
            }
        }
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onMapClick(LatLng position) {
		// A null position only moves the camera to the fixed default position and draws nothing.
		if(position != null){
			if (!radiusSeekBar.isEnabled()) {
				radiusSeekBar.setAlpha(1);
				radiusSeekBar.setEnabled(true);
			}
			// If either the marker or the circle is missing, both are created anew at the tapped
			// position.
			if (circle == null || markerCenter == null) {
			center = position;
			markerCenter = mMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_target)).position(center));
			// The circle starts at the meter radius, then the next line overrides it from
			// radiusKm: radiusKm 2 gives 2000 m.
			circle = mMap.addCircle(new CircleOptions().center(center).fillColor(getResources().getColor(R.color.geofancing_radius_transparency)).radius(radius)
					.strokeColor(getResources().getColor(R.color.geofancing_radius_transparency)).strokeWidth(ConversionUtil.convertDpToPixel(2, this)));
			circle.setRadius(radiusKm*metersInKilometer);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 8));
			}else{
				// With an area already drawn, the marker and circle are moved instead of
				// recreated, and only the camera centre changes, not the zoom.
				center = position;
				circle.setCenter(center);
				circle.setRadius(radiusKm*metersInKilometer);
				markerCenter.setPosition(center);
				mMap.animateCamera(CameraUpdateFactory.newLatLng(center));
				// Turning the switch on here fires its listener, which calls onMapClick again with
				// this centre and then disables the slider.
				if(!geofenceSwitch.isChecked()){
					geofenceSwitch.setChecked(true);
				}
			}
		}else{
			LatLng latLng = new LatLng(41.901192, 12.502012);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 8));
		}
	
	}
}
