package res;

import ua.in.citybus.R;

/** Short names for the app's R.id constants. */
public final class Ids {
    public static final int progress = R.id.progress;
    public static final int hint_container = R.id.hint_container;
    public static final int hint_icon = R.id.hint_icon;
    public static final int hint_title = R.id.hint_title;
    public static final int eta = R.id.eta;
    public static final int route_container = R.id.route_container;
    public static final int address = R.id.address;
    public static final int route_icon = R.id.route_icon;
    public static final int route_number = R.id.route_number;
    public static final int favorite = R.id.favorite;
    public static final int live = R.id.live;
    public static final int notify = R.id.notify;
    public static final int arrow = R.id.arrow;
    public static final int count = R.id.count;
    public static final int route_name = R.id.route_name;
    public static final int notes = R.id.notes;
    public static final int time_ago = R.id.time_ago;
    public static final int time_badge = R.id.time_badge;
    public static final int showcase_title = R.id.showcase_title;
    public static final int showcase_content = R.id.showcase_content;
    public static final int showcase_dismiss = R.id.showcase_dismiss;
    public static final int showcase_skip = R.id.showcase_skip;
    public static final int hint_bar = R.id.hint_bar;
    public static final int map_scale = R.id.map_scale;
    public static final int menu_button = R.id.menu_button;
    public static final int routes_button = R.id.routes_button;
    public static final int search_button = R.id.search_button;
    public static final int stops_button = R.id.stops_button;
    public static final int back_button = R.id.back_button;
    public static final int stop_info = R.id.stop_info;
    public static final int page_stops = R.id.page_stops;
    public static final int page_map = R.id.page_map;
    public static final int page_search = R.id.page_search;
    public static final int stops_list = R.id.stops_list;
    public static final int stops_fab = R.id.stops_fab;
    public static final int routes_list = R.id.routes_list;
    public static final int search_start = R.id.search_start;
    public static final int search_view = R.id.search_view;
    public static final int search_radius = R.id.search_radius;
    public static final int search_history = R.id.search_history;
    public static final int settings_container = R.id.settings_container;
}
