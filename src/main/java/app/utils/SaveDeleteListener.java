/*
 * Confirm-button listener that deletes the image SaveActivity saved at savedUri and then dismisses
 * the dialog.
 */
package app.utils;

import android.content.DialogInterface;
import android.os.Build;

import com.valtelor.eraser.SaveActivity;

public final class SaveDeleteListener implements DialogInterface.OnClickListener {
    public final SaveActivity activity;
    public SaveDeleteListener(SaveActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any exception from either path is only logged, and the dialog is still dismissed
        // afterwards.
        try {
            // From Android 10 on the user has to grant the delete
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Here the delete goes to requestDelete with deleteLauncher instead of to the
                // ContentResolver.
                activity.requestDelete(activity.deleteLauncher, activity.savedUri);
            } else {
                // The number of deleted rows is not checked.
                activity.getContentResolver().delete(activity.savedUri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
