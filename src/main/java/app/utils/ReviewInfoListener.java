package app.utils;

import com.valtelor.eraser.SaveActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import app.background.ui.TextEditorFragment;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * target is a SaveActivity (review flow) or a TextEditorFragment (keyboard listener), depending
 * on which method is used. Each method casts it without a check.
 */
public final class ReviewInfoListener implements OnCompleteListener, KeyboardVisibilityEventListener {
    public final Object target;
    public ReviewInfoListener(Object target) {
        this.target = target;
    }
    @Override
    public final void onComplete(Task task) {
        SaveActivity activity = (SaveActivity) target;
        // A failed review-info request ends the flow without showing anything.
        if (task.isSuccessful()) {
            ReviewInfo info = (ReviewInfo) task.getResult();
            // On both paths, completion stores the rated flag through SettingsCallback.
            activity.reviewManager.launchReviewFlow(activity, info).addOnCompleteListener(new SettingsCallback(activity));
        }
    }

    /**
     * Keyboard listener of TextEditorFragment: records whether the keyboard is open.
     */
    @Override
    public final void onVisibilityChanged(boolean isOpen) {
        ((TextEditorFragment) target).keyboardShown = isOpen;
    }
}
