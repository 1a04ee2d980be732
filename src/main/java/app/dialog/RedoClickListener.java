package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Exit sheet "cancel" (kind 1): leaves the editor without saving.
 */
public final class RedoClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public RedoClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        activity.finish();
    }
}
