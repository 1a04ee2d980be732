package app.editor;

import android.graphics.drawable.Drawable;

import com.valtelor.eraser.editphoto.MainActivity;

import engine.LoadException;

import loader.LoadListener;

public final class DrawableCallback implements LoadListener<Drawable> {
    public final MainActivity activity;

    /**
     * Load failures are ignored: no sticker is added and no message is shown.
     */
    @Override
    public final void onFailed(LoadException error) {
    }

    @Override
    public final void onLoaded(Object obj) {
        // View work is posted to the UI thread, because the loader may call back on another
        // thread.
        activity.runOnUiThread(
            new TaskRunnable(this,(Drawable) obj,0)
        );
    }


    public DrawableCallback(MainActivity activity)
    {
    this.activity=activity;
    }
}
