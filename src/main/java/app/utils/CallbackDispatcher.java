/*
 * Adapts one stored target object to several callbacks, each casting it to the type it needs: an
 * OK activity result recreates the first activity, onAnimationEnd restarts an animator, and tab
 * setup labels tabs from the main activity. Each dispatcher must be handed only to the callback
 * matching its target, or the cast throws ClassCastException.
 */
package app.utils;

import android.animation.Animator;
import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.RBFirstActivity;
import com.valtelor.eraser.editphoto.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.Objects;

public final class CallbackDispatcher implements ActivityResultCallback, TabLayoutMediator.TabConfigurationStrategy {
    public final Object target;

    public CallbackDispatcher(Object target) {
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        RBFirstActivity activity = (RBFirstActivity) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        Objects.requireNonNull(activity);
        // Any other result leaves the activity as it is.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            activity.recreate();
        }
    }

    /**
     * Not an override; it starts the target Animator again, so calling it at each end repeats the
     * animation.
     */
    public final void onAnimationEnd() {
        ((Animator) this.target).start();
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        MainActivity mainActivity = (MainActivity) this.target;
        // Labels the tab with the category at the same index in effectCategories, localized by the
        // "local" preference; the list needs an entry for every tab position.
        tab.setText(AppUtils.getLocalizedCategory(AppPrefs.getString(mainActivity.getApplicationContext(), "local"), mainActivity.effectCategories.get(position)));
    }

    // Passes checked exceptions through a method that does not declare them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
