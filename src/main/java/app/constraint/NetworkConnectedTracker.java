/*
 * Marks work that needs a connected network as blocked while the shared network status says the
 * device cannot go online. From API 26 the network must also be validated; earlier releases only
 * check the connection.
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

public final class NetworkConnectedTracker extends ConstraintTracker<NetworkStatus> {

    public NetworkConnectedTracker(Context context, BackgroundExecutor taskExecutor) {
        // Uses the registry's network status tracker, the same one the other network trackers use.
        super(TrackerRegistry.getInstance(context, taskExecutor).networkStatusTracker);
    }

    @Override
    public boolean matchesConstraint(WorkItem workSpec) {
        return workSpec.constraints.requiredNetwork == NetworkRequirement.CONNECTED;
    }

    @Override
    public boolean isConstrained(NetworkStatus value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return !value.connected || !value.validated;
        } else {
            // Below API 26 only the connection itself is checked
            return !value.connected;
        }
    }
}
