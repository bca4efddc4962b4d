package com.telnono.demo.standard.master.rest.data.response.trips;

import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;

/**
 * One driving event of a trip. type: "0" speeding, "1" acceleration, "2" braking, "3" night,
 * "5" cornering, "6" lane change; duration in milliseconds, date in epoch milliseconds,
 * intensity "H", "M" or other.
 */
public class Event {

    /**
     * Row kind in the events list. Not part of the JSON: rows from the server are events.
     */
    public transient AdapterTripEvents.EVENTS_LIST_TYPE listType = AdapterTripEvents.EVENTS_LIST_TYPE.EVENT;

    public String type;
    public String description;
    public String duration;
    public String date;
    public String intensity;

    public Event setListType(AdapterTripEvents.EVENTS_LIST_TYPE listType) {
        this.listType = listType;
        return this;
    }

}
