package app.utils;

import android.animation.Animator;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.RBFirstActivity;
import com.valtelor.eraser.editphoto.MainActivity;
import com.google.android.material.animation.AnimatableView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import connector.Connector;
import deferred.DeferredValue;
import deferred.ValueSource;
import eventformat.Encoding;
import eventstore.EventStore;
import messaging.MessagingRpc;
import remoteconfig.RemoteConfigManager;
import sticker.TextStickerView;
import tasks.ResultTransform;
import tasks.TaskResult;

/**
 * Each method casts target to a different type. Only the method that matches the object passed at
 * construction may be called; any other throws ClassCastException.
 */
public final class CallbackDispatcher implements ActivityResultCallback, TabLayoutMediator.TabConfigurationStrategy,
        EventStore.Transform, AnimatableView.Listener, DeferredValue.ReadyHandler, ResultTransform {
    public final Object target;

    public CallbackDispatcher(Object obj) {
        this.target = obj;
    }

    /**
     * Groups cursor rows by the id in column 0 into the target map. Columns 1 and 2 form one
     * entry. The return value is always null; the result is in the map.
     */
    @Override
    public final Object apply(Object obj) {
        Encoding encoding = EventStore.ENCODING;
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long j = cursor.getLong(0);
            Set set = (Set) map.get(Long.valueOf(j));
            if (set == null) {
                set = new HashSet();
                map.put(Long.valueOf(j), set);
            }
            set.add(new EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    /**
     * Publishes the connector once the deferred value is available.
     */
    @Override
    public final void onReady(ValueSource source) {
        RemoteConfigManager remoteConfigManager = (RemoteConfigManager) this.target;
        Connector connector = (Connector) source.get();
        remoteConfigManager.connectorRef.set(connector);
    }

    @Override
    public final void onActivityResult(Object obj) {
        RBFirstActivity rBFirstActivity = (RBFirstActivity) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        int i = RBFirstActivity.DEFAULT_ACTION;
        Objects.requireNonNull(rBFirstActivity);
        // -1 is RESULT_OK. Any other result leaves the activity as it is.
        if (activityResult.getResultCode() == -1) {
            rBFirstActivity.recreate();
        }
    }

    /**
     * Checks are in priority order: registration_id, then "unregistered", then "error". "RST"
     * becomes INSTANCE_ID_RESET. A null bundle or a response with none of these keys becomes
     * SERVICE_NOT_AVAILABLE.
     */
    @Override
    public final Object transform(TaskResult task) {
        try {
            Objects.requireNonNull((MessagingRpc) this.target);
            Bundle bundle = (Bundle) task.getResultOrThrow(IOException.class);
            if (bundle != null) {
                String string = bundle.getString("registration_id");
                if (string == null) {
                    String string2 = bundle.getString("unregistered");
                    if (string2 != null) {
                        return string2;
                    }
                    String string3 = bundle.getString("error");
                    if ("RST".equals(string3)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (string3 != null) {
                        throw new IOException(string3);
                    }
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
                return string;
            }
            throw new IOException("SERVICE_NOT_AVAILABLE");
        } catch (Throwable thrown) {
            // Lets the checked IOException leave transform, which does not declare it.
            throw rethrow(thrown);
        }
    }

    /**
     * Starting again at each end makes the animator loop.
     */
    @Override
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    /**
     * The "local" preference holds the language code. effectCategories needs an entry for every
     * tab position.
     */
    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int i) {
        MainActivity mainActivity = (MainActivity) this.target;
        TextStickerView textStickerView = MainActivity.dialogHolder;
        tab.setText(AppUtils.getLocalizedCategory(AppPrefs.getString(mainActivity.getApplicationContext(), "local"), mainActivity.effectCategories.get(i)));
    }

    // Passes checked exceptions through a method that does not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Never returns normally; the return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
