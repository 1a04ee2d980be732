/*
 * Tracks work that must run off roaming networks. It treats that work as blocked unless the shared
 * network status shows a connected network that, from API 24 on, is also not roaming. Older
 * releases only check the connection.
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

public final class NetworkNotRoamingTracker extends ConstraintTracker<NetworkStatus> {

    public static final String TAG =  WorkLogger.tag("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingTracker(Context context, BackgroundExecutor taskExecutor) {
        super(TrackerRegistry.getInstance(context, taskExecutor).networkStatusTracker);
    }

    @Override
    public boolean matchesConstraint(WorkItem workSpec) {
        return workSpec.constraints.requiredNetwork == NetworkRequirement.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(NetworkStatus value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // This message is logged on every check below API 24, not only once.
            WorkLogger.get().log(TAG, "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !value.connected; // Network is not connected
        } else {
            return !value.connected || !value.notRoaming; // Network not connected or roaming
        }
    }
}
