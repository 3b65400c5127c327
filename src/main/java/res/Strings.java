package res;

import ua.in.citybus.R;

/** Short names for the app's R.string constants. */
public final class Strings {
    public static final int button_help = R.string.button_help;
    public static final int button_update = R.string.button_update;
    public static final int count_none = R.string.count_none;
    public static final int eta_minutes = R.string.eta_minutes;
    public static final int eta_over_hour = R.string.eta_over_hour;
    public static final int hint_data_message = R.string.hint_data_message;
    public static final int hint_data_title = R.string.hint_data_title;
    public static final int hint_error_message = R.string.hint_error_message;
    public static final int hint_error_title = R.string.hint_error_title;
    public static final int hint_new_version_message = R.string.hint_new_version_message;
    public static final int hint_new_version_title = R.string.hint_new_version_title;
    public static final int hint_no_tracking_message = R.string.hint_no_tracking_message;
    public static final int hint_no_tracking_title = R.string.hint_no_tracking_title;
    public static final int hint_online_message = R.string.hint_online_message;
    public static final int hint_online_title = R.string.hint_online_title;
    public static final int hint_outdated_message = R.string.hint_outdated_message;
    public static final int hint_outdated_title = R.string.hint_outdated_title;
    public static final int hint_overload_message = R.string.hint_overload_message;
    public static final int hint_overload_title = R.string.hint_overload_title;
    public static final int time_ago_long = R.string.time_ago_long;
    public static final int time_ago_minutes = R.string.time_ago_minutes;
    public static final int time_ago_seconds = R.string.time_ago_seconds;
    public static final int choose_city = R.string.choose_city;
    public static final int route_color_title = R.string.route_color_title;
    public static final int route_color_remove = R.string.route_color_remove;
}
