// Stand-in for the Google Mobile Ads SDK (AdView), for the Robolectric host.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** A banner that loads at once and shows a plain "Ad" label of its size. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private boolean destroyed;
    /** Set by the host to make this many of the next loads fail (no fill), as with no network. */
    public static int failingLoads;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        if (this.adUnitId != null) {
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        }
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        if (this.adSize != null) {
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        }
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        if (failingLoads > 0) {
            failingLoads--;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            });
            return;
        }
        new Handler(Looper.getMainLooper()).post(this::showAd);
    }

    private void showAd() {
        if (destroyed) {
            return;
        }
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.LTGRAY);
        int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.getHeight(), getResources().getDisplayMetrics()));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    /**
     * Does nothing in this stub, and resume below does nothing either; the SDK's AdView pauses and
     * resumes its extra processing, such as ad refresh, in these calls.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
