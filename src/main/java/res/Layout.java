package res;

import ua.in.citybus.R;

/** Short names for the app's R.layout constants. */
public final class Layout {
    public static final int custom_seekbar = R.layout.custom_seekbar;
    public static final int custom_seekbar_boundless = R.layout.custom_seekbar_boundless;
    public static final int dialog_map_picker = R.layout.dialog_map_picker;
    public static final int preference_float_seekbar = R.layout.preference_float_seekbar;
    public static final int fragment_host = R.layout.fragment_host;
    public static final int activity_main = R.layout.activity_main;
}
