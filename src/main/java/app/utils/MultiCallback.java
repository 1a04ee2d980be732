package app.utils;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.SaveActivity;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * kind chooses the branch in onActivityResult: 0 needs a SaveActivity target, any other value a
 * MainActivity.
 */
public final class MultiCallback implements ActivityResultCallback {
    public final int kind;
    public final Object target;
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                {
                    SaveActivity activity = (SaveActivity) target;
                    ActivityResult activityResult = (ActivityResult) result;
                    // Any other result leaves the activity as it is.
                    if (activityResult.getResultCode() == Activity.RESULT_OK) {
                        activity.recreate();
                    }
                    return;
                }
            default:
                {
                    MainActivity activity = (MainActivity) target;
                    ActivityResult activityResult = (ActivityResult) result;
                    // The crop is applied only on RESULT_OK with a canvas present. The cropped
                    // bitmap is read from the shared cache before it is applied.
                    if (activityResult.getResultCode() == Activity.RESULT_OK && activity.canvasView != null) {
                        activity.mainBitmap = BackgroundEraseApplication.bitmapCache.get("Crop");
                        activity.setupEditCanvas();
                    }
                    return;
                }
        }
    }
}
