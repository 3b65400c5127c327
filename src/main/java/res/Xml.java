package res;

import ua.in.citybus.R;

/** Short names for the app's R.xml constants. */
public final class Xml {
    public static final int preferences = R.xml.preferences;
}
