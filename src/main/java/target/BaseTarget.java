/*
 * Fixed-size target that reports Integer.MIN_VALUE for width and height and keeps the Request it
 * is given. It ignores start, stop, destroy and load start or failure events, leaving
 * onLoadCleared and onResourceReady to subclasses. The ignored callbacks are final, so subclasses
 * cannot react to them.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.util.Util;

public abstract class BaseTarget<Z> implements Target<Z> {
    public final int height;
    public Request request;
    public final int width;

    @Override
    public final void getSize(SizeReadyCallback callback) {
        // The size is answered at once, so no callback is held and removeCallback has nothing to
        // drop.
        callback.onSizeReady(this.width, this.height);
    }

    @Override
    public final Request getRequest() {
        return this.request;
    }

    @Override
    public final void removeCallback(SizeReadyCallback callback) {
    }

    @Override
    public final void setRequest(Request request) {
        this.request = request;
    }

    @Override
    public final void onDestroy() {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    /**
     * Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, which loads at source size. The
     * constructor throws if Util.isValidDimensions rejects it.
     */
    public BaseTarget() {
        if (Util.isValidDimensions(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
    }
}
