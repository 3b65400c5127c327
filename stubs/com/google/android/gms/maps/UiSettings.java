// Stand-in for the Google Maps SDK's UiSettings (part of an SDK needing Google Play services): keeps the map's UI flags.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
