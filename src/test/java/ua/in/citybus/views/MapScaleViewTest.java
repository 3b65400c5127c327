/*
 * Robolectric test of MapScaleView's labels. The view takes its width from measure() and its scale
 * from a camera position. computeLabel(metric) then returns a round distance text and the pixel
 * length of that distance, or null before any camera update.
 */
package ua.in.citybus.views;

import static org.junit.Assert.*;

import android.util.Pair;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MapScaleViewTest {
    /**
     * The single test shares this view, so each step keeps the width and camera set by the steps
     * before it.
     */
    private final MapScaleView v = new MapScaleView(RuntimeEnvironment.getApplication());

    private void measure(int w) {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private void camera(double lat, float zoom) {
        v.updateFromCamera(new CameraPosition(new LatLng(lat, 0), zoom, 0));
    }

    private void check(String metric, double mPx, String imperial, double iPx) {
        Pair<String, Float> m = v.computeLabel(true), i = v.computeLabel(false);
        assertEquals(metric, m.first);
        assertEquals(mPx, m.second, 0.01);
        assertEquals(imperial, i.first);
        assertEquals(iPx, i.second, 0.01);
    }

    @Test
    public void labelsFollowCameraAndWidth() {
        v.setLayoutParams(new LayoutParams(400, LayoutParams.WRAP_CONTENT));
        // Under AT_MOST the view measures to 0. It takes the width only from an EXACTLY spec.
        v.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(0, v.getMeasuredWidth());
        measure(400);
        assertNull(v.computeLabel(true));
        camera(60, 10);
        // At width 400 each label's length stays within the width. Halving the width to 200 picks
        // smaller steps: 209.32 px per 500 m is 0.4186 px/m, so 200 m is 83.73 px.
        check("20 km", 261.65, "10 mi", 210.55);
        camera(0, 16);
        check("500 m", 209.32, "2000 ft", 255.21);
        measure(200);
        check("200 m", 83.73, "1000 ft", 127.60);
        // none fits: the smallest step, wider than the view
        camera(0, 28);
        check("1 m", 1714.77, "1 ft", 522.66);
    }
}
