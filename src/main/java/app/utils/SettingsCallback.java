package app.utils;

import android.view.View;

import com.valtelor.eraser.SaveActivity;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.CountDownLatch;

import accessibility.ViewAction;
import config.ConfigBundle;
import eventstore.StoreMaintenance;
import reviewtasks.ReviewTask;
import reviewtasks.ReviewTaskListener;
import sync.LockGuard;
import tabs.TabsFragment;
import tasks.Promise;
import tasks.PromiseContinuation;
import tasks.Promises;
import tasks.SuccessListener;
import tasks.SuccessStep;
import topics.TopicSync;

/**
 * Each method casts target to its own type, so an instance is only valid for the interface whose
 * method it was built for. A wrong pairing throws ClassCastException.
 */
public final class SettingsCallback implements ReviewTaskListener, TabLayoutMediator.TabConfigurationStrategy, LockGuard.GuardedWork, ViewAction, PromiseContinuation, SuccessListener, SuccessStep {
    public final Object target;
    public SettingsCallback(Object target) {
        this.target = target;
    }
    @Override
    public final void onReviewFlowComplete(ReviewTask task) {
        // "Y" is stored whatever the review outcome. If prefs is not yet initialized, AppPrefs
        // drops this write.
        AppPrefs.putString(((SaveActivity) target).getApplicationContext(), "isRate", "Y");
    }

    @Override
    public final Promise fetchConfig(Object settings) {
        com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) target;
        ConfigBundle container = (ConfigBundle) settings;
        // Returns an already-completed promise that holds target.
        return Promises.forResult(response);
    }

    @Override
    public final Object onTaskDone(Promise unused) {
        ((CountDownLatch) target).countDown();
        return null;
    }

    @Override
    public final Object execute() {
        return ((StoreMaintenance) target).runCleanup();
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        TabsFragment fragment = (TabsFragment) target;
        // The title is the titles entry at this position, localized with the "local" preference,
        // so titles needs an entry for every tab.
        tab.setText(Translations.localize(AppPrefs.getString(fragment.getActivity(), "local"), fragment.titles.get(position)));
    }

    @Override
    public final boolean perform(View view, ViewAction.ActionArgs viewState) {
        return BottomSheetDragHandleView.c((BottomSheetDragHandleView) target, view, viewState);
    }

    @Override
    public final void onSuccess(Object result) {
        FirebaseMessaging messaging = (FirebaseMessaging) target;
        TopicSync topicSync = (TopicSync) result;
        // Only sync topics when there is a pending topic operation
        if (messaging.g.b() && topicSync.topicStore.peekOperation() != null) {
            boolean syncScheduled;
            // The flag is read under the topicSync lock so it matches what other holders of that
            // lock wrote.
            synchronized (topicSync) {
                syncScheduled = topicSync.syncScheduled;
            }
            // A sync is started with zero delay only when none is scheduled, which avoids a
            // duplicate.
            if (!syncScheduled) {
                topicSync.startSync(0L);
            }
        }
    }
}
