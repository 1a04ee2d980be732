/*
 * Dialog button listener that closes the dialog and then finishes the SplashScreen activity it was
 * built with.
 */
package app.utils;

import android.content.DialogInterface;

import com.valtelor.eraser.SplashScreen;

public final class SplashExitListener implements DialogInterface.OnClickListener {
    public final SplashScreen activity;
    public SplashExitListener(SplashScreen activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
