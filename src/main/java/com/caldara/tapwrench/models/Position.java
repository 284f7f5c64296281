/*
 * An immutable latitude and longitude pair, used for the map center in AppConfig and for each map
 * location's place.
 */
package com.caldara.tapwrench.models;

public class Position {

    private final double latitude;
    private final double longitude;

    public Position(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
