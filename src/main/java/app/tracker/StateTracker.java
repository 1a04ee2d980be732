package app.tracker;

import java.util.LinkedHashSet;

import app.common.WorkLogger;
import app.work.ConstraintListener;

/**
 * Holds one shared state and the listeners told of it; tracking runs while it has listeners.
 */
public abstract class StateTracker<T> {
    public static final String TAG = WorkLogger.tag("ConstraintTracker");
    public final Object lock = new Object();
    public final LinkedHashSet<ConstraintListener<T>> listeners = new LinkedHashSet<>();
    public T currentState;

    public abstract T getInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public void removeListener(ConstraintListener<T> listener) {
        synchronized (lock) {
            if (listeners.remove(listener) && listeners.isEmpty()) {
                stopTracking();
            }
        }
    }
}
