/*
 * Brings up a running map page for the UI tests. start selects the first city, optionally marks
 * its data current, then builds the activity and looks up the map fragment and the view model in
 * its scope, through which tests drive the page. The activity is taken down after every test.
 */
package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import app.settings.AppSettings;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import ua.in.citybus.*;

/** Starts MainActivity in Kyiv and reaches the map page's fragment and view model. */
abstract class MapPageFixture {
    ActivityController<MainActivity> c;
    Fragment f;
    StopInfoViewModel vm;

    /** The first city, with its data current when asked. */
    void start(boolean dbCurrent) {
        AppSettings.selectCity(CityBusApplication.getInstance().getCities().get(0));
        // Version 20261201 is the one the data update itself sets, so the card shows no new-data
        // hint; without this call the card offers the update.
        if (dbCurrent) AppSettings.setDbCurrentVersion(20261201, 1);
        c = Robolectric.buildActivity(MainActivity.class).setup();
        f = c.get().getSupportFragmentManager().findFragmentById(R.id.page_map);
        vm = new ViewModelProvider(f).get(StopInfoViewModel.class);
    }

    @After
    public void tearDown() {
        // Runs the activity through the rest of its lifecycle after every test.
        c.pause().stop().destroy();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View v(int id) {
        return f.requireView().findViewById(id);
    }
}
