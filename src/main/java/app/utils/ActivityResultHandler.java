package app.utils;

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
        int i = RBFirstActivity.DEFAULT_ACTION;
        Objects.requireNonNull(activity);
        // A successful task requires currentUser to be set, because it is read without a null
        // check. Toast duration 0 is LENGTH_SHORT.
        if (task.isSuccessful()) {
            AppPrefs.putString(activity.getApplicationContext(), "UserID", BackgroundEraseApplication.auth.getCurrentUser().getUid());
            return;
        }
        activity.ensureSignedInUser();
        Toast.makeText(activity.getApplicationContext(), R.string.auth_message, 0).show();
    }

    @Override
    public final void onActivityResult(Object result) {
        MainActivity activity = (MainActivity) this.target;
        ActivityResult activityResult = (ActivityResult) result;
        Objects.requireNonNull(activity);
        // -1 is RESULT_OK. The bitmap comes through the shared cache key "CutCut", not the result
        // intent. If canvasView is null, overlayBitmap is still stored.
        if (activityResult.getResultCode() == -1) {
            activity.overlayBitmap = BackgroundEraseApplication.bitmapCache.get("CutCut");
            ImageEditorView editorView = activity.canvasView;
            if (editorView != null) {
                editorView.setUserBitmap(activity.overlayBitmap);
            }
        }
    }

    public ActivityResultHandler(Object target) {
        this.target = target;
    }
}
