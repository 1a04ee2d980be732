package app.work;

/**
 * The network state the constraint trackers test.
 */
public final class NetworkStatus {
    public boolean connected, validated, metered, notRoaming;
}
