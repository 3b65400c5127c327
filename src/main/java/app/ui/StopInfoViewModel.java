package app.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.TreeSet;

import ua.in.citybus.model.BusArrival;
import ua.in.citybus.model.Stop;

/**
 * The map page's state: the selected arrival and stop, the sheet's state, the load status that
 * the tracking server reports, and the hint flags (the highest raised flag is shown).
 */
public class StopInfoViewModel extends ViewModel {
    public final MutableLiveData<BusArrival> selectedArrival = new MutableLiveData<>();
    public final MutableLiveData<Stop> selectedStop = new MutableLiveData<>();
    public final MutableLiveData<Long> stopRequest = new MutableLiveData<>();
    public final MutableLiveData<Long> selectedRouteId = new MutableLiveData<>(0L);
    public final MutableLiveData<Boolean> isExpanded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> headerExpanded = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> containerVisible = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> timeBadgeVisible = new MutableLiveData<>(false);
    /** 0 idle, 1 loading, 200 loaded, 204 no vehicles, anything else an error. */
    public final MutableLiveData<Integer> loadState = new MutableLiveData<>(0);
    public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> infoTutorial = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> routesTutorial = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> errorsTutorial = new MutableLiveData<>(false);
    public final RefreshTrigger refreshTrigger = new RefreshTrigger();
    public final ArrivalSource arrivalSource = new ArrivalSource();
    public final TreeSet<Integer> hintHistory = new TreeSet<>();
    public boolean isLoading;

    public void setFlag(int flag, boolean raised) {
        if (raised) {
            hintHistory.add(flag);
        } else {
            hintHistory.remove(flag);
        }
    }

    /** Each refresh() sets a new value, so observers redraw. */
    public static class RefreshTrigger extends MutableLiveData<Integer> {
        private int count;

        public void refresh() {
            setValue(++count);
        }
    }

    /** The tracked arrival; an error keeps the last one. */
    public static class ArrivalSource extends LiveData<BusArrival> {
        public void update(BusArrival arrival, Throwable error) {
            if (error == null) {
                setValue(arrival);
            }
        }
    }
}
