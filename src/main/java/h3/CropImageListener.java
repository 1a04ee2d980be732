/*
 * A Glide request listener that hands a loaded image to a CropActivity. On success it turns the
 * drawable into a bitmap and then, on the UI thread, shows it in the crop view, hides the progress
 * bar and attaches the done button's CropButtonListener. On failure it hides the progress bar and
 * shows a retry toast, and the done button keeps no listener from this class.
 */
package h3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cropview.CropButtonListener;

import photoeditor.backgrounderaser.R;

/**
 * Puts the loaded image into the crop view and arms the done button, so a crop cannot start
 * before the image is in. Glide reports on its own thread, so both outcomes go to the UI thread.
 */
public final class CropImageListener implements RequestListener<Drawable> {
    public final CropActivity activity;

    public CropImageListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap;
        if (result instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) result).getBitmap();
        } else {
            // Drawables that are not bitmaps are drawn into a new bitmap at their intrinsic size;
            // Math.max(1, ...) covers drawables that report -1 (no intrinsic size), which
            // createBitmap would reject.
            bitmap = Bitmap.createBitmap(Math.max(1, result.getIntrinsicWidth()), Math.max(1, result.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            result.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            result.draw(new Canvas(bitmap));
        }
        activity.runOnUiThread(() -> {
            activity.cropView.setImageBitmap(bitmap);
            activity.progressBar.setVisibility(View.GONE);
            // Attaching the listener only here keeps the done button inert until an image is
            // actually showing.
            activity.findViewById(R.id.imgDone).setOnClickListener(new CropButtonListener(activity));
        });
        // Returning false lets Glide go on to deliver the resource to its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.runOnUiThread(() -> {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, R.string.please_try_again, Toast.LENGTH_SHORT).show();
        });
        // Returning false lets Glide carry on with its normal failure handling.
        return false;
    }
}
