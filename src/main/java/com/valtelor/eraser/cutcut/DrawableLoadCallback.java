/*
 * Glide listener for CutOutActivity that reacts to the outcome of an image load on the UI thread.
 * On success it stores the loaded bitmap as the activity's sourceBitmap and starts LoadBitmapTask.
 * On failure it hides the progress bar and asks the user to try again.
 */
package com.valtelor.eraser.cutcut;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import photoeditor.backgrounderaser.R;

public final class DrawableLoadCallback implements RequestListener<Drawable> {
    public final CutOutActivity activity;

    public DrawableLoadCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onResourceReady(Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Posting to the UI thread means the field write and the task start happen there, whatever
        // thread Glide calls from.
        activity.runOnUiThread(() -> {
            // The loaded image becomes the source, and the editor is rebuilt from it.
            activity.sourceBitmap = ((BitmapDrawable) result).getBitmap();
            activity.new LoadBitmapTask().execute();
        });
        // Returning false lets Glide carry on and pass the resource to its target as usual.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.runOnUiThread(() -> {
            // Hiding the bar ends the loading state, since no task will follow a failed load.
            activity.progressBar.setVisibility(View.INVISIBLE);
            Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_SHORT).show();
        });
        return false;
    }
}
