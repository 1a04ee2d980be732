/*
 * Tracks work that needs an unmetered network and blocks it whenever the network is disconnected
 * or metered, with the same rule on every API level.
 */
package app.constraint;

import android.content.Context;
import android.os.Build;

import app.common.NetworkRequirement;
import app.executor.BackgroundExecutor;
import app.model.WorkItem;
import app.tracker.NetworkStatusTracker;
import app.tracker.TrackerRegistry;
import app.work.NetworkStatus;

public final class NetworkUnmeteredTracker extends ConstraintTracker<NetworkStatus> {

    public NetworkUnmeteredTracker(Context context, BackgroundExecutor taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).networkStatusTracker);
    }

    @Override
    public boolean matchesConstraint(WorkItem workSpec) {
        NetworkRequirement state = workSpec.constraints.requiredNetwork;
        // && binds tighter than ||, so UNMETERED always matches, while TEMPORARILY_UNMETERED
        // matches only on API 30 and later.
        return state == NetworkRequirement.UNMETERED
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && state == NetworkRequirement.TEMPORARILY_UNMETERED;
    }

    @Override
    public boolean isConstrained(NetworkStatus value) {
       return !value.connected || value.metered;
    }
}
