package app.dialog;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Save sheet "buy" (kind 1): nothing can be bought, so it only closes the sheet.
 */
public final class BuyClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public BuyClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.saveSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }
}
