package app.utils;

import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.RBFirstActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import java.util.Objects;

import account.UserAccount;
import app.editor2.ImageEditorView;
import photoeditor.backgrounderaser.R;
import sticker.TextStickerView;
import tasks.CompletionListener;
import tasks.TaskResult;

/**
 * onComplete needs an RBFirstActivity target and onActivityResult needs a MainActivity.
 */
public final class ActivityResultHandler implements CompletionListener, ActivityResultCallback {
    public final Object target;

    @Override
    public final void onComplete(TaskResult task) {
        RBFirstActivity rBFirstActivity = (RBFirstActivity) this.target;
        int i = RBFirstActivity.DEFAULT_ACTION;
        Objects.requireNonNull(rBFirstActivity);
        // A successful task requires currentUser to be set, because it is read without a null
        // check. Toast duration 0 is LENGTH_SHORT.
        if (task.isSuccessful()) {
            UserAccount currentUser = BackgroundEraseApplication.authManager.currentUser;
            AppPrefs.putString(rBFirstActivity.getApplicationContext(), "UserID", currentUser.getUserId());
            return;
        }
        rBFirstActivity.ensureSignedInUser();
        Toast.makeText(rBFirstActivity.getApplicationContext(), R.string.auth_message, 0).show();
    }

    @Override
    public final void onActivityResult(Object obj) {
        MainActivity activity = (MainActivity) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        TextStickerView textStickerView = MainActivity.dialogHolder;
        Objects.requireNonNull(activity);
        // -1 is RESULT_OK. The bitmap comes through the shared cache key "CutCut", not the result
        // intent. If canvasView is null, overlayBitmap is still stored.
        if (activityResult.getResultCode() == -1) {
            activity.overlayBitmap = BackgroundEraseApplication.bitmapCache.getBitmap("CutCut");
            ImageEditorView editorView = activity.canvasView;
            if (editorView != null) {
                editorView.setUserBitmap(activity.overlayBitmap);
            }
        }
    }

    public ActivityResultHandler(Object obj) {
        this.target = obj;
    }
}
