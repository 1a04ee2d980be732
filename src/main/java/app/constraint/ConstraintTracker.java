/*
 * Links a set of work items to one kind of constraint and reports, through a ConstraintsMonitor,
 * which of them can run as a shared StateTracker's value changes. replaceWorkSpecs picks the
 * matching ids and joins or leaves the tracker's listeners. setValue takes each new value, and
 * notifyMatching turns it into a met or not-met report. Subclasses decide which items match and
 * which values block them.
 */
package app.constraint;

import app.common.WorkLogger;
import app.model.WorkItem;
import app.tracker.StateTracker;
import app.work.ConstraintListener;
import app.work.ConstraintsCallback;
import app.work.ConstraintsMonitor;

import java.util.ArrayList;

public abstract class ConstraintTracker<T> implements ConstraintListener<T> {
    /**
     * Ids of the work items whose constraint this tracker handles.
     */
    public final ArrayList<String> matchingWorkIds = new ArrayList<>();
    public OnConstraintUpdatedCallback listener;
    public StateTracker<T> tracker;
    public T currentValue;

    public ConstraintTracker(StateTracker<T> tracker) {
        this.tracker = tracker;
    }

    /**
     * Rebuilds the matching ids from scratch on each call, so items no longer passed in are
     * dropped.
     */
    public final void replaceWorkSpecs(Iterable<WorkItem> workSpecs) {
        matchingWorkIds.clear();
        // Add all the matching ids
        for (WorkItem workSpec : workSpecs) {
            if (matchesConstraint(workSpec)) {
                matchingWorkIds.add(workSpec.id);
            }
        }
        if (matchingWorkIds.isEmpty()) {
            tracker.removeListener(this);
        } else {
            // Register with the tracker; the first listener starts the tracking
            synchronized (tracker.lock) {
                if (tracker.listeners.add(this)) {
                    if (tracker.listeners.size() == 1) {
                        // The first listener seeds currentState from getInitialState before
                        // startTracking, so setValue below has a value before any change event
                        // arrives.
                        tracker.currentState = tracker.getInitialState();
                        WorkLogger.get().log(StateTracker.TAG, String.format("%s: initial state = %s",
                                tracker.getClass().getSimpleName(), tracker.currentState));
                        tracker.startTracking();
                    }
                    setValue(tracker.currentState);
                }
            }
        }
        // Runs on every path; when no ids matched, notifyMatching returns at once, so leaving the
        // tracker sends no report.
        notifyMatching(listener, currentValue);
    }

    public abstract boolean matchesConstraint(WorkItem workSpec);

    @Override
    public final void setValue(T value) {
        currentValue = value;
        notifyMatching(listener, value);
    }

    /**
     * Checks whether the constraint is constrained, using the current value
     *
     * @param value Current value of the constraint
     * @return {@code true} when the constraint is unmet for the given value.
     */
    public abstract boolean isConstrained(T value);

    public final void notifyMatching(OnConstraintUpdatedCallback listener,
                                     T value) {
        if (matchingWorkIds.isEmpty() || listener == null) {
            return;
        }
        // A null value counts as constrained, so before a first value arrives every matching item
        // is reported not met.
        if (value == null || isConstrained(value)) {
            // The listener must be a ConstraintsMonitor; the report is made while holding its
            // lock.
            ConstraintsMonitor monitor = (ConstraintsMonitor) listener;
            synchronized (monitor.lock) {
                ConstraintsCallback callback = monitor.callback;
                if (callback != null) {
                    callback.onAllConstraintsNotMet(matchingWorkIds);
                }
            }
        } else {
            ConstraintsMonitor monitor = (ConstraintsMonitor) listener;
            synchronized (monitor.lock) {
                ArrayList<String> metIds = new ArrayList<>();
                for (String id : matchingWorkIds) {
                    // E.g. with matching ids a and b, an unconstrained value and only a passing
                    // all its constraints, onAllConstraintsMet receives [a]; b is left out rather
                    // than reported not met.
                    if (monitor.areAllConstraintsMet(id)) {
                        WorkLogger.get().log(ConstraintsMonitor.TAG, String.format("Constraints met for %s", id));
                        metIds.add(id);
                    }
                }
                ConstraintsCallback callback = monitor.callback;
                if (callback != null) {
                    callback.onAllConstraintsMet(metIds);
                }
            }
        }
    }

    public interface OnConstraintUpdatedCallback {
    }
}
