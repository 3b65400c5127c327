package ua.in.citybus.model;

import app.settings.AppSettings;
import app.settings.UiUtils;

/**
 * A route of a city; type is one of the vehicle_types array.
 */
public class Route {
    private long id;
    private String name;
    private String type;
    private int color;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The colour the user chose for this route, else the route's own.
     */
    public int getColorIndex() {
        int permanent = AppSettings.getPermanentRouteColor(id);
        return permanent >= 0 ? permanent : color;
    }

    /**
     * The drawable "ic_" + type, e.g. ic_tram.
     */
    public int getIconRes() {
        return UiUtils.getResourceId(null, "ic_" + type, "drawable");
    }

    @Override
    public String toString() {
        return name;
    }
}
