/*
 * Drives the map page's hint card through app state and the page view model: new route data, the
 * installed version and load-status codes each select an icon, a title and a dialog. Helpers read
 * the card's views, reach its private pulse animator by reflection, open the hint's dialog by
 * clicking the card, and follow its positive button to the view intent it starts.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import app.settings.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import ua.in.citybus.*;

@RunWith(RobolectricTestRunner.class)
public class HintCardTest extends MapPageFixture {

    private void assertHint(int icon, String title) {
        assertEquals(View.VISIBLE, v(R.id.hint_container).getVisibility());
        // Icons are compared by the resource id their drawable was created from, which Robolectric
        // records.
        assertEquals(icon, shadowOf(((ImageView) v(R.id.hint_icon)).getDrawable()).getCreatedFromResId());
        assertEquals(title, ((TextView) v(R.id.hint_title)).getText().toString());
    }

    private void assertState(int status, int card, int progress, boolean pulse) {
        vm.loadState.setValue(status);
        assertEquals(card, v(R.id.hint_container).getVisibility());
        assertEquals(progress, v(R.id.hint_bar).findViewById(R.id.progress).getVisibility());
        // Whether the card is pulsing is read from the animator field of the fragment's private
        // hintCard object.
        assertEquals(pulse, ReflectionHelpers.<Animator>getField(ReflectionHelpers.getField(f, "hintCard"), "animator").isRunning());
    }

    private Button clickHint() {
        v(R.id.hint_container).performClick();
        // Clicking the card shows a dialog, whose positive button carries the hint's action.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
    }

    private void assertOpens(Button b, String url) {
        b.performClick();
        idle();
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void newDataHintMarksDataCurrent() {
        start(false);
        assertHint(R.drawable.ic_hint_data, "New route data");
        Button b = clickHint();
        assertEquals("Update", b.getText().toString());
        b.performClick();
        idle();
        assertEquals(20261201, AppSettings.getCurrentDbVersion());
        assertEquals(View.GONE, v(R.id.hint_container).getVisibility());
    }

    @Test
    public void newVersionHintOpensStore() {
        // With the installed package set to version code 3801 before start, the card announces a
        // new version, and its action opens the store page.
        PackageInfo p = shadowOf(CityBusApplication.getAppContext().getPackageManager()).getInternalMutablePackageInfo("ua.in.citybus");
        p.versionCode = 3801;
        p.versionName = "3.8.1";
        start(true);
        assertHint(R.drawable.ic_hint_update, "A new version is out");
        assertOpens(clickHint(), "https://play.google.com/store/apps/details?id=ua.in.citybus");
    }

    @Test
    public void loadStatesSetFlags() {
        start(true);
        assertState(1, View.GONE, View.VISIBLE, false);
        assertState(204, View.VISIBLE, View.GONE, true);
        assertHint(R.drawable.ic_hint_no_tracking, "No tracking");
        assertState(1, View.VISIBLE, View.GONE, true);
        vm.loadingState.setValue(true);
        assertHint(R.drawable.ic_hint_error, "Loading error");
        vm.loadingState.setValue(false);
        assertHint(R.drawable.ic_hint_no_tracking, "No tracking");
        assertOpens(clickHint(), "http://transit.example/ua/faq/#tracking");
        shadowOf(c.get().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(View.GONE, clickHint().getVisibility());
        assertState(500, View.VISIBLE, View.GONE, true);
        assertHint(R.drawable.ic_hint_error, "Loading error");
        assertState(200, View.GONE, View.GONE, false);
    }
}
