/*
 * Feeds a ListView with one row per Crash, built from list_item_crashes, and keeps each row's
 * child views in a ViewHolder set as the row's tag so that recycled rows skip the lookups.
 * getCount and getItem treat a null list as empty, but getView reads the list directly, so it
 * relies on being asked only for positions below getCount. Each row shows a numbered title, the
 * peak acceleration in G and the crash time. The connector lines are hidden above the first row
 * and below the last, so the timeline is closed at both ends.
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
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.crashes.Crash;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for the list of crashes.
 */
public class AdapterCrashes extends BaseAdapter {

	private Context context;
	private List<Crash> crashes;
	private LayoutInflater inflater;
	private DateTimeFormatter formatter;
	/**
	 * This default is replaced in the constructor by the CRASH_PIN string resource.
	 */
	private String crashTitle = "Crash";
	/**
	 * Read once, when the adapter is created, from the language saved in Preferences. A later
	 * language change affects the dates only in a new adapter.
	 */
	private Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
	/**
	 * The pattern always gives two decimals and at least one integer digit, so 0.5 prints as
	 * "0.50".
	 */
	NumberFormat numberFormatter = new DecimalFormat("#0.00");


	public AdapterCrashes(Context context, List<Crash> crashes) {
		this.context = context;
		this.crashes = crashes;
		inflater = LayoutInflater.from(context);
		crashTitle = context.getResources()
				.getString(R.string.CRASH_PIN);
		formatter = DateTimeFormat.forPattern("dd MM yyyy HH:mm");
	}


	@Override
	public int getCount() {
		if (crashes == null) {
			return 0;
		}
		return crashes.size();
	}


	@Override
	public Crash getItem(int position) {
		if (crashes == null) {
			return null;
		}
		return crashes.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Crash crash = crashes.get(position);
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_crashes, parent, false);
			vh = new ViewHolder();
			vh.divider = convertView.findViewById(R.id.viewCrashDivider);
			vh.lowerLine = convertView.findViewById(R.id.viewCrashLowerLine);
			vh.crashIntensity = (TextView)convertView.findViewById(R.id.textViewCrashDistance);
			vh.crashDuration = (TextView)convertView.findViewById(R.id.textViewCrashDuration);
			vh.crashName = (TextView)convertView.findViewById(R.id.textViewCrashName);
			vh.crashRate = (ImageView)convertView.findViewById(R.id.imageViewCrashGrade);
			vh.upperLine = convertView.findViewById(R.id.viewCrashUpperLine);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}

		if (crash != null) {
			// Positions 0 to 8 are padded to two digits and later ones are not. Position 0 shows
			// "01", position 8 shows "09" and position 9 shows "10".
			vh.crashName.setText(crashTitle + " " + (position<9?"0"+(position+1):String.valueOf(position+1)));
			// maxAcceleration is divided by 1000 before formatting, so a value of 1500 is shown as
			// "1.50 G".
			vh.crashIntensity.setText(numberFormatter.format(new Double(crash.maxAcceleration)/1000)+" G");
			// crash.date is parsed as epoch milliseconds and read in UTC.
			DateTime crashDate = new DateTime(Long.valueOf(crash.date), DateTimeZone.UTC);
			// The printed time is two hours after the UTC time. The month is printed as a short
			// name in the language chosen in Preferences.
			vh.crashDuration.setText(crashDate.plusHours(1).plusHours(1).toString("dd MMM yyyy HH:mm", locale));

			// The first row hides its upper line. The last row hides its lower line and its
			// divider. Each branch also sets the opposite state, because a recycled row may still
			// carry the visibility from its earlier position.
			if (position == 0) {
				vh.upperLine.setVisibility(View.INVISIBLE);
			} else {
				vh.upperLine.setVisibility(View.VISIBLE);
			}
			if (position == crashes.size() - 1) {
				vh.lowerLine.setVisibility(View.INVISIBLE);
				vh.divider.setVisibility(View.INVISIBLE);
			} else {
				vh.lowerLine.setVisibility(View.VISIBLE);
				vh.divider.setVisibility(View.VISIBLE);
			}
		}


		return convertView;
	}


	/**
	 * Caches the row's views, so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		TextView crashName;
		TextView crashDuration;
		TextView crashIntensity;
		ImageView crashRate;
		View lowerLine;
		View upperLine;
		View divider;
	}
}
