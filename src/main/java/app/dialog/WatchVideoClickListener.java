/*
 * Hides the save sheet, then either shows the rewarded ad that RewardedAdManager already holds or
 * starts loading one. Each tap installs a fresh AdFailureHandler as the manager's callback and
 * also hands it to the reward listener, so the show path and the load path report to the same
 * handler.
 */
package app.dialog;

import android.view.View;

import app.ads.RewardFullScreenCallback;
import app.ads.RewardedAdManager;
import app.editor.AdFailureHandler;
import app.editor.RewardListener;
import app.utils.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtelor.eraser.editphoto.MainActivity;

/**
 * Save sheet "watch video" (kind 1): shows the rewarded ad, or loads one that shows when ready.
 * RewardFullScreenCallback hides the purchase icon once the reward is earned.
 */
public final class WatchVideoClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public WatchVideoClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        activity.saveSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        RewardedAdManager manager = RewardedAdManager.getInstance();
        AdFailureHandler handler = new AdFailureHandler(activity);
        // Replaced on every tap, so reports reach this tap's handler.
        manager.callback = handler;
        if (manager.rewardedAd != null) {
            manager.rewardedAd.setFullScreenContentCallback(new RewardFullScreenCallback(manager, activity));
            manager.rewardedAd.show(activity, new RewardListener(handler));
        } else {
            // The progress indicator stays up while loadAd fetches the ad.
            AppUtils.showProgress(activity, 0);
            manager.loadAd(activity, RewardedAdManager.adUnitId);
        }
    }
}
