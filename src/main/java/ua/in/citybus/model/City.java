/*
 * Carries one city's entry: where the map opens (latitude, longitude, zoom), the default route ids
 * as one string, a stop id, a data version, and the city's stops and routes. No constructor or
 * setter assigns the fields, so they keep Java defaults unless something fills them by reflection,
 * as a JSON mapper does.
 */
package ua.in.citybus.model;

import java.util.List;

/**
 * A city of res/raw/cities.json with its map defaults, stops and routes.
 */
public class City {
    private long id;
    private String name;
    private float latitude, longitude, zoom;
    private String defaultRouteIds;
    private long stopId;
    private long dbVersion;
    private List<Stop> stops;
    private List<Route> routes;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getZoom() {
        return zoom;
    }

    public String getDefaultRouteIds() {
        return defaultRouteIds;
    }

    /**
     * The stop the tutorial points at.
     */
    public long getStopId() {
        return stopId;
    }

    public long getDbVersion() {
        return dbVersion;
    }

    public List<Stop> getStops() {
        return stops;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    @Override
    public String toString() {
        return name;
    }
}
