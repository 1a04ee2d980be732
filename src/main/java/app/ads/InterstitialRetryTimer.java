/*
 * Counts down the given delay with one-second ticks that do nothing, then asks the owning
 * InterstitialAdManager to load an ad with the stored context and unit id.
 */
package app.ads;

import android.content.Context;
import android.os.CountDownTimer;

public final class InterstitialRetryTimer extends CountDownTimer {
    public final InterstitialAdManager owner;
    public final Context context;
    public final String adUnitId;

    public InterstitialRetryTimer(InterstitialAdManager owner, long millis, Context context, String adUnitId) {
        super(millis, 1000);
        this.owner = owner;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        owner.loadAd(context, adUnitId);
    }
}
