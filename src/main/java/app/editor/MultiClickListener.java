package app.editor;

import android.view.View;

import com.valtelor.eraser.editphoto.MainActivity;

import sheet.ActionListener;
import sheet.ActionSheet;

/**
 * kind picks the target type. 0 means target is a MainActivity; any other value means an
 * ActionSheet.Builder. A wrong pairing throws ClassCastException on click.
 */
public final class MultiClickListener implements View.OnClickListener {
    public final int kind;

    public final Object target;

    public MultiClickListener(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
    int selected = this.kind;
        if (selected == 0) {
            // 5 hides the save sheet
            ((MainActivity) this.target).saveSheetBehavior.setState(5);
            return;
        }
        Object obj = this.target;
        ActionSheet.Builder builder = (ActionSheet.Builder) obj;
        ActionListener listener = builder.actionListener;
        // A builder with no listener makes the click a no-op.
        if (listener != null) {
            listener.onAction();
        }
    }
}
