/*
 * Shows a Google map that displays either a single pin for a crash location or a trip route
 * fetched from the REST API. Each drawing method waits for the map through getMapAsync and clears
 * it before adding markers, so a crash pin and a route never appear together. loadLocations starts
 * the request, shows the loader widget set by setLoaderWidget, and hides it again on success, on
 * an empty result or on failure. A static field exposes one live instance as an Interceptable, and
 * that instance always reports list scrolling as disabled.
 */
package com.telnono.demo.standard.master.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.LocationPoint;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsLocationsApiResponse;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripLocations;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable.Interceptable;
import com.telnono.demo.standard.master.ui.custom.ProgressLoaderInfinite;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;

import java.util.Collections;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class TripMapFragment extends MapFragment implements Interceptable
{
	/**
	 * Nothing in this class changes this flag, so isListViewDisabled always returns true.
	 */
	private boolean disableListScroll = true;

	/**
	 * Shared across instances: the first constructed fragment is stored until it is destroyed, and
	 * the next one constructed after that takes its place.
	 */
	private static Interceptable interceptable;
	private View view;

	/**
	 * Stays null until setLoaderWidget is called; every show or hide step checks only this field
	 * and assumes loader was found inside it.
	 */
	private ViewGroup loaderContainer;
	private ProgressLoaderInfinite loader;

	private Bitmap pinStart;
	private Bitmap pinEnd;

	public TripMapFragment()
	{
		// Later instances leave the registration in place until its fragment is destroyed.
		if (interceptable == null)
			interceptable = this;
	}

	/**
	 * Clears the static registration only when this instance holds it, so destroying a later
	 * instance leaves the first one's registration in place.
	 */
	@Override public void onDestroy()
	{
		super.onDestroy();
		if (interceptable == this)
			interceptable = null;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = super.onCreateView(inflater, container, savedInstanceState);
		return view;
	}

	/**
	 * Call this before loadLocations for the spinner to appear; the loader is looked up by id
	 * inside the given container.
	 */
	public void setLoaderWidget(ViewGroup container)
	{
		this.loaderContainer = container;
		loader = (ProgressLoaderInfinite) this.loaderContainer.findViewById(R.id.progressLoaderWidget);
	}

	public void showCrash(final LatLng latlng)
	{
		// The one-element array lets the anonymous callback store the map, but the map is used
		// only inside that callback.
		final GoogleMap[] map = new GoogleMap[1];

		getMapAsync(new OnMapReadyCallback()
		{
			@Override public void onMapReady(GoogleMap googleMap)
			{
				map[0] = googleMap;

				if (map[0] != null)
					setUpMapCrash(map[0], latlng);
			}
		});
	}

	/**
	 * The 0.5/0.9 anchor puts the point near the bottom centre of the icon on the location; zoom
	 * 18 frames it closely.
	 */
	private void setUpMapCrash(GoogleMap map, LatLng latlng)
	{
		map.clear();

		MarkerOptions pinStartOptions = new MarkerOptions()
				.anchor(0.5f, 0.9f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
				.position(latlng);

		map.addMarker(pinStartOptions);
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 18));
	}

	@Override public boolean isListViewDisabled()
	{
		return disableListScroll;
	}

	public static Interceptable getInterceptable()
	{
		return interceptable;
	}

	/**
	 * The camera jumps to a fixed default at zoom 7 while the request runs; the route replaces
	 * that view once points arrive.
	 */
	public void loadLocations(String id)
	{
		final GoogleMap[] map = new GoogleMap[1];

		getMapAsync(new OnMapReadyCallback()
		{
			@Override public void onMapReady(GoogleMap googleMap)
			{
				map[0] = googleMap;

				if (map[0] != null)
					map[0].animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(51.572693, -0.107913), 7));
			}
		});

		// The id is written into the path template here and is also passed to getLocationPoints
		// itself.
		EndpointTripLocations service = (EndpointTripLocations) RestManager.getInstance().getUnhandledService(EndpointTripLocations.class, "GET", "/REST/Api/resources/trips/{id}/locationpoints".replace("{id}", id));
		service.getLocationPoints(id, Preferences.getVoucherId(), new BaseRequestCallback<TripsLocationsApiResponse>()
		{
			@Override public void success(TripsLocationsApiResponse rsp, Response response)
			{
				super.success(rsp, response);

				// On a missing or empty list nothing is drawn, so setUpMapRoute never receives an
				// empty array, which it would index at 0.
				if (rsp.locationpoints == null || rsp.locationpoints.size() == 0)
				{
					if (loaderContainer != null)
					{
						loaderContainer.setVisibility(View.GONE);
						loader.setVisibility(View.GONE);
					}

					return;
				}

				// Uses LocationPoint's natural ordering, which decides which points become the
				// start and end markers.
				Collections.sort(rsp.locationpoints);

				final LatLng[] points = new LatLng[rsp.locationpoints.size()];

				for (int i = 0; i != rsp.locationpoints.size(); i++)
				{
					LocationPoint lp = rsp.locationpoints.get(i);
					// Coordinates arrive as strings; Double.valueOf throws NumberFormatException
					// on a value that is not numeric.
					LatLng locsLatLng = new LatLng(Double.valueOf(lp.latitude), Double.valueOf(lp.longitude));

					points[i] = locsLatLng;
				}

				drawRoute(points);

				if (loaderContainer != null)
				{
					loaderContainer.setVisibility(View.GONE);
					loader.setVisibility(View.GONE);
				}
			}

			@Override public void failure(RetrofitError error)
			{
				super.failure(error);

				if (loaderContainer != null)
				{
					loaderContainer.setVisibility(View.GONE);
					loader.setVisibility(View.GONE);
				}
			}
		});

		// Runs right after the request is started, so the loader shows until one of the callbacks
		// above hides it.
		if (loaderContainer != null)
		{
			loaderContainer.setVisibility(View.VISIBLE);
			loader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Callers must pass at least one point, because setUpMapRoute reads points[0] and the last
	 * element.
	 */
	public void drawRoute(final LatLng[] points)
	{
		final GoogleMap[] map = new GoogleMap[1];

		getMapAsync(new OnMapReadyCallback()
		{
			@Override public void onMapReady(GoogleMap googleMap)
			{
				map[0] = googleMap;

				if (map[0] != null)
					setUpMapRoute(map[0], points);
			}
		});
	}

	/**
	 * With a single point, both markers sit on the same spot and the bounds shrink to that one
	 * position.
	 */
	private void setUpMapRoute(GoogleMap map, LatLng[] points)
	{
		map.clear();

		// route
		MarkerOptions startOp = new MarkerOptions()
				.anchor(0.5f, 0.9f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
				.position(new LatLng(points[0].latitude, points[0].longitude));

		map.addMarker(startOp);

		MarkerOptions endOp = new MarkerOptions()
				.anchor(0.5f, 0.9f)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
				.position(new LatLng(points[points.length - 1].latitude, points[points.length - 1].longitude));

		map.addMarker(endOp);

		PolylineOptions po = new PolylineOptions();
		po.add(points);

		// For example, points (51.5, -0.1) and (52.0, 0.2) give bounds from south-west (51.5,
		// -0.1) to north-east (52.0, 0.2), and the camera fits them with 100 pixels of padding.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng point : points)
		{
			builder.include(point);
		}

		map.addPolyline(po);
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
	}

	/**
	 * Only writes a trace line to standard output.
	 */
	public void cancel()
	{
		System.out.println("TripMapFragment.cancel()");
	}
}
