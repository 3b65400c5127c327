/*
 * Runs the showcase tutorial inside a started MainActivity. start picks the first city and sets
 * the tutorial flag before building the activity; step checks the visible showcase's title and
 * presses one of its buttons. The tests follow the guided tour, skipping, and the showcases behind
 * the page buttons. Showcase progress lives in TutorialShowcase's preferences and outlasts an
 * activity, so one test can close an activity and start another to see the stored state.
 */
package ua.in.citybus.materialshowcaseview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.lifecycle.ViewModelProvider;
import app.ui.StopInfoViewModel;
import app.settings.AppSettings;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.R;
import util.ShowcaseHelper;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private MainActivity a;

    private ActivityController<MainActivity> start(boolean tutorial) {
        AppSettings.selectCity(CityBusApplication.getInstance().getCities().get(0));
        AppSettings.setTutorial(tutorial);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitTimer() throws InterruptedException {
        // Real sleeps between drains let work timed off the real clock come due; four rounds of
        // 150 ms give about 600 ms.
        for (int i = 0; i < 4; i++) {
            Thread.sleep(150);
            idle();
        }
    }

    private MaterialShowcaseView overlay() {
        ViewGroup content = a.findViewById(android.R.id.content);
        MaterialShowcaseView found = null;
        // If several showcases are attached, the last child wins; null means none is on screen.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof MaterialShowcaseView) found = (MaterialShowcaseView) content.getChildAt(i);
        return found;
    }

    /** Checks the showcase on screen has the title, then presses its button. */
    private void step(int title, int button) {
        assertEquals(a.getString(title), ((android.widget.TextView) overlay().findViewById(R.id.showcase_title)).getText().toString());
        overlay().findViewById(button).performClick();
        idle();
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean logged(String event) {
        // Analytics events are detected through log lines under the FirebaseAnalytics tag that
        // contain the event name.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains(event));
    }

    @Test
    public void tourShowsStepsInOrderAndFinishes() throws Exception {
        try (ActivityController<MainActivity> c = start(true)) {
            assertTrue(a.isTutorialMode());
            step(R.string.showcase_tracking_start_title, R.id.showcase_dismiss);
            step(R.string.showcase_tracking_map_title, R.id.showcase_dismiss);
            step(R.string.showcase_tracking_info_title, R.id.showcase_dismiss);
            step(R.string.showcase_tracking_routes_list_title, R.id.showcase_dismiss);
            step(R.string.showcase_tracking_stop_smart_title, R.id.showcase_dismiss);
            assertTrue(a.isTutorialMode());
            step(R.string.showcase_tracking_menu_button_title, R.id.showcase_dismiss);
            assertFalse(a.isTutorialMode());
            assertTrue(shown(R.id.page_map));
            step(R.string.showcase_errors_title, R.id.showcase_dismiss);
            step(R.string.showcase_finish_title, R.id.showcase_dismiss);
            assertNull(overlay());
            assertFalse(AppSettings.isTutorialShown());
            assertTrue(logged("tutorial_finished"));
            a.selectPage(3);
            waitTimer();
            assertTrue(shown(R.id.page_map));
            // finishing deactivated the helper: a refresh turns tutorial mode off, not on
            ShowcaseHelper.getInstance().refresh();
            assertFalse(a.isTutorialMode());
            assertNull(overlay());
        }
    }

    @Test
    public void skipOnMapStepKeepsRestThenSkipOnFirstStepEndsAll() throws Exception {
        try (ActivityController<MainActivity> c = start(true)) {
            step(R.string.showcase_tracking_start_title, R.id.showcase_dismiss);
            step(R.string.showcase_tracking_map_title, R.id.showcase_skip);
            assertFalse(new ViewModelProvider(a.getSupportFragmentManager().findFragmentById(R.id.page_map)).get(StopInfoViewModel.class).infoTutorial.getValue());
            assertFalse(TutorialShowcase.isTutorialSkipped());
            assertFalse(a.isTutorialMode());
            assertEquals(-1, TutorialShowcase.getPreferences().getInt("status_tracking_menu_button", 0));
            step(R.string.showcase_errors_title, R.id.showcase_dismiss);
        }
        TutorialShowcase.setTutorialEnabled(true);
        try (ActivityController<MainActivity> c = start(true)) {
            // the re-enabled first step shows again, and skipping it ends the tour
            step(R.string.showcase_tracking_start_title, R.id.showcase_skip);
            assertNull(overlay());
            waitTimer();
            assertNull(overlay());
            assertFalse(a.isTutorialMode());
            assertTrue(TutorialShowcase.isTutorialSkipped());
            assertFalse(AppSettings.isTutorialShown());
            assertTrue(logged("tutorial_skipped"));
            java.util.Map<String, ?> all = TutorialShowcase.getPreferences().getAll();
            assertEquals(13, all.size());
            for (Object status : all.values()) assertEquals(-1, status);
        }
    }

    @Test
    public void pageButtonsShowShowcasesThenOpenPages() {
        try (ActivityController<MainActivity> c = start(false)) {
            tap(R.id.stops_button);
            step(R.string.showcase_stops_smart_title, R.id.showcase_dismiss);
            assertTrue(shown(R.id.page_stops));
            step(R.string.showcase_stops_title, R.id.showcase_dismiss);
            assertEquals(0, ((ListView) a.findViewById(R.id.stops_list)).getCheckedItemPosition());

            tap(R.id.routes_button);
            step(R.string.showcase_routes_title, R.id.showcase_dismiss);
            assertTrue(shown(R.id.routes_list));
            ((ListView) a.findViewById(R.id.routes_list)).performItemClick(null, 3, 104);
            assertEquals(java.util.Arrays.asList(101L, 102L, 103L, 104L), AppSettings.getSelectedRouteIds());

            tap(R.id.search_button);
            step(R.string.showcase_search_list_title, R.id.showcase_dismiss);
            assertTrue(shown(R.id.page_search));
            assertFalse(shown(R.id.search_view));
            step(R.string.showcase_search_start_title, R.id.showcase_dismiss);
            assertTrue(shown(R.id.search_view));
            assertTrue(a.findViewById(R.id.search_view).isFocused());

            // seen steps don't come back: each button opens its page at once
            int[][] pages = {{R.id.stops_button, R.id.page_stops}, {R.id.routes_button, R.id.routes_list}, {R.id.search_button, R.id.page_search}};
            for (int[] p : pages) {
                a.selectPage(2);
                tap(p[0]);
                assertNull(overlay());
                assertTrue(shown(p[1]));
            }
            // Re-enabling showcases makes a seen step show again; after they are disabled, the
            // button opens its page directly.
            TutorialShowcase.setTutorialEnabled(true);
            a.selectPage(2);
            tap(R.id.routes_button);
            step(R.string.showcase_routes_title, R.id.showcase_dismiss);
            TutorialShowcase.setTutorialEnabled(false);
            a.selectPage(2);
            tap(R.id.routes_button);
            assertNull(overlay());
            assertTrue(shown(R.id.routes_list));
        }
    }
}
