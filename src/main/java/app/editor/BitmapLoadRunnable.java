/*
 * Decodes the image file at path, scales it to the activity's screenWidth and canvasHeight with
 * AppUtils.scaleBitmap, then posts the result to the UI thread in a UiTaskRunnable of kind 1.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.UiTaskRunnable;
import app.utils.AppUtils;

import com.valtelor.eraser.editphoto.MainActivity;

public final class BitmapLoadRunnable implements Runnable {
    public final MainActivity activity;
    public final String path;

    public BitmapLoadRunnable(MainActivity mainActivity, String path) {
        this.activity = mainActivity;
        this.path = path;
    }

    @Override
    public void run() {
        // decodeFile returns null when the file can't be decoded, and that null is passed on to
        // scaleBitmap.
        Bitmap decoded = BitmapFactory.decodeFile(path);
        Bitmap scaled = AppUtils.scaleBitmap(decoded, activity.screenWidth, activity.canvasHeight);

        activity.runOnUiThread(new UiTaskRunnable(this, scaled, 1));
    }
}
