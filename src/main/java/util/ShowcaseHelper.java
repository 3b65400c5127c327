package util;

import android.os.Bundle;

/**
 * Keeps whether the tutorial runs; the main activity answers its actions through the ActionBus.
 */
public class ShowcaseHelper {
    public static final int ACTION_TUTORIAL_MODE = 81;
    private static final ShowcaseHelper instance = new ShowcaseHelper();
    private boolean active;

    public static ShowcaseHelper getInstance() {
        return instance;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Hands the state on: the main activity sets its tutorial mode from "value" (1 active).
     */
    public void refresh() {
        dispatch(ACTION_TUTORIAL_MODE, null, active ? 1 : 0);
    }

    /**
     * Posts the action with value in its arguments under "value".
     */
    public void dispatch(int action, Bundle args, int value) {
        Bundle bundle = args == null ? new Bundle() : args;
        bundle.putInt("value", value);
        ActionBus.getInstance().post(action, bundle);
    }
}
