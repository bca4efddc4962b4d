package com.telnono.demo.standard.master.rest.data.request.callassistance;

public class CallAssistance {

    public double latitude;
    public double longitude;
    /**
     * Accuracy band of the position: 3 within 100 m, 2 within 5 km, 1 otherwise.
     */
    public int accuracy;

    public CallAssistance(double latitude, double longitude, int accuracyBand) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracyBand;
    }
}
