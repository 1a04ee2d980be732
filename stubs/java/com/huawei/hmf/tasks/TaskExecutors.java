// Stand-in for the Huawei HMF tasks SDK (com.huawei.hmf.tasks), for the Robolectric host.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    private static Executor uiThread;

    private TaskExecutors() {
    }

    /** Runs each command on the main looper. */
    public static synchronized Executor uiThread() {
        if (uiThread == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            uiThread = handler::post;
        }
        return uiThread;
    }
}
