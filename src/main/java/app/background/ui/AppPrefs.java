/*
 * Keeps one static SharedPreferences handle, opened lazily from the first non-null Context, and
 * reads or writes strings and Serializable objects through it. Once prefs is set, later calls
 * ignore their context argument. Objects are stored as strings: putObject stores the text from
 * ObjectSerializer.serialize, and getObject turns letter pairs back into bytes and reads them with
 * Java serialization.
 */
package app.background.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;

import serialization.ObjectSerializer;

/**
 * Static wrapper over the "appDataSpiral" preferences. Any call made while prefs is null first
 * initialises it; only with a null context do reads return "" or null and writes get dropped.
 */
public final class AppPrefs {

    /**
     * Shared by every caller; stays null until initPrefs is given a non-null context.
     */
    public static SharedPreferences prefs;

    public static String getString(Context context, String key) {
        String defString = "";
        if (prefs == null) initPrefs(context);
        if (prefs != null) {
            return prefs.getString(key, defString);
        }

        return defString;
    }

    public static Object getObject(Context context, String key) {
        Object value = null;
        if (prefs == null) initPrefs(context);
        if (prefs != null) {
            String encoded = prefs.getString(key, "");

            // A missing key and a stored empty string both yield null without any decoding.
            if (encoded != null && encoded.length() != 0) {
                try {

                    // each byte is stored as two letters 'a'..'p', high nibble first
                    byte[] bytes = new byte[encoded.length() / 2];
                    // Example: "ep" gives ('e' - 'a') << 4 = 64 plus 'p' - 'a' = 15, so byte 79.
                    // An odd length makes charAt(i + 1) throw, and the catch below then leaves
                    // value null.
                    for (int i = 0; i < encoded.length(); i += 2) {
                        // The shifted high nibble can exceed 127: 'p' gives 240, which the cast
                        // wraps to -16, and adding a low nibble of 15 then yields -1, the byte
                        // 0xFF.
                        bytes[i / 2] = (byte) ((encoded.charAt(i) - 'a') << 4);
                        bytes[i / 2] += (byte) (encoded.charAt(i + 1) - 'a');
                    }


                    value = new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return value;
            }

            return value;
        }

        return null;
    }

    public static void putString(Context context, String key, String value) {
        if (prefs == null) initPrefs(context);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void putObject(Context context, String key, Serializable value) {
        if (prefs == null) initPrefs(context);
        if (prefs != null) {
            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(key, ObjectSerializer.serialize(value));
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initPrefs(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("appDataSpiral", Context.MODE_PRIVATE);
        }
    }
}
