package app.dialog;

import android.view.View;

import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Save sheet body (kind 1): swallows taps so they do not reach the canvas below.
 */
public final class TargetAreaClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public TargetAreaClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
    }
}
