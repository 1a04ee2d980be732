/*
 * Loads rewarded ads for a single shared manager and either shows one at once to a waiting caller
 * or stores it for later. getInstance refreshes the unit id from remote config on each call. The
 * callback field, which the code here treats as an AdFailureHandler, links a request to its
 * outcome: a failed load reports to it and clears it, and RewardFullScreenCallback clears it after
 * a show.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.editor.AdFailureHandler;
import app.editor.RewardListener;

import app.utils.AppUtils;

public final class RewardedAdManager {
    public static RewardedAdManager instance;
    public RewardedAd rewardedAd;
    public static String adUnitId;

    public RewardedCallback callback;
    public boolean retried = false;
    public boolean showWhenLoaded = false;

    public static RewardedAdManager getInstance() {
        adUnitId = BackgroundEraseApplication.remoteConfig.getString("RMB_RewardVideo");
        if (instance == null) {
            instance = new RewardedAdManager();
        }
        return instance;
    }

    public void loadAd(Context context,String adUnitId) {
        // A stored ad blocks new loads, so at most one unshown ad is kept.
        if (rewardedAd == null) {
            RewardedAd.load(context, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Errorcode", adError.getCode());
                    // Each failure, including a failed retry, logs the RewardAdsFailed analytics
                    // event with the SDK error code.
                    BackgroundEraseApplication.analytics.logEvent("RewardAdsFailed", bundle);
                    rewardedAd = null;
                    if (callback != null) {
                        ((AdFailureHandler) callback).onAdFailed();
                        callback = null;
                    }
                    // Once retried is true, failures stop reloading; the retry uses the
                    // remote-config id, not the one passed in.
                    if (!retried) {
                        retried = true;
                        loadAd(context, RewardedAdManager.adUnitId);
                    }
                }

                @Override
                public void onAdLoaded(RewardedAd ad) {
                    // A waiting caller sees the ad at once in its activity. RewardFullScreenCallback
                    // saves the reward and clears the callback on dismiss. Only an ad not shown is
                    // stored, since each ad shows once.
                    if (callback != null) {
                        AdFailureHandler handler = (AdFailureHandler) callback;
                        // The progress indicator is closed before the ad takes the screen.
                        AppUtils.dismissProgress();
                        ad.setFullScreenContentCallback(new RewardFullScreenCallback(RewardedAdManager.this, handler.activity));
                        ad.show(handler.activity, new RewardListener(handler));
                    } else {
                        rewardedAd = ad;
                    }
                }
            });
        }
    }

    public interface RewardedCallback {
    }
}
