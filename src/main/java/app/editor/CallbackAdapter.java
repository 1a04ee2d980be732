package app.editor;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.editphoto.MainActivity;

import events.EventHandler;
import events.EventSource;
import events.PlaceholderEventSource;
import events.proxy.DeferredEventProxy;

import okhttp3.Call;
import okhttp3.EventListener;

import relay.ResultRelay;
import relay.StringReceiver;

import results.StringResult;

import tasks.SuccessListener;

/**
 * Shared callback whose role depends on the interface it is called through.
 */
public final class CallbackAdapter implements ActivityResultCallback, EventSource, SuccessListener, EventListener.Factory {
    /**
     * The target's type must match the interface being called. register needs a
     * DeferredEventProxy, onActivityResult a MainActivity, onSuccess a ResultRelay.Receiver, and
     * create an EventListener.
     */
    public final Object target;

    public CallbackAdapter(Object target) {
        this.target = target;
    }

    @Override
    public final void register(EventHandler value) {
        DeferredEventProxy queue = (DeferredEventProxy) this.target;
        // Locks on the proxy so the placeholder check and the registration see the same source.
        synchronized (queue) {
            // Keep the handler until a real source replaces the placeholder
            if (queue.source instanceof PlaceholderEventSource) {
                // The handler is queued and is also registered with the placeholder by the next
                // line.
                queue.pendingHandlers.add(value);
            }
            queue.source.register(value);
        }
    }

    @Override
    public final void onActivityResult(Object value) {
        MainActivity activity = (MainActivity) this.target;
        ActivityResult result = (ActivityResult) value;
        // -1 is RESULT_OK
        if (result.getResultCode() == -1 && activity.cropSource != null) {
            activity.cropItem = BackgroundEraseApplication.store.get("Crop");
            activity.applyCrop();
        }
    }

    @Override
    public final void onSuccess(Object value) {
        ResultRelay.Receiver receiver = (ResultRelay.Receiver) this.target;
        // value must be a StringResult, and the receiver must also be a StringReceiver.
        String resultValue = ((StringResult) value).value;
        ((StringReceiver) receiver).receive(resultValue);
    }

    @Override // okhttp3.EventListener.Factory
    public final EventListener create(Call call) {
        return EventListener.a((EventListener) this.target, call);
    }
}
