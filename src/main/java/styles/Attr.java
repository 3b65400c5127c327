package styles;

/** Short names for the attributes the widgets take their default style from. */
public final class Attr {
    public static final int preferenceStyle = androidx.preference.R.attr.preferenceStyle;
}
