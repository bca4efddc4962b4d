/*
 * Lists trips in a ListView, one row per Trip, with the views cached in a ViewHolder tag. Each row
 * shows a numbered title, the distance in whole km and the start-end time span. The span is
 * shifted by the trip's own time zone offset rather than an adapter-wide one. As with the other
 * timeline lists, the connector lines are hidden above the first row and below the last.
 */
package com.telnono.demo.standard.master.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for the list of trips.
 */
public class AdapterTrips extends BaseAdapter {

	private Context context;
	private List<Trip> trips;
	private LayoutInflater inflater;
	private DateTimeFormatter formatter;
	private String tripTitle;


	public AdapterTrips(Context context, List<Trip> trips) {
		this.context = context;
		this.trips = trips;
		inflater = LayoutInflater.from(context);
		// Prints only hours and minutes, so a trip that crosses midnight shows no date change.
		formatter = DateTimeFormat.forPattern("HH:mm");
		tripTitle = context.getResources().getString(R.string.TRIPS_TRIP);
	}


	@Override
	public int getCount() {
		if (trips == null) {
			return 0;
		}
		return trips.size();
	}


	@Override
	public Trip getItem(int position) {
		if (trips == null) {
			return null;
		}
		return trips.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Trip trip = trips.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_trips, parent, false);
			vh = new ViewHolder();
			vh.divider = convertView.findViewById(R.id.viewTripDivider);
			vh.lowerLine = convertView.findViewById(R.id.viewTripLowerLine);
			vh.tripDistance = (TextView)convertView.findViewById(R.id.textViewTripDistance);
			vh.tripDuration = (TextView)convertView.findViewById(R.id.textViewTripDuration);
			vh.tripName = (TextView)convertView.findViewById(R.id.textViewTripName);
			vh.tripRate = (ImageView)convertView.findViewById(R.id.imageViewTripGrade);
			vh.upperLine = convertView.findViewById(R.id.viewTripUpperLine);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}

		if (trip != null) {
			// The number is position+1 without padding, so position 0 gives the title followed by
			// " 1".
			vh.tripName.setText(tripTitle+" "+String.valueOf(position+1));
			// totalDistance is divided by 1000 and rounded, so 1499 gives 1 and 1500 gives 2.
			long km = Math.round(new Double(trip.totalDistance) / 1000);
			// Any value that rounds to 0, meaning below 500, is shown as 1 km, so no trip is shown
			// as 0 km.
			if (km == 0) {
				km = 1;
			}
			vh.tripDistance.setText(
					String.valueOf(km) + " km");
			// trip.timeZone is parsed as a millisecond offset and added to both the start and the
			// end. "7200000" moves both of them two hours forward.
			long timeZoneOffset = Long.valueOf(trip.timeZone);
			DateTime utcDate = new DateTime(Long.valueOf(trip.fromDate), DateTimeZone.UTC);
			DateTime tripStartDate = utcDate.plusMillis((int)timeZoneOffset);
			utcDate = new DateTime(Long.valueOf(trip.toDate), DateTimeZone.UTC);
			DateTime tripEndDate = utcDate.plusMillis((int) timeZoneOffset);

			vh.tripDuration.setText(formatter.print(tripStartDate)  + " - " + formatter.print(tripEndDate));

			// maxSpeed must parse as an integer, or the bind throws. Every row gets the same
			// slider_thumb image.
			int maxSpeed = Integer.valueOf(trip.maxSpeed);
			vh.tripRate.setImageResource(R.drawable.slider_thumb);

			// Each branch sets both states, because a recycled row may still carry the visibility
			// from another position.
			if (position == 0) {
				vh.upperLine.setVisibility(View.INVISIBLE);
			} else {
				vh.upperLine.setVisibility(View.VISIBLE);
			}
			if (position == trips.size() - 1) {
				vh.lowerLine.setVisibility(View.INVISIBLE);
				vh.divider.setVisibility(View.INVISIBLE);
			} else {
				vh.lowerLine.setVisibility(View.VISIBLE);
				vh.divider.setVisibility(View.VISIBLE);
			}
		}


		return convertView;
	}


	private class ViewHolder {
		TextView tripName;
		TextView tripDistance;
		TextView tripDuration;
		ImageView tripRate;
		View lowerLine;
		View upperLine;
		View divider;
	}
}
