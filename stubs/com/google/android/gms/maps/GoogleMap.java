// Stand-in for the Google Maps SDK's GoogleMap (a renderer needing Google Play services): draws nothing, but keeps its camera and settings.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import org.json.JSONArray;
import org.json.JSONException;

public final class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private final UiSettings uiSettings = new UiSettings();
    private MapStyleOptions style;
    private int mapType = MAP_TYPE_NORMAL;
    private int colorScheme; // 0 light, 1 dark, 2 follow system
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), minZoom, 0f);

    GoogleMap() {
    }

    public boolean setMapStyle(MapStyleOptions style) {
        if (style == null) {
            this.style = null;
            return true;
        }
        try {
            new JSONArray(style.json);
        } catch (JSONException e) {
            return false;
        }
        this.style = style;
        return true;
    }

    /**
     * Only stores the type. This stub draws nothing, whereas the SDK renders the chosen map type.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapColorScheme(int scheme) {
        colorScheme = scheme;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public void setMinZoomPreference(float minZoomPreference) {
        minZoom = minZoomPreference;
    }

    public void moveCamera(CameraUpdate update) {
        // Clamps to the stored preferences, 2 and 21 unless set. The SDK's own zoom limits also
        // depend on location and map type.
        float zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        camera = new CameraPosition(update.target, zoom, camera.bearing);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }
}
