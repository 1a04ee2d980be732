package app.editor;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Result of the crop started by MainActivity.startCropActivity: the new crop becomes the canvas.
 */
public final class CallbackAdapter implements ActivityResultCallback {
    /**
     * The MainActivity that receives the crop result.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object value) {
        MainActivity activity = (MainActivity) this.target;
        ActivityResult result = (ActivityResult) value;
        if (result.getResultCode() == Activity.RESULT_OK && activity.canvasView != null) {
            activity.mainBitmap = BackgroundEraseApplication.bitmapCache.get("Crop");
            activity.setupEditCanvas();
        }
    }
}
