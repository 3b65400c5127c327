/*
 * Shows a map in a title-less dialog so the user can pick a zoom level. onCreateView wires the
 * confirm and cancel buttons and adds a map fragment that delivers its map asynchronously to
 * onMapReady. onMapReady styles the map, limits zoom to 14 through 21 and centers it on the saved
 * camera target at the "zoom" argument. Confirm reports the camera's current zoom to the listener
 * and dismisses; cancel only dismisses. Callers must supply arguments holding a "zoom" float.
 */
package ua.in.citybus.preferences;

import ua.in.citybus.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.MapStyleOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import app.settings.AppSettings;

public class MapPickerDialog extends AppCompatDialogFragment implements OnMapReadyCallback, View.OnClickListener {

    OnZoomSelectedListener listener;
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Must not be null, because the "zoom" float is read from it below.
        Bundle args = getArguments();

        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.map_style));

        map = googleMap;
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.setMapColorScheme(AppSettings.getAppThemeIndex());
        // These limits also bind the initial moveCamera, so a "zoom" argument of 10 opens at 14,
        // and the reported zoom stays within 14 to 21.
        map.setMaxZoomPreference(21f);
        map.setMinZoomPreference(14f);

        CameraPosition lastPosition = AppSettings.getCameraPosition();

        // Only the saved target is reused; the saved zoom is replaced by the argument.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(lastPosition.target, args.getFloat("zoom")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            // If confirm is pressed before the map has arrived in onMapReady, no zoom is reported, but dismiss()
            // still runs.
            if (listener != null && map != null) {
                listener.onZoomSelected(map.getCameraPosition().zoom);
            }

            dismiss();
        } else if (v.getId() == android.R.id.button2) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_map_picker, container, false);

        view.findViewById(android.R.id.button1).setOnClickListener(this);
        view.findViewById(android.R.id.button2).setOnClickListener(this);

        SupportMapFragment fragment = SupportMapFragment.newInstance();
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		// Registered before the commit; the callback comes later, once the fragment's map exists.
		fragment.getMapAsync(this);
		fragment.setRetainInstance(true);

		// The map fragment goes into R.id.map_container of the inflated layout, so the layout must
		// contain that container.
		transaction.add(R.id.map_container, fragment).commit();

        return view;
    }

    @Override
    public void onDestroy() {
        // Dropped so the destroyed dialog keeps no reference to its caller.
        listener = null;

        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run here, before the dialog's content is set, or the window feature can no longer
        // be requested.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setListener(OnZoomSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnZoomSelectedListener {
        void onZoomSelected(float zoom);
    }
}
