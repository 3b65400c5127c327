/*
 * Robolectric tests that open MainActivity's settings list and drive its rows one by one: a seek
 * bar for ring width, one for speed, a map picker dialog and a tutorial item. open() runs before
 * each test and close() after it. open() selects a city, builds the activity, clicks the menu
 * button and drains the looper, then finds the SettingsFragment. Rows are found by their position
 * in the list, so the tests depend on the order of the preferences. Each assertion checks what
 * reached AppSettings, the labels or the preference change listeners.
 */
package ua.in.citybus.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.settings.AppSettings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import ua.in.citybus.R;
import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.materialshowcaseview.TutorialShowcase;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<MainActivity> c;
    private SettingsFragment s;

    @Before
    public void open() {
        // Done before the activity is built, so setup() already sees a selected city.
        AppSettings.selectCity(CityBusApplication.getInstance().getCities().get(0));
        c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.menu_button).performClick();
        // The click only queues the fragment transaction, so the looper is drained before the
        // fragment is looked up in settings_container.
        idle();
        s = (SettingsFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    @After
    public void close() {
        // Takes the activity through pause, stop and destroy, so the next test's open() builds a
        // new one.
        c.pause().stop().destroy();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now, such as fragment transactions and
        // dialog dismissals.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int i) {
        RecyclerView list = s.getListView();
        // getChildAt counts attached child views, not adapter positions, so this matches the
        // preference order only while every row is laid out and the list is unscrolled.
        return list.getChildAt(i);
    }

    @Test
    public void seekBarPreferenceBindsAndStoresDrag() {
        SeekBar bar = row(0).findViewById(R.id.seekbar);
        TextView text = row(0).findViewById(R.id.seekbar_value);
        // Max 8, with progress 3 shown as "2.5" and progress 5 shown as "3.5", fits steps of 0.5
        // from 1.0 (1.0 + 3 × 0.5 = 2.5).
        assertEquals(8, bar.getMax());
        assertEquals(3, bar.getProgress());
        assertEquals("2.5", text.getText().toString());
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        List<Object> changes = new ArrayList<>();
        s.findPreference("marker_ring_width").setOnPreferenceChangeListener((p, v) -> changes.add(v));
        // The bar is moved, then the captured listener is called by hand with fromUser true, as a
        // drag would call it.
        bar.setProgress(5);
        l.onProgressChanged(bar, 5, true);
        // During the drag only the label changes: AppSettings keeps 2.5 until onStopTrackingTouch,
        // which stores 3.5 and reports it to the change listener once.
        assertEquals("3.5", text.getText().toString());
        assertEquals(2.5f, AppSettings.getMarkerRingWidth(), 0);
        l.onStopTrackingTouch(bar);
        assertEquals(3.5f, AppSettings.getMarkerRingWidth(), 0);
        assertEquals(List.of(3.5f), changes);

        // Unlike ring width, the speed row reports each progress change without a stop-touch call,
        // so 1.0 and 1.25 follow 3.5 in the shared list. These fit steps of 0.25 from 0.5 (0.5 + 2
        // × 0.25 = 1.0).
        SeekBar speed = row(1).findViewById(R.id.seekbar);
        s.findPreference("marker_speed_multiplier").setOnPreferenceChangeListener((p, v) -> changes.add(v));
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 2, true);
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 3, true);
        assertEquals(List.of(3.5f, 1.0f, 1.25f), changes);
    }

    /**
     * Clicks the third row and drains the looper so the dialog shows, then fetches its map. map[0]
     * is read right after getMapAsync, so this relies on the callback running at once when the
     * fragment's view already exists.
     */
    private GoogleMap openPicker() {
        row(2).performClick();
        idle();
        MapPickerDialog d = (MapPickerDialog) s.getChildFragmentManager().findFragmentByTag("map_picker");
        // A one-element array, because the lambda can only capture effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) d.getChildFragmentManager().findFragmentById(R.id.map_container)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    private void press(int button) {
        MapPickerDialog d = (MapPickerDialog) s.getChildFragmentManager().findFragmentByTag("map_picker");
        d.requireView().findViewById(button).performClick();
        idle();
    }

    @Test
    public void mapPickerSetsTrackingZoom() {
        GoogleMap map = openPicker();
        // The picker opens at the saved camera target with zoom 16. Asking for 25 and 3 gives 21
        // and 14, so the map clamps zoom to 14–21. The stub's own default minimum is 2, so the
        // minimum preference was set to 14.
        assertEquals(AppSettings.getCameraPosition().target, map.getCameraPosition().target);
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 25));
        assertEquals(21f, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 3));
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 18.5f));
        // Before button1 stores 18.5, zoom 17 counts as reached. Afterwards 17 no longer counts
        // and 18.5 does, so reaching the exact threshold counts.
        assertTrue(AppSettings.isSmartViewZoomReached(17));
        press(android.R.id.button1);
        assertEquals(18.5f, AppSettings.getTrackingZoomThreshold(), 0);
        assertFalse(AppSettings.isSmartViewZoomReached(17));
        assertTrue(AppSettings.isSmartViewZoomReached(18.5f));

        // Reopening starts at the stored 18.5. Pressing button2 after zooming to 20 keeps 18.5 and
        // removes the dialog fragment.
        map = openPicker();
        assertEquals(18.5f, map.getCameraPosition().zoom, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 20));
        press(android.R.id.button2);
        assertEquals(18.5f, AppSettings.getTrackingZoomThreshold(), 0);
        assertNull(s.getChildFragmentManager().findFragmentByTag("map_picker"));
    }

    @Test
    public void tutorialItemReenablesTutorial() {
        // With both flags off, the tutorial counts as skipped. Clicking the fourth row sets it to
        // be shown again and clears the skipped state.
        TutorialShowcase.setTutorialEnabled(false);
        AppSettings.setTutorial(false);
        assertTrue(TutorialShowcase.isTutorialSkipped());
        row(3).performClick();
        assertTrue(AppSettings.isTutorialShown());
        assertFalse(TutorialShowcase.isTutorialSkipped());
    }
}
