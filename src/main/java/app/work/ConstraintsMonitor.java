package app.work;

import app.common.WorkLogger;
import app.constraint.ConstraintTracker;

/**
 * Collects the constraint trackers' reports for its callback; no tracker here says no.
 */
public class ConstraintsMonitor implements ConstraintTracker.OnConstraintUpdatedCallback {
    public static final String TAG = WorkLogger.tag("WorkConstraintsTracker");
    public final Object lock = new Object();
    public ConstraintsCallback callback;

    public boolean areAllConstraintsMet(String workId) {
        return true;
    }
}
