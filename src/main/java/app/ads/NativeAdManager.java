/*
 * Keeps one native ad loader and the last native ad it produced in a single shared instance.
 * loadAd builds a fresh AdLoader for a unit id and starts it if it is idle. Each delivered ad is
 * stored. When a callback is waiting with loading set, the ad is handed over and another load
 * starts at once, so a spare ad is kept.
 */
package app.ads;

import android.content.Context;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdManager {
    public static NativeAdManager instance;
    public static String adUnitId;
    public AdLoader adLoader;
    public NativeAd nativeAd;

    public NativeAdCallback callback;
    public boolean retried = false;
    /**
     * Not set to true in this class; an ad is delivered to callback only while this is true, and
     * it is cleared after one delivery.
     */
    public boolean loading = false;

    public static NativeAdManager getInstance() {
        adUnitId = BackgroundEraseApplication.remoteConfig.getString("RMB_Native");
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void loadAd(Context context,String adUnitId) {
        try {
            if (context == null) return;

            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(context, adUnitId);
            adLoaderBuilder.forNativeAd(ad -> {
                this.nativeAd = ad;
                if (callback != null && this.loading) {
                    retried = false;
                    loading = false;
                    callback.onNativeAdLoaded(ad);
                    // This reload refills nativeAd for the next caller; the ad it brings is only
                    // stored, since loading is now false.
                    loadAd(context, NativeAdManager.adUnitId);
                }
            });

            adLoader = adLoaderBuilder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Once retried is true, failures stop reloading until a delivery to the
                    // callback resets it; the retry uses the remote-config id.
                    if (!retried) {
                        retried = true;
                        loadAd(context, NativeAdManager.adUnitId); // One retry
                    }
                }
            }).build();
            loadIfIdle();
        }
        catch (NullPointerException e){
            // Errors while building or starting the loader, including OutOfMemoryError, are
            // printed and not rethrown, so callers get no failure signal.
            e.printStackTrace();
        }
        catch (OutOfMemoryError e){
            e.printStackTrace();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadIfIdle() {
        if (adLoader != null && !adLoader.isLoading()) {
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public interface NativeAdCallback {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
