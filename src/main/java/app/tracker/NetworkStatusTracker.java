/*
 * Gives a one-time snapshot of the active network. startTracking and stopTracking do nothing, so
 * the state is not updated after that first read.
 */
package app.tracker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.work.NetworkStatus;

/**
 * Reads the network state once when the first listener comes.
 */
public class NetworkStatusTracker extends StateTracker<NetworkStatus> {
    public final Context context;

    public NetworkStatusTracker(Context context) {
        // The application context is kept so this shared tracker keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    @Override
    public NetworkStatus getInitialState() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        NetworkStatus status = new NetworkStatus();
        status.connected = info != null && info.isConnected();
        // validated simply copies connected; no separate check is made.
        status.validated = status.connected;
        status.metered = manager != null && manager.isActiveNetworkMetered();
        // With no active network, notRoaming is false as well.
        status.notRoaming = info != null && !info.isRoaming();
        return status;
    }

    @Override
    public void startTracking() {
    }

    @Override
    public void stopTracking() {
    }
}
