package ua.in.citybus.preferences;

import res.Id;
import res.Layout;
import res.Raw;

import Y1.b_2;
import Y1.c_2;
import Y1.e_2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;

import app.settings.AppSettings;

/**
 * Shows a map in a dialog. Confirming reports the map's current camera zoom to the listener.
 */
public class MapPickerDialog extends AppCompatDialogFragment implements e_2, View.OnClickListener {

    OnZoomSelectedListener listener;
    private c_2 map;

    @Override
    public void b(c_2 googleMap) {

        // Arguments must hold a "zoom" float. The camera target is the last saved camera position.
        Bundle args = getArguments();

        googleMap.k(a2.l_2.b(getContext(), Raw.map_style));

        map = googleMap;
        map.l(1);
        map.h().d(true);
        map.j(AppSettings.getAppThemeIndex());
        map.m(21f);
        map.n(14f);

        CameraPosition lastPosition = AppSettings.getCameraPosition();

        map.i(b_2.e((lastPosition.target), args.getFloat("zoom")));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == android.R.id.button1) {
            // If confirm is pressed before the map has arrived in b, no zoom is reported, but l()
            // still runs.
            if (listener != null && map != null) {
                listener.onZoomSelected(map.f().zoom);
            }

            l();
        } else if (v.getId() == android.R.id.button2) {
            l();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(Layout.dialog_map_picker, container, false);

        view.findViewById(android.R.id.button1).setOnClickListener(this);
        view.findViewById(android.R.id.button2).setOnClickListener(this);

        SupportMapFragment fragment = SupportMapFragment.j();
		FragmentTransaction transaction = getChildFragmentManager().m();

		fragment.i(this);
		// Keeps the map fragment instance across configuration changes instead of recreating the
		// map.
		fragment.setRetainInstance(true);

		// The map fragment goes into Id.map_container of the inflated layout, so the layout must
		// contain that container.
		transaction.b(Id.map_container, fragment).j();

        return view;
    }

    @Override
    public void onDestroy() {
        // Drops the reference so the destroyed dialog no longer holds the caller.
        listener = null;

        super.onDestroy();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must happen before the dialog's content is set, as Android rejects window features
        // requested afterwards.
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
