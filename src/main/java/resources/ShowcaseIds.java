package resources;

import ua.in.citybus.R;

/** The tutorial's texts, as R.string constants. */
public final class ShowcaseIds {
    public static final int dismissText = R.string.showcase_dismiss;
    public static final int errorsText = R.string.showcase_errors_text;
    public static final int errorsTitle = R.string.showcase_errors_title;
    public static final int finishDismissText = R.string.showcase_finish_dismiss;
    public static final int finishText = R.string.showcase_finish_text;
    public static final int finishTitle = R.string.showcase_finish_title;
    public static final int mapSkipText = R.string.showcase_map_skip;
    public static final int routesText = R.string.showcase_routes_text;
    public static final int routesTitle = R.string.showcase_routes_title;
    public static final int searchListStartText = R.string.showcase_search_list_text;
    public static final int searchListStartTitle = R.string.showcase_search_list_title;
    public static final int searchStartText = R.string.showcase_search_start_text;
    public static final int searchStartTitle = R.string.showcase_search_start_title;
    public static final int skipText = R.string.showcase_skip;
    public static final int stopsSmartText = R.string.showcase_stops_smart_text;
    public static final int stopsSmartTitle = R.string.showcase_stops_smart_title;
    public static final int stopsText = R.string.showcase_stops_text;
    public static final int stopsTitle = R.string.showcase_stops_title;
    public static final int trackingInfoText = R.string.showcase_tracking_info_text;
    public static final int trackingInfoTitle = R.string.showcase_tracking_info_title;
    public static final int trackingMapText = R.string.showcase_tracking_map_text;
    public static final int trackingMapTitle = R.string.showcase_tracking_map_title;
    public static final int trackingMenuButtonText = R.string.showcase_tracking_menu_button_text;
    public static final int trackingMenuButtonTitle = R.string.showcase_tracking_menu_button_title;
    public static final int trackingRoutesListText = R.string.showcase_tracking_routes_list_text;
    public static final int trackingRoutesListTitle = R.string.showcase_tracking_routes_list_title;
    public static final int trackingStartDismissText = R.string.showcase_tracking_start_dismiss;
    public static final int trackingStartText = R.string.showcase_tracking_start_text;
    public static final int trackingStartTitle = R.string.showcase_tracking_start_title;
    public static final int trackingStopSmartText = R.string.showcase_tracking_stop_smart_text;
    public static final int trackingStopSmartTitle = R.string.showcase_tracking_stop_smart_title;
}
