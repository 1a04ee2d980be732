/*
 * Rewarded-ad callback for a MainActivity: when the ad fails, it dismisses the shared progress
 * indicator and shows a long toast with the ads_failed string.
 */
package app.editor;

import android.widget.Toast;

import app.ads.RewardedAdManager;
import app.utils.AppUtils;

import com.valtelor.eraser.editphoto.MainActivity;

import photoeditor.backgrounderaser.R;

public final class AdFailureHandler implements RewardedAdManager.RewardedCallback {
    /**
     * Also read by RewardListener, which sets rewardEarned on this same activity.
     */
    public final MainActivity activity;

    public final void onAdFailed() {
        AppUtils.dismissProgress();
        Toast.makeText(activity.getApplicationContext(), R.string.ads_failed, Toast.LENGTH_LONG).show();
    }

    public AdFailureHandler(MainActivity activity)
    {
        this.activity = activity;
    }
}
