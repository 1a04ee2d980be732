/*
 * Shows a loaded Drawable in the wrapped ImageView through setImageDrawable, using
 * ImageViewTarget's resource handling.
 */
package target;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class DrawableImageViewTarget extends ImageViewTarget<Drawable> {
    @Override
    public final void showResource(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public DrawableImageViewTarget(ImageView imageView) {
        super(imageView);
    }
}
