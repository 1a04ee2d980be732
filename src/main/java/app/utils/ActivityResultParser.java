package app.utils;

import android.util.JsonReader;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import report.ReportJson;

/**
 * One stateless instance works both as a result callback that ignores its result and as a JSON
 * reader for report entries.
 */
public final class ActivityResultParser implements ActivityResultCallback, ReportJson.ObjectReader {
    public static final ActivityResultParser instance = new ActivityResultParser();
    @Override
    public final void onActivityResult(Object result) {
        // The result is not used
        ActivityResult activityResult = (ActivityResult) result;
    }
    @Override
    public final Object readJson(JsonReader reader) {
        return ReportJson.parseEntry(reader);
    }
}
