/*
 * Click listener whose action is chosen by kind: with kind 0, it hides the save bottom sheet of
 * the MainActivity given as target. Other kinds do nothing on a click.
 */
package app.editor;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * kind 0: target is a MainActivity, whose save sheet the click hides.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;

    /**
     * Cast only when kind is 0, so its type must match the kind it is paired with.
     */
    public final Object target;

    public MultiClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
    int selected = this.kind;
        if (selected == 0) {
            ((MainActivity) this.target).saveSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
