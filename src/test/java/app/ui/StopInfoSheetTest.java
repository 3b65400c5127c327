/*
 * Checks how the map page's stop sheet shows a selected arrival. Each test posts a BusArrival
 * parsed from JSON into the view model, then reads the sheet's texts, alphas, visibilities and
 * background resources. Arrival times are set relative to UiUtils.now(), so the shown age follows
 * the offset given, and clicks on the sheet are checked against the view model's requests and
 * selections.
 */
package app.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import app.settings.*;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import ua.in.citybus.*;
import ua.in.citybus.model.BusArrival;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.settings") // UiUtils.now() on Robolectric's clock
public class StopInfoSheetTest extends MapPageFixture {
    /**
     * Route 102 has colour index 3, giving bg_rounded_all_3; route 104 has -1, which falls back to
     * the default background.
     */
    private static final String R102 = "{id:102,name:'16',type:'trolleybus',color:3}";
    private static final String R104 = "{id:104,name:'114',type:'bus',color:-1}";

    @Before
    public void setUp() {
        start(false);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private int bg(int id) {
        return shadowOf(v(id).getBackground()).getCreatedFromResId();
    }

    private void show(String route, String more, long age) {
        // The arrival time is now minus age, so an age of 20,000 reads as "20 s ago"; more appends
        // extra JSON fields after it.
        vm.selectedArrival.setValue(CityBusApplication.getJsonSerializer().fromJson("{stopId:1001,route:" + route
                + ",routeName:'Podil',direction:'Center',arrivalTime:" + (UiUtils.now() - age) + more + "}", BusArrival.class));
    }

    private void assertShown(String count, String eta, String ago, int badge) {
        // A null eta means the ETA view must be hidden, and its text is then left unchecked.
        assertEquals(count, text(R.id.count));
        assertEquals(eta == null ? View.GONE : View.VISIBLE, v(R.id.eta).getVisibility());
        if (eta != null) assertEquals(eta, text(R.id.eta));
        assertEquals(ago, text(R.id.time_ago));
        assertEquals(badge, bg(R.id.time_badge));
    }

    private void assertFlags(float favorite, float notify, int live) {
        // Alpha 1 marks an enabled flag and 0.25 a disabled one.
        assertEquals(favorite, v(R.id.favorite).getAlpha(), 0);
        assertEquals(notify, v(R.id.notify).getAlpha(), 0);
        assertEquals(live, v(R.id.live).getVisibility());
    }

    @Test
    public void arrivalFillsSheet() {
        ShadowChoreographer.setPaused(true); // else a layout request moves the clock
        show(R102, ",favorite:true,etaSeconds:120,etaText:'<b>2 min</b>'", 20_000);
        assertEquals("Podil", text(R.id.route_name));
        assertEquals("Center", text(R.id.address));
        assertEquals("16", text(R.id.route_number));
        assertEquals(R.drawable.bg_rounded_all_3, bg(R.id.route_container));
        assertFlags(1, .25f, View.GONE);
        assertShown("2", "2 min", "20 s ago", R.drawable.bg_badge_fresh);
        show(R104, ",live:true,notifyEnabled:true,etaSeconds:1250,etaText:'x'", 40_000);
        assertEquals(R.drawable.bg_rounded_all_default, bg(R.id.route_container));
        assertFlags(.25f, 1, View.VISIBLE);
        assertShown("20", "in 20 min", "40 s ago", R.drawable.bg_badge_recent);
        show(R104, ",etaSeconds:3601", 180_000);
        assertShown("60", "in over an hour", "180 s ago", R.drawable.bg_badge_old);
        show(R104, ",etaSeconds:300", 600_000);
        assertShown("5", null, "10 min ago", R.drawable.bg_badge_old);
    }

    @Test
    public void colourDialogStoresPickAndLoadRebinds() {
        show("null", "", 0);
        v(R.id.route_container).performLongClick();
        assertNull(ShadowDialog.getLatestDialog());
        show(R102, "", 0);
        v(R.id.route_container).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        assertEquals(5, AppSettings.getPermanentRouteColor(102));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        vm.loadState.setValue(200);
        assertEquals(R.drawable.bg_rounded_all_5, bg(R.id.route_container));
        assertEquals("long ago", text(R.id.time_ago));
        v(R.id.route_container).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(-1, AppSettings.getPermanentRouteColor(102));
    }

    @Test
    public void clicksSelectStopAndRouteAndHidingClears() {
        show(R102, "", 0);
        idle();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(v(R.id.stop_info));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
        v(R.id.stop_info).performClick();
        assertEquals(1001L, (long) vm.stopRequest.getValue());
        assertSame(CityBusApplication.getRepository().getStop(1001), vm.selectedStop.getValue());
        for (long id : new long[] {102, -102, 102}) {
            v(R.id.route_container).performClick();
            assertEquals(id, (long) vm.selectedRouteId.getValue());
        }
        sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        idle();
        assertNull(vm.selectedArrival.getValue());
        assertFalse(vm.isExpanded.getValue());
    }
}
