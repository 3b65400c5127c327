/*
 * Shows the city's stops as a single-choice list and can check and scroll to the stop closest to a
 * map location.
 */
package stops;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import ua.in.citybus.model.Stop;

/**
 * The list of the city's stops; one can be selected.
 */
public class StopsView extends ListView {
    private List<Stop> stops = new ArrayList<>();

    public StopsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    public void setStops(List<Stop> stops) {
        // Kept for focusOn, which indexes it with the same positions as the adapter.
        this.stops = stops;
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice, stops));
    }

    /**
     * Selects the stop nearest to the location and scrolls to it.
     */
    public void focusOn(LatLng location) {
        int nearest = -1;
        double best = Double.MAX_VALUE;
        for (int i = 0; i < stops.size(); i++) {
            LatLng point = stops.get(i).getLocation();
            // Measured directly in degrees; it only ranks stops. With stops 0.003 and 0.001 away
            // the second wins, and strict < keeps the first of equal ones.
            double distance = Math.hypot(point.latitude - location.latitude, point.longitude - location.longitude);
            if (distance < best) {
                best = distance;
                nearest = i;
            }
        }
        // An empty list leaves nearest at -1, so nothing is checked or scrolled.
        if (nearest >= 0) {
            setItemChecked(nearest, true);
            setSelection(nearest);
        }
    }
}
