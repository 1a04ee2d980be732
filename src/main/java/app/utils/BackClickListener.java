/*
 * Makes a clicked view act like the system Back button on UnsubscribeActivity by calling its
 * onBackPressed.
 */
package app.utils;

import android.view.View;

import com.valtelor.eraser.UnsubscribeActivity;

public final class BackClickListener implements View.OnClickListener {
    public final UnsubscribeActivity activity;
    public BackClickListener(UnsubscribeActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View v) {
        activity.onBackPressed();
    }
}
