/*
 * Handles a click on the exit sheet by hiding that sheet and then finishing the editor activity.
 */
package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Exit sheet "cancel" (kind 1): leaves the editor without saving.
 */
public final class ExitCancelClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ExitCancelClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        // finish() closes the activity itself, so control returns to the previous screen in the
        // task.
        activity.finish();
    }
}
