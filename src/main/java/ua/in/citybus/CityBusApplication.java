/*
 * Sets up app-wide state at process start: the settings store, the night mode read from it, and
 * the city list parsed once from a raw JSON resource. Static accessors expose this single
 * instance, its context and a shared Gson, and the current city is found by matching the stored
 * city id against that list.
 */
package ua.in.citybus;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import app.settings.AppSettings;
import ua.in.citybus.model.City;

/**
 * Initializes the settings and night mode, and holds the cities read from res/raw/cities.json.
 */
public class CityBusApplication extends Application {
    private static CityBusApplication instance;
    private static final Gson gson = new Gson();
    private List<City> cities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so the static accessors work from here on.
        instance = this;
        AppSettings.initialize(PreferenceManager.getDefaultSharedPreferences(this));
        // Needs the settings initialised on the line above.
        AppCompatDelegate.setDefaultNightMode(AppSettings.getAppThemeMode());
        cities = Arrays.asList(gson.fromJson(new InputStreamReader(
                getResources().openRawResource(R.raw.cities), StandardCharsets.UTF_8), City[].class));
    }

    public static CityBusApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Gson getJsonSerializer() {
        return gson;
    }

    public List<City> getCities() {
        return cities;
    }

    /**
     * The city whose id is AppSettings.getCityId(), or null when none is selected.
     */
    public static City getCurrentCity() {
        long id = AppSettings.getCityId();
        // Linear scan; when no city's id matches the stored id it returns null, which
        // getRepository and getDbVersion both accept.
        for (City city : instance.cities) {
            if (city.getId() == id) return city;
        }
        return null;
    }

    public static Repository getRepository() {
        return new Repository(getCurrentCity());
    }

    /**
     * The current city's data version from the file, 0 without a city.
     */
    public long getDbVersion() {
        City city = getCurrentCity();
        return city == null ? 0 : city.getDbVersion();
    }
}
