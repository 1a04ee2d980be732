/*
 * Shows a loaded Bitmap in the wrapped ImageView through setImageBitmap, using ImageViewTarget's
 * resource handling.
 */
package target;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class BitmapImageViewTarget extends ImageViewTarget<Bitmap> {
    @Override
    public final void showResource(Bitmap bitmap) {
        view.setImageBitmap(bitmap);
    }

    public BitmapImageViewTarget(ImageView imageView) {
        super(imageView);
    }
}
