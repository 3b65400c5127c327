package res;

import ua.in.citybus.R;

/** Short names for the app's R.raw constants. */
public final class Raw {
    public static final int map_style = R.raw.map_style;
    public static final int cities = R.raw.cities;
}
