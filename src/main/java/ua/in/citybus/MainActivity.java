/*
 * Hosts the app's pages in one activity: the stops list, the map fragment, the routes checklist
 * and the search page, of which selectPage shows only the chosen one. It fills the stops and
 * routes pages from the current city, asks for a city in a non-cancellable dialog when none is
 * set, and saves route selections and search settings to AppSettings. It listens on the ActionBus
 * while it exists and turns actions into dialogs, page switches or tutorial mode;
 * ConfigChangedEvent is posted on resume and after data-changing choices.
 */
package ua.in.citybus;


import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.settings.AppSettings;
import app.settings.UiUtils;
import app.ui.HostFragment;
import events.ConfigChangedEvent;
import search.SearchView;
import stops.StopsView;
import ua.in.citybus.materialshowcaseview.TutorialShowcase;
import ua.in.citybus.model.City;
import ua.in.citybus.model.Route;
import ua.in.citybus.preferences.SettingsFragment;
import ua.in.citybus.views.CustomSeekBar;
import util.ActionBus;
import util.ShowcaseHelper;

/**
 * Holds the pages (1 stops, 2 map, 3 routes, 5 search), one shown at a time, and answers the
 * ActionBus: 40 hint dialog, 70 route colour dialog, 80 select page, and the tutorial mode.
 */
public class MainActivity extends AppCompatActivity implements ActionBus.Handler {
    /**
     * Indexed by page number, so slots 0 and 4 stay null and every loop over it skips them.
     */
    private final View[] pages = new View[6];
    /**
     * Starts on the map page; onBackPressed compares against it.
     */
    private int page = 2;
    private boolean tutorialMode;
    private TutorialShowcase tutorial;
    private HostFragment hostFragment;
    private StopsView stopsView;
    private ListView routesList;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tutorial = new TutorialShowcase(this, null);
        // Unregistered in onDestroy, so actions arrive only while this activity exists.
        ActionBus.getInstance().register(this);

        pages[1] = findViewById(R.id.page_stops);
        pages[2] = findViewById(R.id.page_map);
        // The routes list is itself page 3, while the stops and search pages are containers
        // holding stopsView and searchView.
        pages[3] = routesList = findViewById(R.id.routes_list);
        pages[5] = findViewById(R.id.page_search);
        stopsView = findViewById(R.id.stops_list);
        searchView = findViewById(R.id.search_view);
        findViewById(R.id.stops_fab).setOnClickListener(v -> selectPage(2));
        findViewById(R.id.search_start).setOnClickListener(v -> searchView.open());
        // Any tap re-saves the whole set of checked routes, not just the tapped one.
        routesList.setOnItemClickListener((parent, view, position, id) -> saveSelectedRoutes());

        CustomSeekBar radius = findViewById(R.id.search_radius);
        CustomSeekBar history = findViewById(R.id.search_history);
        radius.setValue(AppSettings.getSearchRadius());
        history.setValue(AppSettings.getSearchHistorySize());
        // One listener for both bars: any change writes both bars' normalized values, carrying
        // over the vehicle types and start-point flag already stored.
        CustomSeekBar.OnValueChangeListener save = (seek, value, normalizedValue) -> AppSettings.saveSearchSettings(
                AppSettings.getSearchVehicleTypes(), (int) radius.getNormalizedValue(),
                (int) history.getNormalizedValue(), AppSettings.isSearchMyLocationAsStartPoint());
        radius.setOnValueChangeListener(save);
        history.setOnValueChangeListener(save);

        // After recreation the fragment manager restores the map fragment itself, so only a fresh
        // start adds one; commitNow attaches it synchronously so hostFragment is usable at once.
        if (savedInstanceState == null) {
            hostFragment = new HostFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.page_map, hostFragment).commitNow();
        } else {
            hostFragment = (HostFragment) getSupportFragmentManager().findFragmentById(R.id.page_map);
        }
        // Returns early without a city; chooseCity calls it again once one is picked.
        loadPages();
        if (!AppSettings.hasCitySelected()) {
            chooseCity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ConfigChangedEvent());
    }

    @Override
    protected void onDestroy() {
        ActionBus.getInstance().unregister(this);
        tutorial.disposeSubscriptions();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With settings open the back stack is non-empty, so back closes settings first; otherwise
        // back from any other page returns to the map before leaving the activity.
        if (page != 2 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            selectPage(2);
        } else {
            super.onBackPressed();
        }
    }

    private void chooseCity() {
        List<City> cities = CityBusApplication.getInstance().getCities();
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_city)
                .setCancelable(false)
                .setSingleChoiceItems(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, cities), -1,
                        (dialog, which) -> {
                            AppSettings.selectCity(cities.get(which));
                            dialog.dismiss();
                            // Reloads the pages for the new city and tells listeners to re-read
                            // settings.
                            loadPages();
                            EventBus.getDefault().post(new ConfigChangedEvent());
                        })
                .show();
    }

    /**
     * Fills the stops and routes pages from the current city.
     */
    private void loadPages() {
        City city = CityBusApplication.getCurrentCity();
        if (city == null) return;
        stopsView.setStops(city.getStops());
        List<Route> routes = city.getRoutes();
        routesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, routes));
        // Check marks are restored by route id, so saved ids of routes this city lacks are
        // ignored.
        List<Long> selected = AppSettings.getSelectedRouteIds();
        for (int i = 0; i < routes.size(); i++) {
            routesList.setItemChecked(i, selected.contains(routes.get(i).getId()));
        }
    }

    private void saveSelectedRoutes() {
        SparseBooleanArray checked = routesList.getCheckedItemPositions();
        ArrayList<Long> ids = new ArrayList<>();
        // checked.get returns false for positions never touched, so only checked rows add an id.
        for (int i = 0; i < routesList.getCount(); i++) {
            if (checked.get(i)) ids.add(((Route) routesList.getItemAtPosition(i)).getId());
        }
        AppSettings.setSelectedRouteIds(ids);
    }

    /**
     * Shows the page and, for the stops and search pages, their showcase.
     */
    public void selectPage(int position) {
        page = position;
        for (View view : pages) {
            // Compared by reference: only the view stored at the chosen index stays visible.
            if (view != null) view.setVisibility(view == pages[position] ? View.VISIBLE : View.GONE);
        }
        // Pages 1 and 5 also get their own showcase each time they are opened.
        if (position == 1) {
            tutorial.showStopsShowcase(findViewById(R.id.stops_fab), stopsView);
        } else if (position == 5) {
            tutorial.showSearchStartShowcase(findViewById(R.id.search_start), searchView);
        }
    }

    public void setTutorialMode(boolean active) {
        tutorialMode = active;
        // Requires the map fragment to have its view, since showTutorial calls requireView.
        hostFragment.showTutorial(tutorial, active);
    }

    public boolean isTutorialMode() {
        return tutorialMode;
    }

    public TutorialShowcase getTutorial() {
        return tutorial;
    }

    public void openSettings() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, new SettingsFragment())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onAction(int action, Bundle args) {
        switch (action) {
            case 40:
                showHintDialog(args);
                break;
            case 70:
                showRouteColorDialog(args);
                break;
            case 80:
                // The page number comes in "value", with the same numbering as selectPage.
                selectPage(args.getInt("value"));
                break;
            case ShowcaseHelper.ACTION_TUTORIAL_MODE:
                // A "value" of 1 turns tutorial mode on, any other value turns it off.
                setTutorialMode(args.getInt("value") == 1);
                break;
        }
    }

    /**
     * A button with a URL opens it; without one it marks the city's data as current.
     */
    private void showHintDialog(Bundle args) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(args.getInt("resource_icon"))
                .setTitle(args.getInt("resource_title"))
                .setMessage(args.getInt("resource_message"));
        // Read once here, so the button's lambda uses the value from these arguments.
        String url = args.getString("button_url");
        if (args.getString("button_name") != null) {
            builder.setPositiveButton(args.getString("button_name"), (dialog, which) -> {
                if (url != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // The file's version is stored under the city id from settings; the event
                    // makes views re-read versions.
                    AppSettings.setDbCurrentVersion(CityBusApplication.getInstance().getDbVersion(), AppSettings.getCityId());
                    EventBus.getDefault().post(new ConfigChangedEvent());
                }
            });
        }
        builder.show();
    }

    /**
     * The colours bg_rounded_all_0..7 as items; the neutral button removes the route's colour.
     */
    private void showRouteColorDialog(Bundle args) {
        long routeId = args.getLong("route_id");
        String[] names = {"1", "2", "3", "4", "5", "6", "7", "8"};
        ArrayAdapter<String> colors = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Item position 0..7 picks the drawable bg_rounded_all_<position>; getResourceId
                // returns 0 for a missing name, which leaves the row without a background.
                view.setBackgroundResource(UiUtils.getResourceId(null, "bg_rounded_all_" + position, "drawable"));
                return view;
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.route_color_title)
                .setAdapter(colors, (dialog, which) -> AppSettings.setPermanentRouteColor(routeId, which));
        if (args.getBoolean("show_neutral_button")) {
            builder.setNeutralButton(R.string.route_color_remove, (dialog, which) -> AppSettings.setPermanentRouteColor(routeId, -1));
        }
        builder.show();
    }
}
