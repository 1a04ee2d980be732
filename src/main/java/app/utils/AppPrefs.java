package app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When prefs is null, every accessor only initializes it from context. Reads then return their
 * default ("", 0 or false) even if a value is stored, and writes are dropped. Callers see stored
 * data only from the next call onward.
 */
public final class AppPrefs {
    public static SharedPreferences prefs;
    public static int getRandom(Context context) {
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            return prefs.getInt("random", 0);
        } else {
            // The first call returns 0 even when "random" is stored.
            initPrefs(context);
            return 0;
        }
    }
    public static String getString(Context context, String key) {
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            return prefs.getString(key, "");
        } else {
            initPrefs(context);
            return "";
        }
    }
    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } else {
            // The write is lost. Only the store is opened.
            initPrefs(context);
        }
    }
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } else {
            initPrefs(context);
        }
    }

    public static boolean getFlag(Context context, String key) {
        SharedPreferences prefs = AppPrefs.prefs;
        if (prefs != null) {
            return prefs.getBoolean(key, false);
        } else {
            initPrefs(context);
            return false;
        }
    }

    public static void initPrefs(Context context) {
        // A null context leaves prefs null, so later calls keep retrying initialization.
        if (context != null) {
            prefs = context.getSharedPreferences("appData", Context.MODE_PRIVATE);
        }
    }
}
