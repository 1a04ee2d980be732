/*
 * Runs when the interstitial ad on the save screen closes: it empties the shared bitmap cache and
 * moves the user from SaveActivity to RBFirstActivity.
 */
package app.utils;

import android.content.Intent;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.RBFirstActivity;
import com.valtelor.eraser.SaveActivity;

import app.ads.InterstitialAdManager;

public final class AdClosedCallback implements InterstitialAdManager.InterstitialCallback {
    public final SaveActivity activity;
    public AdClosedCallback(SaveActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onAdClosed() {
        BackgroundEraseApplication.bitmapCache.evictAll();
        // finishAffinity finishes this activity and those below it with the same affinity before
        // RBFirstActivity starts, so Back does not return to them.
        activity.finishAffinity();
        activity.startActivity(new Intent(activity, RBFirstActivity.class));
    }
}
