package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Exit sheet close icon (kind 1): closes the sheet and stays in the editor.
 */
public final class ExitCloseClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public ExitCloseClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.exitSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
