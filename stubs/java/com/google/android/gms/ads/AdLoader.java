// Stand-in for the Google Mobile Ads SDK (AdLoader), for the Robolectric host.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads native ads at once: each load delivers one plain ad on the main looper. */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored here, where the SDK sends it to the ad server. With no listener from
     * forNativeAd, loadAd only flips the loading flag.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(new PlainNativeAd());
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;

        /**
         * Both arguments are dropped and no server is ever contacted, unlike the SDK's builder,
         * which binds the loader to this ad unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Stand-in loads never fail and nobody clicks, so the listener is never called. */
        public Builder withAdListener(AdListener listener) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static final class PlainNativeAd extends NativeAd {
        private final Image icon = new Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(Color.GRAY);
            }
        };

        @Override
        public String getHeadline() {
            return "Ad headline";
        }

        @Override
        public String getBody() {
            return "Ad body text";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public Image getIcon() {
            return icon;
        }

        @Override
        public MediaContent getMediaContent() {
            return () -> new ColorDrawable(Color.LTGRAY);
        }
    }
}
