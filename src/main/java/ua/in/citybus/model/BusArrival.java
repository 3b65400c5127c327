package ua.in.citybus.model;

/**
 * A vehicle of a route on its way to a stop, as the tracking server reports it. etaSeconds is -1
 * without an estimate; arrivalTime is when the position was taken, in ms.
 */
public class BusArrival {
    private long stopId;
    private Route route;
    private String routeName;
    private String direction;
    private boolean favorite, live, notifyEnabled;
    private float bearing;
    private int etaSeconds = -1;
    private String etaText;
    private String notes;
    private long arrivalTime;

    public long getStopId() {
        return stopId;
    }

    public Route getRoute() {
        return route;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getDirection() {
        return direction;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    public float getBearing() {
        return bearing;
    }

    public boolean hasEta() {
        return etaSeconds >= 0;
    }

    public int getEtaMinutes() {
        return etaSeconds / 60;
    }

    public int getEtaSeconds() {
        return etaSeconds;
    }

    public String getEtaText() {
        return etaText;
    }

    public String getNotes() {
        return notes;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }
}
