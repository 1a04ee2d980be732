package app.common;

import android.util.Log;

/**
 * Debug logger of the work-constraint trackers (app.constraint), which no app job starts.
 */
public final class WorkLogger {
    private static final WorkLogger INSTANCE = new WorkLogger();

    public static WorkLogger get() {
        return INSTANCE;
    }

    public static String tag(String name) {
        return "WM-" + name;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
