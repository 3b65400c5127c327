package res;

import ua.in.citybus.R;

/** Short names for the app's R.id constants. */
public final class Id {
    public static final int map_container = R.id.map_container;
    public static final int seekbar = R.id.seekbar;
    public static final int seekbar_label = R.id.seekbar_label;
    public static final int seekbar_max = R.id.seekbar_max;
    public static final int seekbar_min = R.id.seekbar_min;
    public static final int seekbar_value = R.id.seekbar_value;
}
