package app.common;

import android.graphics.Bitmap;

import app.editor.BitmapLoadRunnable;
import app.utils.AppUtils;

import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Runs on the UI thread after a background job. kind 1: first is a BitmapLoadRunnable and second
 * the decoded background photo, which becomes the canvas background (and the blur source).
 */
public final class UiTaskRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final int kind;

    public UiTaskRunnable(Object first, Object second, int kind) {
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            MainActivity activity = ((BitmapLoadRunnable) first).activity;
            Bitmap bitmap = (Bitmap) second;
            AppUtils.dismissProgress();
            if (bitmap != null && activity.canvasView != null) {
                activity.mainBitmap = bitmap;
                activity.canvasView.setBackgroundBitmap(bitmap);
            }
            activity.updateRewardVideoIcon();
        }
    }
}
