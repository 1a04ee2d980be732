/*
 * Declares the callbacks a load target receives: a size query and callback removal, request
 * storage, and load started, failed, cleared and ready events, plus LifecycleListener's start,
 * stop and destroy.
 */
package target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.manager.LifecycleListener;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;

public interface Target<R> extends LifecycleListener {
    Request getRequest();

    void getSize(SizeReadyCallback callback);

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(Object resource);

    void removeCallback(SizeReadyCallback callback);

    void setRequest(Request request);
}
