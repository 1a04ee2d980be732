/*
 * Shows load results in an ImageView through Glide's ViewTarget. Each event ends in setResource,
 * which passes the resource to the subclass's showResource and, if the resource is Animatable,
 * keeps and starts it. Load start, failure and clearing reset the resource to null and then show
 * the given placeholder drawable. onStart and onStop resume and pause any kept animation.
 */
package target;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class ImageViewTarget<Z> extends ViewTarget<ImageView, Z> {
    public Animatable animatable;

    public final void setResource(Z resource) {
        showResource(resource);
        // null is never an instance, so setResource(null) also drops the kept animation.
        if (resource instanceof Animatable) {
            Animatable started = (Animatable) resource;
            this.animatable = started;
            started.start();
            return;
        }
        this.animatable = null;
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        // showResource(null) runs first, so the placeholder set next is what stays visible.
        setResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        setResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onStart() {
        Animatable current = this.animatable;
        if (current != null) {
            current.start();
        }
    }

    @Override
    public final void onStop() {
        Animatable current = this.animatable;
        if (current != null) {
            current.stop();
        }
    }

    public ImageViewTarget(ImageView imageView) {
        super(imageView);
    }

    @Override
    public final void onLoadCleared(Drawable drawable) {
        super.onLoadCleared(drawable);
        // The animation is stopped here because setResource(null) only drops the reference and
        // would leave it running.
        Animatable current = this.animatable;
        if (current != null) {
            current.stop();
        }
        setResource(null);
        setDrawable(drawable);
    }

    @Override
    public final void onResourceReady(Z resource, Transition<? super Z> transition) {
        // A resource of the wrong type throws ClassCastException in the subclass's
        // showResource.
        setResource(resource);
    }

    public final void setDrawable(Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public abstract void showResource(Z resource);
}
