/*
 * Handles the full-screen events of an app-open ad for the manager it was given. When the ad is
 * dismissed or fails to show, it clears the manager's ad and showing flag. It then asks the
 * manager to load another ad for the stored activity, using the manager's own completion listener.
 * After a failed show, it reloads only while hasRetriedShow is unset. A successful show is only
 * logged.
 */
package com.valtelor.eraser;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import java.util.Objects;

public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final BackgroundEraseApplication.AppOpenAdManager appOpenManager;
    public final BackgroundEraseApplication.AppOpenAdCallback callback;
    public final Activity activity;

    public AppOpenFullScreenCallback(BackgroundEraseApplication.AppOpenAdManager appOpenManager,
                                     BackgroundEraseApplication.AppOpenAdCallback callback,
                                     Activity activity) {
        this.appOpenManager = appOpenManager;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        Log.d("AppOpenManager", "Ad dismissed fullscreen content.");
        appOpenManager.appOpenAd = null;
        appOpenManager.isShowingAd = false;

        // Throws NullPointerException before any reload when no callback was supplied; the
        // callback is otherwise unused here.
        Objects.requireNonNull(callback);
        appOpenManager.loadAd(this.activity, appOpenManager.onShowAdCompleteListener);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        Log.d("AppOpenManager", adError.getMessage());
        appOpenManager.appOpenAd = null;
        appOpenManager.isShowingAd = false;

        Objects.requireNonNull(callback);
        // Retry only once after a failed show
        if (!appOpenManager.hasRetriedShow) {
            // Set before loadAd so a second failure in a row skips the reload; nothing in this
            // class resets it.
            appOpenManager.hasRetriedShow = true;
            appOpenManager.loadAd(activity, appOpenManager.onShowAdCompleteListener);
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("AppOpenManager", "Ad showed fullscreen content.");
    }
}
