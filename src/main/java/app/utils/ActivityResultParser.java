package app.utils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

/**
 * One stateless instance serves as a result callback that ignores its result.
 */
public final class ActivityResultParser implements ActivityResultCallback {
    public static final ActivityResultParser instance = new ActivityResultParser();
    @Override
    public final void onActivityResult(Object result) {
        // The result is not used
        ActivityResult activityResult = (ActivityResult) result;
    }
}
