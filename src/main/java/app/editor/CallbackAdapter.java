package app.editor;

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
        // -1 is RESULT_OK
        if (result.getResultCode() == -1 && activity.canvasView != null) {
            activity.mainBitmap = BackgroundEraseApplication.bitmapCache.get("Crop");
            activity.setupEditCanvas();
        }
    }
}
