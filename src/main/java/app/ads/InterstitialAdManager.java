/*
 * Keeps at most one loaded interstitial in a single shared manager and shows it no more often than
 * a remote-config interval allows. loadAd fills the slot. show either displays the held ad or,
 * when the ad is missing or the interval has not passed, calls the caller's callback at once.
 * After a shown ad closes, a reload can be scheduled through InterstitialRetryTimer shortly before
 * the next show is allowed.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Objects;

public final class InterstitialAdManager {

    public static InterstitialAdManager instance;
    /**
     * Refreshed from remote config on every getInstance call; show, the retry in loadAd and
     * scheduled reloads all use this value.
     */
    public static String adUnitId;
    public InterstitialAd interstitialAd;
    public boolean retried = false;
    public static long lastShownTime = 0;

    public static InterstitialAdManager getInstance() {
        adUnitId = BackgroundEraseApplication.remoteConfig.getString("RMB_Interstitial");
        if (instance == null) {
            instance = new InterstitialAdManager();
            lastShownTime = System.currentTimeMillis() - getIntervalMillis(); // allow immediate first show
        }
        return instance;
    }

    public static long getIntervalMillis() {
        return BackgroundEraseApplication.remoteConfig.getLong("RMB_InterstitialAd_interval");
    }

    public void loadAd(final Context context, String adUnitId) {
        // A held ad blocks new loads, so the slot keeps one ad at a time; a null context does
        // nothing.
        if (context == null || (interstitialAd != null )) return;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
                // Once retried is true, further failures stop reloading; show resets it to false
                // each time the interval has passed.
                if (!retried) {
                    retried = true;
                    loadAd(context, InterstitialAdManager.adUnitId); // single retry
                }
            }
        });
    }

    public void show(final Activity activity, final InterstitialCallback callback,boolean isLoadnew) {
        long currentTime = System.currentTimeMillis();
        long interval = getIntervalMillis();

        // E.g. with a 60000 ms interval and the last show 45000 ms ago, the check fails and the
        // caller continues at once with no ad.
        if ((currentTime - lastShownTime) >= interval) {
            retried = false;
            if (interstitialAd != null) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        callback.onAdClosed();

                        // Only callers passing isLoadnew true get a delayed reload; others leave
                        // the slot empty until loadAd runs again.
                        if (isLoadnew) {
                            scheduleReload(InterstitialAdManager.this, activity, adUnitId);
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        callback.onAdClosed();
                        if (isLoadnew) {
                            scheduleReload(InterstitialAdManager.this, activity, adUnitId);
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // The slot is cleared once the ad appears, and the stored time is the
                        // moment show was called, captured before display.
                        interstitialAd = null;
                        lastShownTime = currentTime; // update global show time

                    }
                });

                interstitialAd.show(activity);
            } else {

                loadAd(activity, adUnitId);
                // Proceed directly while no ad is loaded yet
                callback.onAdClosed();
            }
        } else {

            callback.onAdClosed();
        }
    }
    public static void scheduleReload(InterstitialAdManager manager, Context context, String adUnitId) {
        Objects.requireNonNull(manager);
        long reloadDelay = getIntervalMillis() - 10000; // e.g., 50 sec if interval is 60 sec
        new InterstitialRetryTimer(manager, reloadDelay, context, adUnitId).start();
    }
    /**
     * Every path through show ends in onAdClosed, either at once or when the shown ad is dismissed
     * or fails to show.
     */
    public interface InterstitialCallback {
        void onAdClosed();
    }
}
