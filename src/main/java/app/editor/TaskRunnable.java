/*
 * UI-thread task chosen by kind; only kind 0 is handled, and other kinds do nothing. For kind 0,
 * it takes the bitmap behind a Glide drawable and wraps it in a new StickerView with an
 * EditorOperationListener. It then adds the sticker to the activity's canvas container and makes
 * it the current sticker. A drawable that is not a BitmapDrawable, or any other failure, ends in
 * an image_not_found toast.
 */
package app.editor;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import app.sticker.StickerView;

import photoeditor.backgrounderaser.R;

/**
 * kind 0: first is a DrawableCallback and second a Drawable; this adds a sticker.
 */
public final class TaskRunnable implements Runnable {

    public final Object first;
    public final Object second;
    public final int kind;

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                DrawableCallback callback = (DrawableCallback) first;
                Drawable resource = (Drawable) second;
                try {
                    // This cast throws for drawables that are not bitmaps, and the catch below
                    // turns that into the toast.
                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();

                    // A null bitmap adds no sticker and shows no toast.
                    if (bitmap != null) {

                        StickerView sticker = new StickerView(callback.activity.getApplicationContext());
                        sticker.setBitmap(bitmap);
                        sticker.setOperationListener(new EditorOperationListener(callback.activity, sticker));
                        callback.activity.canvasContainer.addView(sticker);
                        callback.activity.currentSticker = sticker;
                        callback.activity.dispatchCancelTouch();
                    }

                } catch (Exception e) {
                    Toast.makeText(callback.activity.getApplicationContext(), callback.activity.getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    /**
     * For kind 0, first is the DrawableCallback and second the loaded Drawable.
     */
    public TaskRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
