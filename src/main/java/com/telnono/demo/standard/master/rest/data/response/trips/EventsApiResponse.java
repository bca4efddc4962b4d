/*
 * Holds the driving events of a trip under the JSON key events.
 */
package com.telnono.demo.standard.master.rest.data.response.trips;

public class EventsApiResponse {

    public Event[] events;

}
