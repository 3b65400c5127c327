package res;

import ua.in.citybus.R;

/** Short names for the app's R.drawable constants. */
public final class Drawables {
    public static final int bg_badge_fresh = R.drawable.bg_badge_fresh;
    public static final int bg_badge_old = R.drawable.bg_badge_old;
    public static final int bg_badge_recent = R.drawable.bg_badge_recent;
    public static final int bg_favorite_on = R.drawable.bg_favorite_on;
    public static final int bg_notify_on = R.drawable.bg_notify_on;
    public static final int bg_rounded_all_default = R.drawable.bg_rounded_all_default;
    public static final int ic_hint_data = R.drawable.ic_hint_data;
    public static final int ic_hint_error = R.drawable.ic_hint_error;
    public static final int ic_hint_info = R.drawable.ic_hint_info;
    public static final int ic_hint_no_tracking = R.drawable.ic_hint_no_tracking;
    public static final int ic_hint_update = R.drawable.ic_hint_update;
}
