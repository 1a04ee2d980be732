package target;

import android.graphics.drawable.Drawable;

import target.f_2;

import p4.l_2;

/**
 * Fixed-size target whose lifecycle hooks do nothing. getSize answers immediately, so no callback
 * is ever held for removeCallback to drop.
 */
public abstract class BaseTarget<Z> implements Target<Z> {
    public final int height;
    public l4.e_2 request;
    public final int width;

    @Override
    public final void getSize(f_2 callback) {
        callback.c(this.width, this.height);
    }

    @Override
    public final l4.e_2 getRequest() {
        return this.request;
    }

    @Override
    public final void removeCallback(f_2 callback) {
    }

    @Override
    public final void setRequest(l4.e_2 request) {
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
     * constructor throws if l_2.j rejects it.
     */
    public BaseTarget() {
        if (l_2.j(Integer.MIN_VALUE, Integer.MIN_VALUE)) {
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
            return;
        }
        throw new IllegalArgumentException("Width and height must both be > 0 or Target#SIZE_ORIGINAL, but given width: -2147483648 and height: -2147483648");
    }
}
