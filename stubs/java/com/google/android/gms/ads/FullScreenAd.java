// Stand-in for the Google Mobile Ads SDK, for the Robolectric host: what its full-screen ads
// (interstitial, rewarded, app open) share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Shows at once: reports the ad as shown, runs what the ad does, then reports it dismissed.
 * Each ad shows once; a second show fails. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Runnable whileShown) {
        boolean again = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (again) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            whileShown.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
