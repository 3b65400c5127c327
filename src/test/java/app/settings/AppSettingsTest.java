/*
 * Exercises the settings layer on Robolectric preferences and the app's bundled city list:
 * choosing a city on first start, seeding defaults, per-city camera, route and colour keys,
 * time-windowed checks, theme mapping, network-dependent data updates, camera-state formatting and
 * the smart-view zoom clamp. The tests write raw keys into the same SharedPreferences that
 * AppSettings reads, to stage stored state for its getters.
 */
package app.settings;

import static app.settings.AppSettings.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import ua.in.citybus.R;
import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.model.City;
import ua.in.citybus.model.Route;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private final SharedPreferences p = getPreferences();
    /**
     * Taken once per test instance; staged timestamps are offsets from it, so the checks assume
     * little time passes between staging and reading.
     */
    private final long now = System.currentTimeMillis();

    /**
     * Index 0 is the city with id 1 and index 1 the city with id 2, named Lviv, as the tests below
     * rely on.
     */
    private static City city(int i) {
        return CityBusApplication.getInstance().getCities().get(i);
    }

    private static List<Long> ids(long... values) {
        List<Long> list = new ArrayList<>();
        for (long v : values) list.add(v);
        return list;
    }

    private static CameraPosition camera(double lat, double lng, float zoom) {
        return new CameraPosition(new LatLng(lat, lng), zoom, 45);
    }

    @Test
    public void startWithoutCityChoosesOneFromTheDialog() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView list = d.getListView();
            assertEquals(2, list.getCount());
            assertEquals("Lviv", list.getItemAtPosition(1).toString());
            list.performItemClick(null, 1, 1);
            // The item click's follow-up work is posted to the main looper, so the looper must be
            // drained before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, CityBusApplication.getCurrentCity().getId());
            assertFalse(d.isShowing());
            assertEquals(3, ((ListView) c.get().findViewById(R.id.stops_list)).getAdapter().getCount());
            ListView routes = c.get().findViewById(R.id.routes_list);
            assertEquals(3, routes.getCount());
            assertTrue(routes.isItemChecked(1));
            assertFalse(routes.isItemChecked(2));
        }
    }

    @Test
    public void initializeWritesOnlyMissingDefaults() {
        assertEquals("1", p.getString("app_style", null));
        assertFalse(p.getBoolean("smooth_animation_enabled", true));
        assertEquals(3800, p.getInt("whats_new_version", 0));
        p.edit().clear().putBoolean("tutorial", true).commit();
        initialize(p);
        assertEquals(0, p.getInt("whats_new_version", -1));
        p.edit().putString("app_style", "2").putBoolean("smooth_animation_enabled", true)
                .putInt("whats_new_version", 5).commit();
        initialize(p);
        assertEquals("2", p.getString("app_style", null));
        assertTrue(p.getBoolean("smooth_animation_enabled", false));
        assertEquals(5, p.getInt("whats_new_version", 0));
    }

    @Test
    public void selectCitySeedsFirstVisitOnlyAndSwitchesRouteColours() {
        selectCity(city(0));
        assertEquals(50.45f, p.getFloat("city_1_map_camera_lat", 0), 0);
        assertEquals(30.523f, p.getFloat("city_1_map_camera_lng", 0), 0);
        assertEquals(12f, p.getFloat("city_1_map_camera_zoom", 0), 0);
        assertEquals(ids(101, 102, 103), getSelectedRouteIds());
        setSelectedRouteIds(ids(104));
        // Zoom 15 at a point near the city is accepted, as the later zoom check shows.
        saveCameraPosition(camera(50.5, 30.6, 15));
        setPermanentRouteColor(101, 7);
        selectCity(city(1));
        assertEquals(-1, getPermanentRouteColor(101));
        selectCity(city(0));
        assertEquals(ids(104), getSelectedRouteIds());
        assertEquals(15f, getCameraPosition().zoom, 0);
        assertEquals(7, getPermanentRouteColor(101));
    }

    @Test
    public void permanentColourOverridesRouteColourUntilRemoved() {
        selectCity(city(0));
        Route route = city(0).getRoutes().get(1);
        setPermanentRouteColor(102, 0);
        assertEquals(0, route.getColorIndex());
        setPermanentRouteColor(102, -1);
        assertEquals(3, route.getColorIndex());
        selectCity(city(0));
        assertEquals(-1, getPermanentRouteColor(102));
    }

    @Test
    public void farCameraPositionsFallBackToTheCity() {
        selectCity(city(0));
        saveCameraPosition(camera(52.6, 30.523, 15));
        assertEquals(50.45f, p.getFloat("city_1_map_camera_lat", 0), 0);
        p.edit().putFloat("city_1_map_camera_lng", 33f).putFloat("city_1_map_camera_zoom", 15).commit();
        CameraPosition c = getCameraPosition();
        assertEquals(30.523, c.target.longitude, 1e-4);
        assertEquals(12f, c.zoom, 0);
    }

    @Test
    public void selectedRouteIdsDefaultAndEmpty() {
        assertEquals(ids(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20), getSelectedRouteIds());
        setSelectedRouteIds(ids());
        assertTrue(getSelectedRouteIds().isEmpty());
    }

    @Test
    public void recentSearchesAreThoseOfTheLastDay() {
        // The window is 86,400,000 ms: a stamp 1 ms older than that is dropped, one 1 s inside it
        // is kept, and order is preserved.
        setSearchTimestamps(ids(now - 86_400_001L, now - 86_399_000L, now));
        assertEquals(ids(now - 86_399_000L, now), getRecentSearchTimestamps());
    }

    @Test
    public void broadcastAndLikeDialogAreDueAfterTheirPeriods() {
        // A broadcast with id 0 is never due. Once id 5 is recorded for third argument 1, it stays
        // off until its period in seconds has passed: 10 s after showing it is not due, 3,601 s
        // after it is. A new id, or another value for the third argument, is due at once.
        assertFalse(isBroadcastDue(0, 3600, 1));
        assertTrue(isBroadcastDue(5, 3600, 1));
        saveBroadcastShown(5, 1);
        assertFalse(isBroadcastDue(5, 3600, 1));
        assertTrue(isBroadcastDue(6, 3600, 1));
        assertTrue(isBroadcastDue(5, 3600, 2));
        p.edit().putLong("city_1_broadcast_shown_at", now - 10_000).commit();
        assertFalse(isBroadcastDue(5, 3600, 1));
        p.edit().putLong("city_1_broadcast_shown_at", now - 3_601_000).commit();
        assertTrue(isBroadcastDue(5, 3600, 1));

        // Asking with no city selected stamps city_0_like_dialog_shown_at and answers false, so
        // the dialog waits a full period from the first ask. At 60,001 ms after the stamp it is
        // due, and the following call with period 0 answers false.
        assertFalse(isLikeDialogDue(60_000));
        assertNotEquals(0, p.getLong("city_0_like_dialog_shown_at", 0));
        assertFalse(isLikeDialogDue(60_000));
        setLikeDialogShownAt(now - 60_001);
        assertTrue(isLikeDialogDue(60_000));
        assertFalse(isLikeDialogDue(0));
    }

    @Test
    public void whatsNewAndUpdateChecks() {
        assertFalse(updateWhatsNewVersion(3800));
        assertTrue(updateWhatsNewVersion(3801));
        assertFalse(updateWhatsNewVersion(3801));
        assertTrue(isAppUpdateCheckDue());
        assertTrue(isCitiesCheckDue());
        setAppUpdateLastChecked(now - 90_000_000L);
        setCitiesLastChecked(now - 90_000_000L);
        assertFalse(isAppUpdateCheckDue());
        assertTrue(isCitiesCheckDue());
        setCitiesLastChecked(now);
        assertFalse(isCitiesCheckDue());
    }

    @Test
    public void themeModeAndIndexFollowTheStoredKey() {
        String[] keys = {"1", "2", "x"};
        int[] modes = {AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.MODE_NIGHT_YES,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM};
        for (int i = 0; i < 3; i++) {
            p.edit().putString("app_theme", keys[i]).commit();
            assertEquals(modes[i], getAppThemeMode());
            assertEquals(i, getAppThemeIndex());
        }
    }

    @Test
    public void dbUpdatesFollowMethodAndMeteredNetwork() {
        android.content.Context c = CityBusApplication.getAppContext();
        // Robolectric's default active network is a connected mobile one, so metered
        p.edit().putString("db_update_method", "1").commit();
        assertFalse(canUpdateDbOnNetwork(c));
        p.edit().putString("db_update_method", "2").commit();
        assertTrue(canUpdateDbOnNetwork(c));
        shadowOf((ConnectivityManager) c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        p.edit().putString("db_update_method", "1").commit();
        assertTrue(canUpdateDbOnNetwork(c));
        p.edit().putString("db_update_method", "0").commit();
        assertFalse(canUpdateDbOnNetwork(c));
    }

    @Test
    public void cameraStateUsesDotsWhateverTheLocale() {
        selectCity(city(0));
        saveCameraPosition(camera(50.5, 30.6, 15));
        setMapType(3);
        setTrafficEnabled(true);
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("50.50000,30.60000,15.0;45;3;1", formatCameraState());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void smartViewZoomThresholdIsClampedTo14To21() {
        float[][] cases = {{25, 21}, {10, 14}, {18, 18}};
        for (float[] c : cases) {
            p.edit().putFloat("tracking_zoom_threshold", c[0]).commit();
            assertFalse(isSmartViewZoomReached(c[1] - 0.01f));
            assertTrue(isSmartViewZoomReached(c[1]));
        }
        p.edit().putBoolean("smart_view_enabled", false).commit();
        assertFalse(isSmartViewZoomReached(21));
    }
}
