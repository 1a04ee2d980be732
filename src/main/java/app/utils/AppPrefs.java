/*
 * Static helpers read and write the "appData" private preferences file through one shared
 * SharedPreferences, which initPrefs creates on the first access that has a non-null context.
 * Writes use apply, so they are queued for disk without blocking, while a read in the same process
 * right after a write already sees the new value.
 */
package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When prefs is null, every accessor first initializes it from context. Only with a null context
 * do reads return their default ("", 0 or false) and writes get dropped.
 */
public final class AppPrefs {
    /**
     * Shared by every accessor; once it is set, later calls ignore their context argument.
     */
    public static SharedPreferences prefs;
    public static int getRandom(Context context) {
        if (AppPrefs.prefs == null) initPrefs(context);
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            // A missing "random" key reads as 0.
            return prefs.getInt("random", 0);
        } else {
            return 0;
        }
    }
    public static String getString(Context context, String key) {
        if (AppPrefs.prefs == null) initPrefs(context);
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            return prefs.getString(key, "");
        } else {
            return "";
        }
    }
    public static void putString(Context context, String key, String value) {
        if (AppPrefs.prefs == null) initPrefs(context);
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }
    public static void putBoolean(Context context, String key, boolean value) {
        if (AppPrefs.prefs == null) initPrefs(context);
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    public static boolean getFlag(Context context, String key) {
        if (AppPrefs.prefs == null) initPrefs(context);
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * A call with a non-null context replaces prefs each time; a null context leaves it as it was,
     * possibly still null.
     */
    public static void initPrefs(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        }
    }
}
