package ua.in.citybus.model;

import app.settings.AppSettings;

/**
 * The map's bearing, as the saved camera holds it.
 */
public class MapHeading {
    public static float currentHeading() {
        return AppSettings.getCameraPosition().bearing;
    }
}
