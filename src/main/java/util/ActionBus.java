/*
 * Keeps one shared list of handlers. post calls each handler registered at the time of the call,
 * in registration order, and passes the same Bundle to all of them.
 */
package util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers numbered actions with their arguments to the registered handlers, on the caller's thread.
 */
public class ActionBus {
    private static final ActionBus instance = new ActionBus();
    private final List<Handler> handlers = new ArrayList<>();

    public interface Handler {
        void onAction(int action, Bundle args);
    }

    public static ActionBus getInstance() {
        return instance;
    }

    public void register(Handler handler) {
        // A handler added twice is called twice per post; unregister removes one occurrence.
        handlers.add(handler);
    }

    public void unregister(Handler handler) {
        handlers.remove(handler);
    }

    public void post(int action, Bundle args) {
        // Iterating over a copy lets a handler register or unregister during delivery without a
        // ConcurrentModificationException; such changes apply from the next post.
        for (Handler handler : new ArrayList<>(handlers)) {
            handler.onAction(action, args);
        }
    }
}
