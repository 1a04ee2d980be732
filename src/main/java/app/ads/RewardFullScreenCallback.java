/*
 * Handles the end of a shown rewarded ad for RewardedAdManager. On dismissal or on a failure to
 * show, it clears the manager's ad, finishes with the waiting caller and clears the callback. If
 * showWhenLoaded is set, it then starts the next load.
 */
package app.ads;

import android.content.Context;
import android.view.View;

import com.valtelor.eraser.editphoto.MainActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import app.editor.AdFailureHandler;

import app.utils.AppPrefs;

public final class RewardFullScreenCallback extends FullScreenContentCallback {

    public final RewardedAdManager manager;
    public final Context context;

    public RewardFullScreenCallback(RewardedAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        manager.rewardedAd = null;
        if (manager.callback != null) {
            // The callback must be an AdFailureHandler; its MainActivity's rewardEarned flag
            // decides whether the reward is granted by hiding the purchase icon and saving
            // is_video_show as true.
            AdFailureHandler handler = (AdFailureHandler) manager.callback;
            MainActivity activity = handler.activity;
            if (activity.rewardEarned) {
                activity.rewardEarned = false;
                activity.purchaseIcon.setVisibility(View.GONE);
                AppPrefs.putBoolean(handler.activity.getApplicationContext(), "is_video_show", true);
            }
            manager.callback = null;
            // The reload runs only when a callback was waiting; with no callback this method just
            // clears the ad.
            if (manager.showWhenLoaded) {
                manager.loadAd(context, RewardedAdManager.adUnitId);
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.rewardedAd = null;
        if (manager.callback != null) {
            ((AdFailureHandler) manager.callback).onAdFailed();
            manager.callback = null;
            if (manager.showWhenLoaded) {
                manager.loadAd(context, RewardedAdManager.adUnitId);
            }
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }

}
