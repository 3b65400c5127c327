/*
 * Keeps the app's user preferences as static getters and setters over one SharedPreferences
 * instance, held in the preferences field, which initialize sets or getPreferences loads lazily.
 * Most accessors dereference that field directly, so one of those two must run first. Keys tied to
 * a city are built by cityScopedKey, and cityKey uses the stored city id, so changing city_id
 * changes which camera, route, color and dialog values are read. Per-route colors are stored as
 * one JSON map and memoized in routeColorCache, which selectCity and setCityId clear.
 */
package app.settings;

import ua.in.citybus.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.net.ConnectivityManagerCompat;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import ua.in.citybus.CityBusApplication;
import ua.in.citybus.model.City;
import ua.in.citybus.model.TimeShifter;

public abstract class AppSettings {
	/**
	 * Null until initialize or getPreferences runs; only getAppLanguage and getPreferences check
	 * for null.
	 */
	private static SharedPreferences preferences;
	/**
	 * Route id to color map for the city whose key was read on first load; null means load again
	 * on next access.
	 */
	private static HashMap<Long, Integer> routeColorCache;

	public static boolean isTrafficEnabled() {
		return preferences.getBoolean("map_traffic_enabled", false);
	}

	public static void setPoiEnabled(boolean enabled) {
		preferences.edit().putBoolean("map_poi_enabled", enabled).apply();
	}

	/**
	 * The value is stored as a string, the form setMapType writes, and parsed here; a non-numeric
	 * string makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getMapType() {
		String key = preferences.getString("map_type", null);
		return key == null
				? 1
				: Integer.parseInt(key);
	}

	public static int getMarkerColoringScheme() {
		String key = preferences.getString("marker_coloring_scheme", null);
		return key == null
				? 0
				: Integer.parseInt(key);
	}

	public static void setRotationEnabled(boolean enabled) {
		preferences.edit().putBoolean("map_rotation_enabled", enabled).apply();
	}

	public static boolean isMarkerPointerEnabled() {
		return preferences.getBoolean("marker_pointer_enabled", true);
	}

	public static float getMarkerRingWidth() {
		return preferences.getFloat("marker_ring_width", 2.5f);
	}

	public static void setScaleEnabled(boolean enabled) {
		preferences.edit().putBoolean("map_scale_enabled", enabled).apply();
	}

	public static int getMarkerZeroSpeedAngle() {
		return preferences.getInt("marker_zero_speed_angle", 5);
	}

	/**
	 * Scopes a key to the city id currently stored under city_id, for example
	 * "_like_dialog_shown_at" with city 7 becomes "city_7_like_dialog_shown_at".
	 */
	public static String cityKey(String base) {
		return cityScopedKey(base, getCityId());
	}

	public static void setTrafficEnabled(boolean enabled) {
		preferences.edit().putBoolean("map_traffic_enabled", enabled).apply();
	}

	public static boolean isSearchMyLocationAsStartPoint() {
		return preferences.getBoolean("search_my_location_as_start_point", true);
	}

	public static void setMapType(int type) {
		preferences.edit().putString("map_type", String.valueOf(type)).apply();
	}

	public static int getMarkerSize() {
		return preferences.getInt("marker_size", 28);
	}

	/**
	 * Returns one less than the stored value, so the default 14 gives 13.
	 */
	public static int getStopSize() {
		return preferences.getInt("stop_size", 14) - 1;
	}

	/**
	 * Plain concatenation with no separator, so base is expected to start with an underscore, as
	 * every caller's base does.
	 */
	public static String cityScopedKey(String base, long cityId) {
		return "city_" + cityId + base;
	}

	/**
	 * Edits the cached map in place, then writes the whole map back as JSON under the current
	 * city's key; a negative color removes the route's entry instead of storing it.
	 */
	public static void setPermanentRouteColor(long routeId, int color) {
		HashMap<Long, Integer> colors = loadRouteColors();
		if (color >= 0) {
			colors.put(routeId, color);
		} else {
			colors.remove(routeId);
		}
		String serialized = CityBusApplication.getJsonSerializer().toJson(colors);
		preferences.edit()
				.putString(cityKey("_permanent_route_colors"), serialized)
				.apply();
	}

	public static float getMarkerSpeedMultiplier() {
		return preferences.getFloat("marker_speed_multiplier", 2.0f);
	}

	/**
	 * Stores the preferences and fills in defaults only for keys that are absent, through one
	 * editor, so saved user choices are never overwritten.
	 */
	public static void initialize(SharedPreferences prefs) {
		preferences = prefs;

		hasCitySelected();

		boolean write = false;
		SharedPreferences.Editor editor = prefs.edit();

		if (!prefs.contains("app_style")) {
			editor.putString("app_style", "1");
			write = true;
		}

		if (!prefs.contains("smooth_animation_enabled")) {
			// Smooth animation starts enabled only on screens with density 2.0 or more, for
			// example off at 1.5 and on at 3.0.
			float screenDensity = UiUtils.getDensity(null);
			editor.putBoolean("smooth_animation_enabled", screenDensity >= 2.0f);
			write = true;
		}

		if (!prefs.contains("whats_new_version")) {
			// Without a "tutorial" key the version starts at 3800, otherwise at 0
			int initVersion = !prefs.contains("tutorial") ? 3800 : 0;
			editor.putInt("whats_new_version", initVersion);
			write = true;
		}

		// Applies only when some default was added, so a fully set up install writes nothing.
		if (write) {
			editor.apply();
		}
	}

	/**
	 * Stored comma-joined, the form getSelectedRouteIds splits; an empty list is stored as an
	 * empty string and reads back as an empty list.
	 */
	public static void setSelectedRouteIds(List<Long> ids) {
		preferences.edit().putString(
				cityKey("_routes_ids_selected"),
				TextUtils.join(",", ids)
		).apply();
	}

	public static boolean isMultiplePathsEnabled() {
		return preferences.getBoolean("multiple_paths_enabled", true);
	}

	public static boolean isPathsAutoShow() {
		return preferences.getBoolean("paths_auto_show", false);
	}

	public static int getSearchHistorySize() {
		return preferences.getInt("search_history_size", 20);
	}

	public static void saveSearchSettings(Set<String> vehicleTypes, int searchRadius, int historySize,
										  boolean useMyLocation) {
		preferences.edit()
				.putStringSet("search_vehicle_types", vehicleTypes)
				.putInt("search_radius_value", searchRadius)
				.putInt("search_history_size", historySize)
				.putBoolean("search_my_location_as_start_point", useMyLocation)
				.apply();
	}

	public static void setSearchTimestamps(List<Long> timestamps) {
		preferences.edit().putString("search_timestamps",
				TextUtils.join(",", timestamps)).apply();
	}

	/**
	 * Returns -1 when the route has no saved color, matching the negative value that
	 * setPermanentRouteColor treats as removal.
	 */
	public static int getPermanentRouteColor(long routeId) {
		Integer color = loadRouteColors().get(routeId);
		return color == null ? -1 : color;
	}

	public static void setStopsSmartFilter(int smartFilter) {
		preferences.edit().putInt("stops_smart_filter", smartFilter).apply();
	}

	/**
	 * Reads and parses the JSON only when the cache is empty; any parse failure or a null result
	 * leaves an empty map, so callers always get a non-null map.
	 */
	private static HashMap<Long, Integer> loadRouteColors() {
		if (routeColorCache == null) {
			try {
				String serialized = preferences.getString(cityKey("_permanent_route_colors"), "{}");
				routeColorCache = CityBusApplication.getJsonSerializer().fromJson(serialized, new TypeToken<HashMap<Long, Integer>>() {
				}.getType());
			} catch (Exception e) {
				// ignore
			} finally {
				if (routeColorCache == null) {
					routeColorCache = new HashMap<>();
				}
			}
		}
		return routeColorCache;
	}

	public static void setStopsSmartFilterEnabled(boolean enabled) {
		preferences.edit().putBoolean("stops_smart_filter_enabled", enabled).apply();
	}

	public static int getPolylineWidth() {
		// The default width scales with screen density and is truncated, for example density 2.75
		// gives (int) 11.0 = 11.
		int standardWidth = (int) (UiUtils.getDensity(null) * 4.0f);
		return preferences.getInt("key_polyline_width", standardWidth);
	}

	public static void setStopsSmartHintEnabled(boolean enabled) {
		preferences.edit().putBoolean("stops_smart_hint_enabled", enabled).apply();
	}

	public static boolean isQuickFiltersEnabled() {
		return preferences.getBoolean("quick_filters_enabled", false);
	}

	public static void setStopsSmartPaletteEnabled(boolean enabled) {
		preferences.edit().putBoolean("stops_smart_standard_palette_enabled", enabled).apply();
	}

	/**
	 * With nothing saved for this city, the default selects route ids 1 through 20; any
	 * non-numeric entry makes Long.valueOf throw.
	 */
	public static ArrayList<Long> getSelectedRouteIds() {
		String[] strings = TextUtils.split(preferences.getString(
				cityKey("_routes_ids_selected"),
				"1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20"
		), ",");

		ArrayList<Long> result = new ArrayList<>(strings.length);
		for (String s : strings) {
			result.add(Long.valueOf(s));
		}
		return result;
	}

	public static void setTutorial(boolean shown) {
		preferences.edit().putBoolean("tutorial", shown).apply();
	}

	public static void setUserName(String name) {
		preferences.edit().putString("user_name", name).apply();
	}

	public static void setToken(String token) {
		preferences.edit().putString("token", token).apply();
	}

	public static int getSearchRadius() {
		return preferences.getInt("search_radius_value", 250);
	}

	/**
	 * 7 * 24 * 3_600_000 is 604,800,000 ms, one week; with nothing saved lastChecked is 0, so a
	 * check is due at once.
	 */
	public static boolean isAppUpdateCheckDue() {
		long lastChecked = preferences.getLong("app_update_last_checked", 0);
		return lastChecked + 7 * 24 * 3_600_000L < System.currentTimeMillis();
	}

	/**
	 * Keeps only timestamps from the last 24 hours, for example an entry 25 hours old is dropped.
	 * The list returned is filtered, but the stored string is not changed.
	 */
	public static ArrayList<Long> getRecentSearchTimestamps() {
		String currentHistory = preferences.getString("search_timestamps", "");
		// TextUtils.split returns an empty array for an empty string, so with no history the loop
		// never runs.
		String[] timestamps = TextUtils.split(currentHistory, ",");
		ArrayList<Long> output = new ArrayList<>(timestamps.length);

		for (String timestampStr : timestamps) {
			long timestamp = Long.parseLong(timestampStr);
			if (timestamp > System.currentTimeMillis() - 24 * 3_600_000L) {
				output.add(timestamp);
			}
		}

		return output;
	}

	public static boolean isCitiesCheckDue() {
		long lastChecked = preferences.getLong("cities_last_checked", 0L);
		return lastChecked + 24 * 3_600_000L < System.currentTimeMillis();
	}

	/**
	 * With nothing saved, every type in the vehicle_types resource array counts as selected.
	 */
	public static Set<String> getSearchVehicleTypes() {
		String[] vehicleTypes = CityBusApplication.getAppContext().getResources()
				.getStringArray(R.array.vehicle_types);

		return preferences.getStringSet("search_vehicle_types", new HashSet<>(
				Arrays.asList(vehicleTypes)));
	}

	/**
	 * An id other than the last one shown for this city is always due; the same id is due again
	 * only after shownPeriod seconds, for example 3600 means one hour after saveBroadcastShown
	 * recorded it.
	 */
	public static boolean isBroadcastDue(int shownId, int shownPeriod, long cityId) {
		if (shownId == 0) return false; // no broadcast

		if (shownId == preferences.getInt(cityScopedKey("_broadcast_last_id", cityId), 0)) {
			long lastShown = preferences.getLong(cityScopedKey("_broadcast_shown_at", cityId), 0L);
			// shownPeriod * 1000L widens to long before multiplying, so large periods do not
			// overflow int.
			return lastShown + shownPeriod * 1000L < System.currentTimeMillis();
		}

		return true;
	}

	public static boolean isShowAllStops() {
		return preferences.getBoolean("show_all_stops", true);
	}

	/**
	 * minPeriod is in milliseconds. The first check for a city only records the current time and
	 * returns false, so the dialog first becomes due minPeriod after that check.
	 */
	public static boolean isLikeDialogDue(long minPeriod) {
		if (minPeriod == 0L) return false; // never show

		long lastShown = preferences.getLong(cityKey("_like_dialog_shown_at"), 0L);

		if (lastShown == 0L) {
			setLikeDialogShownAt(System.currentTimeMillis());
			return false;
		}

		return lastShown + minPeriod < System.currentTimeMillis();
	}

	public static boolean isShowStops() {
		return preferences.getBoolean("show_stops", true);
	}

	/**
	 * Returns true once for each version higher than the stored one and records it, so a repeated
	 * or lower version returns false; initialize seeds the starting value.
	 */
	public static boolean updateWhatsNewVersion(int currentVersion) {
		int previousVersion = preferences.getInt("whats_new_version", 0);
		if (currentVersion > previousVersion) {
			preferences.edit().putInt("whats_new_version", currentVersion).apply();
			return true;
		}
		return false;
	}

	public static boolean isShowStopsHeading() {
		return preferences.getBoolean("show_stops_heading", true);
	}

	/**
	 * Reads the current flag, writes its inverse and returns the new value.
	 */
	public static boolean toggleQuickFilters() {
		boolean newVal = !isQuickFiltersEnabled();
		preferences.edit().putBoolean("quick_filters_enabled", newVal).apply();
		return newVal;
	}

	public static boolean isShowVehiclesCount() {
		return preferences.getBoolean("show_vehicles_count", true);
	}

	public static int getStopsSmartFilter() {
		return preferences.getInt("stops_smart_filter", 20479);
	}

	public static boolean isStopsSmartHintEnabled() {
		return preferences.getBoolean("stops_smart_hint_enabled", true);
	}

	/**
	 * Needs both the smart view flag and a zoom at or above the clamped threshold, for example
	 * zoom 16.5 passes with the default threshold 16.
	 */
	public static boolean isSmartViewZoomReached(float actualZoom) {
		return isSmartViewEnabled() && actualZoom >= getTrackingZoomThreshold();
	}

	private static boolean isSmartViewEnabled() {
		return preferences.getBoolean("smart_view_enabled", true);
	}

	public static boolean isSmoothAnimationEnabled() {
		return preferences.getBoolean("smooth_animation_enabled", true);
	}

	public static int getAnimationFramerate() {
		String key = preferences.getString("animation_framerate", null);
		return key == null
				? 1
				: Integer.parseInt(key);
	}

	public static int getTimeFilterThresholdMs() {
		String key = preferences.getString("time_filter_threshold_ms", null);
		return key == null
				? 300_000
				: Integer.parseInt(key);
	}

	/**
	 * Delegates to a TimeShifter built from the offset string.
	 */
	static long formatTimestamp(long timestamp, String offset) {
		return new TimeShifter(offset).shift(timestamp);
	}

	public static String getAppLanguage() {
		// Safe before initialize, unlike the other getters.
		if (preferences == null) return "default";

		return preferences.getString("app_language", "default");
	}

	public static boolean isTutorialShown() {
		return preferences.getBoolean("tutorial", false);
	}

	public static int getAppStyle() {
		return Integer.parseInt(preferences.getString("app_style", "1"));
	}

	/**
	 * "1" and "2" force light and dark; any other value follows the system on Android 10 (Q) and
	 * later, and the battery saver before that.
	 */
	public static int getAppThemeMode() {
		String key = preferences.getString("app_theme", "0");
		switch (key) {
			case "1":
				return AppCompatDelegate.MODE_NIGHT_NO;
			case "2":
				return AppCompatDelegate.MODE_NIGHT_YES;
			default:
				return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
					   ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
					   : AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
		}
	}

	public static String getUserName() {
		return preferences.getString("user_name", "");
	}

	public static long getCitiesVersion() {
		return preferences.getLong("cities_version", 0L);
	}

	public static String getToken() {
		return preferences.getString("token", "");
	}

	public static long getCityId() {
		return preferences.getLong("city_id", 0L);
	}

	/**
	 * Clamps the saved value to the range 14 to 21, for example a stored 22 returns 21 and 12
	 * returns 14.
	 */
	public static float getTrackingZoomThreshold() {
		float value = preferences.getFloat(
				"tracking_zoom_threshold", 16.0f);
		if (value < 14.0f) return 14.0f;
		if (value > 21.0f) return 21.0f;
		return value;
	}

	public static long getCurrentDbVersion() {
		return getDbCurrentVersion(getCityId());
	}

	public static boolean isZoomToFit() {
		return preferences.getBoolean("zoom_to_fit", false);
	}

	public static long getDbCurrentVersion(long cityId) {
		return preferences.getLong(cityScopedKey("_db_current_version", cityId), 0L);
	}

	/**
	 * City ids are taken as positive, so the default 0 means no city has been chosen.
	 */
	public static boolean hasCitySelected() {
		return getCityId() > 0L;
	}

	public static boolean isMapAutoFocusEnabled() {
		return preferences.getBoolean("map_auto_focus_enabled", false);
	}

	public static long getDbMajorVersion(long cityId) {
		return preferences.getLong(cityScopedKey("_db_major_version", cityId), 0L);
	}

	public static boolean isMapAutoRotateEnabled() {
		return preferences.getBoolean("map_auto_rotate_enabled", false);
	}

	public static boolean canUpdateDbOnNetwork(Context context) {
		switch (getDbUpdateMethod()) {
			case 1:
				// only on an unmetered network
				ConnectivityManager cm = (ConnectivityManager)
						context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// A missing ConnectivityManager counts as no permission to update.
				return cm != null && !ConnectivityManagerCompat.isActiveNetworkMetered(cm);
			case 2:
				// always
				return true;
			default:
				// never
				return false;
		}
	}

	public static boolean isMapPoiEnabled() {
		return preferences.getBoolean("map_poi_enabled", false);
	}

	public static int getDbUpdateMethod() {
		String key = preferences.getString("db_update_method", null);
		return key == null
				? 2 // Default: always
				: Integer.parseInt(key);
	}

	public static boolean isMapRotationEnabled() {
		return preferences.getBoolean("map_rotation_enabled", true);
	}

	public static boolean isFastInitEnabled() {
		return preferences.getBoolean("fast_init_enabled", true);
	}

	public static boolean isMapScaleEnabled() {
		return preferences.getBoolean("map_scale_enabled", true);
	}

	public static SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = PreferenceManager.getDefaultSharedPreferences(CityBusApplication.getAppContext());
		}
		return preferences;
	}

	public static void saveBroadcastShown(int broadcastId, long cityId) {
		preferences.edit()
				.putInt(cityScopedKey("_broadcast_last_id", cityId), broadcastId)
				.putLong(cityScopedKey("_broadcast_shown_at", cityId), System.currentTimeMillis())
				.apply();
	}

	public static int getDrawMode() {
		String key = preferences.getString(
				"draw_mode", null
		);

		return key == null
				? 2 :
				Integer.parseInt(key);
	}

	public static void setAppUpdateLastChecked(long timestamp) {
		preferences.edit().putLong("app_update_last_checked", timestamp).apply();
	}

	public static boolean isKeepScreenOn() {
		return preferences.getBoolean("keep_screen_on", false);
	}

	public static void setCitiesLastChecked(long timestamp) {
		preferences.edit().putLong("cities_last_checked", timestamp).apply();
	}

	public static int getLatestFavTypeIndex() {
		return preferences.getInt("latest_fav_type_index", 0);
	}

	public static void setCitiesVersion(long date) {
		preferences.edit().putLong("cities_version", date).apply();
	}

	public static int getLatestRouteTypeIndex() {
		return preferences.getInt("latest_route_type_index", 0);
	}

	/**
	 * Saves the city id and, only the first time this city is selected (detected by the absence of
	 * its route selection key), seeds its camera position and default routes from the city.
	 * Clearing the color cache makes the next lookup read the new city's colors.
	 */
	public static void selectCity(City city) {
		long id = city.getId();

		SharedPreferences.Editor editor = AppSettings.preferences.edit()
				.putLong("city_id", id);

		if (!getPreferences().contains(cityScopedKey("_routes_ids_selected", id))) {
			editor.putFloat(cityScopedKey("_map_camera_lat", id), city.getLatitude())
				  .putFloat(cityScopedKey("_map_camera_lng", id), city.getLongitude())
				  .putFloat(cityScopedKey("_map_camera_zoom", id), city.getZoom())
				  .putString(cityScopedKey("_routes_ids_selected", id), city.getDefaultRouteIds());
		}

		editor.apply();
		routeColorCache = null;
	}

	/**
	 * Clears the color cache because cityKey now resolves to another city's color key.
	 */
	public static void setCityId(long id) {
		preferences.edit().putLong("city_id", id).apply();
		routeColorCache = null;
	}

	public static void setDbCurrentVersion(long date, long cityId) {
		preferences.edit().putLong(cityScopedKey("_db_current_version", cityId), date).apply();
	}

	/**
	 * Defaults come from the current city, or from fixed coordinates at zoom 11 when no city is
	 * set. A saved position that UiUtils.isNear, with tolerance 2, does not place near those
	 * defaults is replaced by them.
	 */
	public static CameraPosition getCameraPosition() {
		City city = CityBusApplication.getCurrentCity();
		boolean cityChosen = city != null;

		float latDefault = cityChosen ? city.getLatitude() : 50.450f;
		float lngDefault = cityChosen ? city.getLongitude() : 30.523f;
		float zoomDefault = cityChosen ? city.getZoom() : 11f;

		float lat = preferences.getFloat(cityKey("_map_camera_lat"), latDefault);
		float lng = preferences.getFloat(cityKey("_map_camera_lng"), lngDefault);

		// Fall back to the defaults when the saved position is far from them
		boolean coordsAreValid = UiUtils.isNear(lat, latDefault, 2) && UiUtils.isNear(lng, lngDefault, 2);
		if (!coordsAreValid) {
			lat = latDefault;
			lng = lngDefault;
		}

		// Saved zoom is used only together with saved coordinates, so a stale zoom is never paired
		// with default coordinates.
		float zoom = coordsAreValid
				? preferences.getFloat(cityKey("_map_camera_zoom"), zoomDefault)
				: zoomDefault;

		float bearing = preferences.getFloat(cityKey("_map_camera_bearing"), 0.0f);
		// NaN values in saved floats fall back to the defaults, since the camera builder would
		// otherwise receive them unchanged.
		if (Float.isNaN(zoom)) zoom = zoomDefault;
		if (Float.isNaN(bearing)) bearing = 0.0f;

		return CameraPosition.builder()
				.target(new LatLng(lat, lng))
				.zoom(zoom)
				.bearing(bearing)
				.build();
	}

	/**
	 * Sets major and current versions to the same date for the city, as after a full database
	 * load.
	 */
	public static void setDbVersions(long date, long cityId) {
		preferences.edit()
				.putLong(cityScopedKey("_db_major_version", cityId), date)
				.putLong(cityScopedKey("_db_current_version", cityId), date)
				.apply();
	}

	/**
	 * Maps the same keys as getAppThemeMode to positions: "1" to 0, "2" to 1 and anything else to
	 * 2.
	 */
	public static int getAppThemeIndex() {
		String key = preferences.getString("app_theme", "0");
		switch (key) {
			case "1":
				return 0;
			case "2":
				return 1;
			default:
				return 2;
		}
	}

	public static void setFastInitEnabled(boolean enabled) {
		preferences.edit().putBoolean("fast_init_enabled", enabled).apply();
	}

	public static String formatCameraState() {
		// Locale.US keeps a dot as the decimal mark. Output looks like
		// "50.45000,30.52300,11.0;0;1;0", and unsaved camera values print as 0.
		return String.format(Locale.US, "%.5f,%.5f,%.1f;%.0f;%d;%d",
				preferences.getFloat(cityKey("_map_camera_lat"), 0),
				preferences.getFloat(cityKey("_map_camera_lng"), 0),
				preferences.getFloat(cityKey("_map_camera_zoom"), 0),
				preferences.getFloat(cityKey("_map_camera_bearing"), 0),
				getMapType(),
				isTrafficEnabled() ? 1 : 0
		);
	}

	public static void setLatestFavTypeIndex(int index) {
		preferences.edit().putInt("latest_fav_type_index", index).apply();
	}

	public static void setLatestRouteTypeIndex(int index) {
		preferences.edit().putInt("latest_route_type_index", index).apply();
	}

	public static void setLikeDialogShownAt(long date) {
		preferences.edit().putLong(cityKey("_like_dialog_shown_at"), date).apply();
	}

	/**
	 * Applies the same nearness test as getCameraPosition, so a position far from the current city
	 * is not saved and the last valid position stays stored.
	 */
	public static void saveCameraPosition(CameraPosition position) {
		City city = CityBusApplication.getCurrentCity();
		boolean cityChosen = city != null;

		float latDefault = cityChosen ? city.getLatitude() : 50.450f;
		float lngDefault = cityChosen ? city.getLongitude() : 30.523f;

		boolean coordsAreValid =
				UiUtils.isNear(position.target.latitude, latDefault, 2)
				&& UiUtils.isNear(position.target.longitude, lngDefault, 2);
		if (coordsAreValid) {
			preferences.edit()
					.putFloat(cityKey("_map_camera_lat"), (float) position.target.latitude)
					.putFloat(cityKey("_map_camera_lng"), (float) position.target.longitude)
					.putFloat(cityKey("_map_camera_zoom"), position.zoom)
					.putFloat(cityKey("_map_camera_bearing"), position.bearing)
					.apply();
		}
	}
}
