package app.utils;

import android.database.Cursor;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.SaveActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import java.util.concurrent.Executor;

import analytics.BundleReceiver;
import common.ServiceUnavailableException;
import delivery.Delivery;
import delivery.ExecutorCallback;
import eventstore.EventDatabase;
import events.EventForwarder;
import fetch.FetchFailedException;
import metrics.DroppedEvent;
import results.ResultChannel;
import runners.ListenerRunnable;
import tasks.FailureListener;

/**
 * kind only chooses the branch in onActivityResult. The other methods ignore it and cast target to
 * their own type, so target must match the interface method that is called.
 */
public final class MultiCallback implements ActivityResultCallback, EventDatabase.CursorFunction, BundleReceiver, FailureListener {
    public final int kind;
    public final Object target;
    public MultiCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 0:
                {
                    SaveActivity activity = (SaveActivity) target;
                    ActivityResult activityResult = (ActivityResult) result;
                    // -1 is Activity.RESULT_OK. Any other result leaves the activity as it is.
                    if (activityResult.getResultCode() == -1) {
                        activity.recreate();
                    }
                    return;
                }
            default:
                {
                    MainActivity activity = (MainActivity) target;
                    ActivityResult activityResult = (ActivityResult) result;
                    // The crop is applied only on RESULT_OK with a crop result present. The crop
                    // value is read again from settings before it is applied.
                    if (activityResult.getResultCode() == -1 && activity.cropResult != null) {
                        activity.cropValue = BackgroundEraseApplication.appSettings.getValue("Crop");
                        activity.applyCrop();
                    }
                    return;
                }
        }
    }

    @Override
    public final Object apply(Object o) {
        EventDatabase database = (EventDatabase) target;
        Cursor cursor = (Cursor) o;
        // Each row gives a count (column 0) and a log source (column 1), recorded as dropped for
        // reaching max retries. An empty cursor records nothing.
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            String logSource = cursor.getString(1);
            database.recordDropped(count, DroppedEvent.Reason.MAX_RETRIES_REACHED, logSource);
        }
        return null;
    }

    @Override
    public final void onSaveInstanceState(Bundle state) {
        ((EventForwarder) target).receiver.onSaveInstanceState(state);
    }

    @Override
    public final void onFailure(Exception e) {
        Delivery.Callback callback = (Delivery.Callback) target;
        // These two exceptions complete the callback with null. Any other exception hands its
        // message, which may be null, to the listener on the callback's own executor.
        if (e instanceof ServiceUnavailableException || e instanceof FetchFailedException) {
            ((ExecutorCallback) callback).complete(null);
        } else {
            String message = e.getMessage();
            ExecutorCallback executorCallback = (ExecutorCallback) callback;
            Executor executor = executorCallback.executor;
            ResultChannel.Listener listener = executorCallback.listener;
            executor.execute(new ListenerRunnable(listener, message, 1));
        }
    }
}
