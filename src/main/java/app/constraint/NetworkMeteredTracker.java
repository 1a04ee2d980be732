/*
 * Tracks work that requires a metered network. It treats that work as blocked unless the shared
 * network status shows a connected network that, from API 26 on, is also metered. Older releases
 * fall back to the connection check alone.
 */
package app.constraint;

import android.content.Context;
import android.os.Build;

import app.common.NetworkRequirement;
import app.common.WorkLogger;
import app.executor.BackgroundExecutor;
import app.model.WorkItem;
import app.tracker.NetworkStatusTracker;
import app.tracker.TrackerRegistry;
import app.work.NetworkStatus;

public final class NetworkMeteredTracker extends ConstraintTracker<NetworkStatus> {

    public static final String TAG =  WorkLogger.tag("NetworkMeteredCtrlr");

    public NetworkMeteredTracker(Context context, BackgroundExecutor taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).networkStatusTracker);
    }

    @Override
    public boolean matchesConstraint(WorkItem workSpec) {
        return workSpec.constraints.requiredNetwork == NetworkRequirement.METERED;
    }

    @Override
    public boolean isConstrained(NetworkStatus value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This message is logged on every check below API 26, not only once.
            WorkLogger.get().log(TAG, "Metered network constraint is not supported before API 26, only checking for connected state.");
            return !value.connected; // Network not connected
        } else {
            return !value.connected || !value.metered; // Network not connected or not metered
        }
    }
}
