package app.utils;

import android.app.Activity;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.RBFirstActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import app.editor2.ImageEditorView;
import photoeditor.backgrounderaser.R;

/**
 * onComplete needs an RBFirstActivity target and onActivityResult needs a MainActivity.
 */
public final class ActivityResultHandler implements OnCompleteListener, ActivityResultCallback {
    public final Object target;

    @Override
    public final void onComplete(Task task) {
        RBFirstActivity activity = (RBFirstActivity) this.target;
        Objects.requireNonNull(activity);
        // A successful task requires currentUser to be set, because it is read without a null
        // check.
        if (task.isSuccessful()) {
            AppPrefs.putString(activity.getApplicationContext(), "UserID", BackgroundEraseApplication.auth.getCurrentUser().getUid());
            return;
        }
        activity.ensureSignedInUser();
        Toast.makeText(activity.getApplicationContext(), R.string.auth_message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onActivityResult(Object result) {
        MainActivity activity = (MainActivity) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        Objects.requireNonNull(activity);
        // On RESULT_OK the bitmap comes through the shared cache key "CutCut", not the result
        // intent. If canvasView is null, userBitmap is still stored.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            activity.userBitmap = BackgroundEraseApplication.bitmapCache.get("CutCut");
            ImageEditorView editorView = activity.canvasView;
            if (editorView != null) {
                editorView.setUserBitmap(activity.userBitmap);
            }
        }
    }

    public ActivityResultHandler(Object target) {
        this.target = target;
    }
}
