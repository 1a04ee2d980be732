package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

import target.f_2;

/**
 * Load destination that receives Glide lifecycle callbacks. getRequest returns whatever setRequest
 * last stored.
 */
public interface Target<R> extends LifecycleListener {
    l4.e_2 getRequest();

    void getSize(f_2 callback);

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(Object resource);

    void removeCallback(f_2 callback);

    void setRequest(l4.e_2 request);
}
