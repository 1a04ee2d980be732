// Stand-in for the Huawei HMF tasks SDK (com.huawei.hmf.tasks), for the Robolectric host.
package com.huawei.hmf.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * A result that arrives later. Listeners added before or after completion each run once, through
 * their executor (the UI thread when none is given).
 */
public class Task<TResult> {
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public final Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return addOnSuccessListener(TaskExecutors.uiThread(), listener);
    }

    public final Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> listener) {
        return whenDone(() -> {
            if (exception == null) {
                executor.execute(() -> listener.onSuccess(result));
            }
        });
    }

    public final Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return addOnFailureListener(TaskExecutors.uiThread(), listener);
    }

    public final Task<TResult> addOnFailureListener(Executor executor, OnFailureListener listener) {
        return whenDone(() -> {
            if (exception != null) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
    }

    private Task<TResult> whenDone(Runnable action) {
        synchronized (this) {
            if (!complete) {
                pending.add(action);
                return this;
            }
        }
        action.run();
        return this;
    }

    /**
     * Completion is package-private here, and the task offers no getResult, getException or
     * isSuccessful; in the HMF SDK a task's owner completes it through TaskCompletionSource, and
     * callers can read its state from the Task.
     */
    final void complete(TResult value, Exception error) {
        List<Runnable> actions;
        synchronized (this) {
            if (complete) {
                return;
            }
            result = value;
            exception = error;
            complete = true;
            actions = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }
}
