package app.utils;

import com.valtelor.eraser.SaveActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Marks the app as rated once the review flow on a SaveActivity target completes.
 */
public final class SettingsCallback implements OnCompleteListener {
    public final Object target;
    public SettingsCallback(Object target) {
        this.target = target;
    }
    @Override
    public final void onComplete(Task task) {
        // "Y" is stored whatever the review outcome.
        AppPrefs.putString(((SaveActivity) target).getApplicationContext(), "isRate", "Y");
    }
}
