// Stand-in for the Google Maps SDK's OnMapReadyCallback (part of an SDK needing Google Play services): told when a GoogleMap is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
