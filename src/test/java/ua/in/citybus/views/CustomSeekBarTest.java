/*
 * Robolectric tests of CustomSeekBar, which pairs a SeekBar with min, max and value labels. The
 * first test runs the two search bars inside MainActivity and checks that each saves only its own
 * AppSettings value. The second builds a bar from attributes and traces how progress is offset,
 * snapped and scaled into the shown and reported values.
 */
package ua.in.citybus.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import app.settings.AppSettings;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import ua.in.citybus.CityBusApplication;
import ua.in.citybus.MainActivity;
import ua.in.citybus.R;

@RunWith(RobolectricTestRunner.class)
public class CustomSeekBarTest {
    private static String text(CustomSeekBar b, int id) {
        return ((TextView) b.findViewById(id)).getText().toString();
    }

    @Test
    public void searchPageBarsStoreTheirValues() {
        AppSettings.selectCity(CityBusApplication.getInstance().getCities().get(0));
        // Seeds a radius of 300 and a history size of 10, so both bars start from known values.
        AppSettings.saveSearchSettings(Set.of(), 300, 10, false);
        // try-with-resources closes the controller when the test ends.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            c.get().selectPage(5);
            CustomSeekBar radius = c.get().findViewById(R.id.search_radius);
            CustomSeekBar history = c.get().findViewById(R.id.search_history);
            assertEquals(300, radius.getNormalizedValue(), 0);
            assertEquals(10, history.getNormalizedValue(), 0);
            assertEquals("100", text(radius, R.id.seekbar_min));
            // The history bar has no min label, unlike the radius bar.
            assertNull(history.findViewById(R.id.seekbar_min));
            ((SeekBar) radius.findViewById(R.id.seekbar)).setProgress(433);
            // After the looper is drained, progress 433 saves 500, not 433, so the radius goes
            // through the bar's own mapping before saving. The history size stays at 10.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(500, AppSettings.getSearchRadius());
            assertEquals(10, AppSettings.getSearchHistorySize());
            ((SeekBar) history.findViewById(R.id.seekbar)).setProgress(33);
            shadowOf(Looper.getMainLooper()).idle();
            // On the history bar, progress 33 saves 33 unchanged, and the radius stays at 500.
            assertEquals(33, AppSettings.getSearchHistorySize());
            assertEquals(500, AppSettings.getSearchRadius());
        }
    }

    @Test
    public void snapsToStepFromMinAndScales() {
        // Labels show raw values times the scale: min 2 → "1.0", max 14 → "7.0", default 5 →
        // "2.5". The bar's max of 12 is 14 − 2, so progress counts raw units above the minimum.
        CustomSeekBar b = new CustomSeekBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "2").addAttribute(R.attr.maxValue, "14")
                .addAttribute(R.attr.step, "3").addAttribute(R.attr.scale, "0.5")
                .addAttribute(R.attr.decimals, "1").addAttribute(R.attr.defaultValue, "5").build());
        assertEquals("1.0", text(b, R.id.seekbar_min));
        assertEquals("7.0", text(b, R.id.seekbar_max));
        assertEquals("2.5", text(b, R.id.seekbar_value));
        List<String> got = new ArrayList<>();
        b.setOnValueChangeListener((s, v, n) -> got.add(v + " " + n));
        SeekBar bar = b.findViewById(R.id.seekbar);
        assertEquals(12, bar.getMax());
        // Progress 7 is raw 9, which lands on 8 in the grid 2, 5, 8, 11, 14, shown as 8 × 0.5 =
        // "4.0".
        bar.setProgress(7);
        assertEquals("4.0", text(b, R.id.seekbar_value));
        bar.setProgress(8);
        // setNormalizedValue divides by the scale (6 / 0.5 = 12) and ends at raw 11, read back as
        // 5.5.
        b.setNormalizedValue(6f);
        assertEquals(5.5f, b.getNormalizedValue(), 0);
        assertEquals("5.5", text(b, R.id.seekbar_value));
        // Three moves give only two reports, so a move that snaps to the value already held is not
        // reported again.
        assertEquals(List.of("8 4.0", "11 5.5"), got);
        // A bar built without attributes shows a max label of "100".
        assertEquals("100", text(new CustomSeekBar(RuntimeEnvironment.getApplication()), R.id.seekbar_max));
    }
}
