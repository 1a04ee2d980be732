/*
 * Dialog button listener on the splash screen that closes the dialog and opens this app's store
 * listing, found by its package name.
 */
package app.utils;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valtelor.eraser.SplashScreen;

public final class RateAppListener implements DialogInterface.OnClickListener {
    public final SplashScreen activity;
    public RateAppListener(SplashScreen activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so it closes even if both launches fail.
        dialog.dismiss();
        try {
            // The market: scheme needs an installed app that handles it. Without one,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // No store app installed: open the store page in a browser
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(activity.getPackageName())
                    .toString())));
        }
    }
}
