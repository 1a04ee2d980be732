/*
 * Interstitial-ad callback for a MainActivity: once the ad is closed, it opens SaveActivity, so
 * the save screen comes after the ad.
 */
package app.editor;

import android.content.Intent;

import app.ads.InterstitialAdManager;

import com.valtelor.eraser.SaveActivity;
import com.valtelor.eraser.editphoto.MainActivity;

public final class AdClosedListener implements InterstitialAdManager.InterstitialCallback {
    public final MainActivity activity;

    @Override
    public final void onAdClosed() {
        // The activity is the Context for this explicit intent and is also the one that starts it.
        Intent intent = new Intent(activity, SaveActivity.class);
        activity.startActivity(intent);
    }

    public AdClosedListener(MainActivity mainActivity)
    {
        this.activity = mainActivity;
    }
}
