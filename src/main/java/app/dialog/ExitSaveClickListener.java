package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Exit sheet "save" (kind 1): closes the sheet and saves as the save button does.
 */
public final class ExitSaveClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ExitSaveClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        activity.onClick(activity.saveButtonLayout);
    }
}
