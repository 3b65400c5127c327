package ua.in.citybus;

import ua.in.citybus.model.City;
import ua.in.citybus.model.Stop;

/**
 * Looks up the data of one city.
 */
public class Repository {
    private final City city;

    Repository(City city) {
        this.city = city;
    }

    /**
     * The stop with this id, or null when the city has none (or no city is selected).
     */
    public Stop getStop(long id) {
        if (city != null) {
            for (Stop stop : city.getStops()) {
                if (stop.getId() == id) return stop;
            }
        }
        return null;
    }
}
