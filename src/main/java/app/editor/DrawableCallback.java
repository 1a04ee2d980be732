/*
 * Glide request listener for a MainActivity: when a drawable is ready, it posts a TaskRunnable of
 * kind 0 to the UI thread, and that task turns the drawable into a sticker on the canvas.
 */
package app.editor;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valtelor.eraser.editphoto.MainActivity;

public final class DrawableCallback implements RequestListener<Drawable> {
    public final MainActivity activity;

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide carry on with its usual failure handling.
        return false;
    }

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                         boolean isFirstResource) {
        activity.runOnUiThread(
            new TaskRunnable(this,resource,0)
        );
        // Returning false also lets Glide deliver the resource to its target as usual.
        return false;
    }


    public DrawableCallback(MainActivity activity)
    {
    this.activity=activity;
    }
}
