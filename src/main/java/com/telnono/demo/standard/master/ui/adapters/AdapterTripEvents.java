/*
 * Shows trip events in a ListView with two kinds of row, chosen by each Event's listType: an EMPTY
 * placeholder and an EVENT row. The EVENT row shows the event's name, value, duration and local
 * time, plus a colored severity dot. getViewTypeCount and getItemViewType report the two kinds, so
 * the list only hands back a recycled row of the same kind. That lets getView rely on the holder
 * fields filled for that kind. Event labels are read from resources once, in the constructor.
 * Times are shifted by timeZone milliseconds, which is one hour unless setTimeZone is called.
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
import com.telnono.demo.standard.master.rest.data.response.trips.Event;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for the list of trip events.
 */
public class AdapterTripEvents extends BaseAdapter {

	/**
	 * The ordinals serve as the view type ids, EMPTY 0 and EVENT 1. Adding a constant raises
	 * getViewTypeCount.
	 */
	public enum EVENTS_LIST_TYPE {
		EMPTY,
		EVENT
	}

	private Context context;
	private List<Event> events;
	private LayoutInflater inflater;
	private DateTimeFormatter formatter;
	private String braking;
	private String speeding;
	private String acc;
	private String night;
	private String qlc;
	private String cornering;
	/**
	 * An offset of 3600000 ms, one hour. It is cast to int when applied, so it must fit in an int.
	 */
	private long timeZone = 3600000l;


	public AdapterTripEvents(Context context, List<Event> events) {
		this.context = context;
		this.events = events;
		inflater = LayoutInflater.from(context);
		formatter = DateTimeFormat.forPattern("HH:mm");

		braking = context.getResources().getString(R.string.TRIP_EVENT_BRAKING);
		acc = context.getResources().getString(R.string.TRIP_EVENT_ACCELERATION);
		qlc = context.getResources().getString(R.string.TRIP_EVENT_CHANGES);
		cornering = context.getResources().getString(R.string.TRIP_EVENT_CORNERING);
		night = context.getResources().getString(R.string.TRIP_EVENT_NIGHT);
		speeding = context.getResources().getString(R.string.TRIP_EVENT_SPEEDING);
	}


	/**
	 * Only rows bound after this call use the new offset. Rows already on screen change only once
	 * they are rebound.
	 */
	public void setTimeZone(long timeZone) {
		this.timeZone = timeZone;
	}


	@Override
	public int getCount() {
		if (events == null) {
			return 0;
		}
		return events.size();
	}


	@Override
	public Event getItem(int position) {
		if (events == null) {
			return null;
		}
		return events.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public int getViewTypeCount() {
		return EVENTS_LIST_TYPE.values().length;
	}


	@Override
	public int getItemViewType(int position) {
		// Reads listType directly, so every event needs a non-null listType.
		return (events.get(position)).listType.ordinal();
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Event event = events.get(position);
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// The holder fields filled depend on the kind. An EMPTY holder sets only empty, and an
			// EVENT holder sets everything except empty.
			switch (event.listType) {
			case EVENT:
				convertView = inflater.inflate(R.layout.list_item_events, parent, false);
				vh.divider = convertView.findViewById(R.id.viewEventDivider);
				vh.lowerLine = convertView.findViewById(R.id.viewEventLowerLine);
				vh.upperLine = convertView.findViewById(R.id.viewEventUpperLine);
				vh.event = (TextView)convertView.findViewById(R.id.textViewEventName);
				vh.eventDuration = (TextView)convertView.findViewById(R.id.textViewEventDuration);
				vh.eventSeverity = (ImageView)convertView.findViewById(R.id.imageViewEventGrade);
				vh.eventTime = (TextView)convertView.findViewById(R.id.textViewEventTime);
				vh.eventValue = (TextView)convertView.findViewById(R.id.textViewEventValue);
				break;
			case EMPTY:
				convertView = inflater.inflate(R.layout.list_item_events_empty, parent, false);
				vh.empty = (TextView)convertView.findViewById(R.id.textViewEventsEmpty);
				break;
			default:
				break;
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}

		// EMPTY rows need no binding beyond the text in their own layout.
		switch (event.listType) {
		case EVENT:
			if (event != null) {
				// Type codes map as follows: "0" speeding, "1" acceleration, "2" braking, "3"
				// night, "5" cornering and "6" changes. Any other code, including "4", shows "n/a"
				// with a blank value.
				if(event.type.equals("0"))
				{
					vh.event.setText(speeding);
					// Keeps the text after "=", including the space after it. For "speed = 95",
					// indexOf gives 6 and substring(7) gives " 95". When "= " is missing, indexOf
					// returns -1 and the whole description is kept.
					vh.eventValue.setText(event.description.substring(event.description.indexOf("= ") + 1));
				}
				else if(event.type.equals("1"))
				{
					vh.event.setText(acc);
					try {
						vh.eventValue.setText(event.description);
					} catch (Exception ex) {
						vh.eventValue.setText("");
					}
				}
				else if(event.type.equals("2"))
				{
					vh.event.setText(braking);
					vh.eventValue.setText(event.description);
				}
				else if(event.type.equals("3"))
				{
					vh.event.setText(night);
					try {
						// Same extraction as for speeding, with " mG" added. If it throws, for
						// example on a null description, the value is left blank.
						vh.eventValue.setText(event.description.substring(event.description.indexOf("= ") + 1) + " mG");
					} catch (Exception ex) {
						vh.eventValue.setText("");
					}
				}else if(event.type.equals("5"))
				{
					vh.event.setText(cornering);
					try {
						vh.eventValue.setText(event.description.substring(event.description.indexOf("= ") + 1) + " mG");
					} catch (Exception ex) {
						vh.eventValue.setText("");
					}
				}else if(event.type.equals("6"))
				{
					vh.event.setText(qlc);
					try {
						vh.eventValue.setText(event.description.substring(event.description.indexOf("= ") + 1) + " mG");
					} catch (Exception ex) {
						vh.eventValue.setText("");
					}
				}
				else
				{
					vh.event.setText("n/a");
					vh.eventValue.setText("");
				}


				// duration is parsed as milliseconds and divided as integers, so 2500 shows "2 s".
				vh.eventDuration.setText(String.valueOf(Integer.valueOf(event.duration)/1000)+" s");
				// event.date is parsed as epoch milliseconds in UTC, then moved by the offset
				// before being printed as HH:mm.
				DateTime eventDate = new DateTime(Long.valueOf(event.date), DateTimeZone.UTC).plusMillis((int) timeZone);
				vh.eventTime.setText(formatter.print(eventDate));
				// Intensity "H" gives a red dot, "M" a yellow one, and any other value a green
				// one.
				vh.eventSeverity.setImageResource(event.intensity.equals("H")
						? R.drawable.trips_circle_red
						: event.intensity.equals("M")
						? R.drawable.trips_circle_yellow
						: R.drawable.trips_circle_green);

				// The first-row and last-row checks use positions in the whole list, so EMPTY rows
				// count as well.
				if (position == 0) {
					vh.upperLine.setVisibility(View.INVISIBLE);
				} else {
					vh.upperLine.setVisibility(View.VISIBLE);
				}
				if (position == events.size() - 1) {
					vh.lowerLine.setVisibility(View.INVISIBLE);
					vh.divider.setVisibility(View.INVISIBLE);
				} else {
					vh.lowerLine.setVisibility(View.VISIBLE);
					vh.divider.setVisibility(View.VISIBLE);
				}
			}
			break;
		case EMPTY:
			break;
		default:
			break;
		}

		return convertView;
	}


	private class ViewHolder {
		TextView empty;
		TextView event;
		TextView eventDuration;
		ImageView eventSeverity;
		TextView eventTime;
		TextView eventValue;
		View lowerLine;
		View upperLine;
		View divider;
	}
}
