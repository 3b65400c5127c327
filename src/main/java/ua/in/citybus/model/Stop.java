/*
 * Holds a stop's id, name and coordinates; getLocation builds a fresh LatLng on every call, and
 * toString gives the name for list display.
 */
package ua.in.citybus.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A stop of a city.
 */
public class Stop {
    private long id;
    private String name;
    private double lat, lng;

    public long getId() {
        return id;
    }

    public LatLng getLocation() {
        return new LatLng(lat, lng);
    }

    @Override
    public String toString() {
        return name;
    }
}
