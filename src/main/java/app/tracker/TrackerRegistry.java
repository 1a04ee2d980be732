/*
 * Lazily builds one process-wide registry that holds the network tracker.
 */
package app.tracker;

import android.content.Context;

import app.executor.BackgroundExecutor;

/**
 * The one set of shared state trackers.
 */
public final class TrackerRegistry {
    private static TrackerRegistry instance;
    public final NetworkStatusTracker networkStatusTracker;

    private TrackerRegistry(Context context) {
        networkStatusTracker = new NetworkStatusTracker(context);
    }

    /**
     * Synchronized, so two first callers still build one registry; the context matters only on
     * that first call.
     */
    public static synchronized TrackerRegistry getInstance(Context context, BackgroundExecutor executor) {
        if (instance == null) {
            instance = new TrackerRegistry(context);
        }
        return instance;
    }
}
