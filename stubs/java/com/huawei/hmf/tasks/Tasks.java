// Stand-in for the Huawei HMF tasks SDK (com.huawei.hmf.tasks), for the Robolectric host.
package com.huawei.hmf.tasks;

import java.util.concurrent.Callable;

public final class Tasks {
    private Tasks() {
    }

    /** Runs the callable on a new background thread; the task completes with its value or error. */
    public static <TResult> Task<TResult> callInBackground(Callable<TResult> callable) {
        Task<TResult> task = new Task<>();
        Thread thread = new Thread(() -> {
            try {
                task.complete(callable.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        }, "hmf-task");
        thread.setDaemon(true);
        thread.start();
        return task;
    }
}
