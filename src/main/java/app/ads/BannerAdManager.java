/*
 * Builds a banner AdView inside a LinearLayout supplied by the caller. The banner has either a
 * fixed size chosen by a type code or an anchored adaptive size that fits the screen width. Both
 * paths clear the container, set its pixel height to the ad height, add the view, start a request
 * and attach a listener. On a failure, that listener reloads once with the remote-config banner
 * id. The single shared instance holds the retried flag that both paths read and set.
 */
package app.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import photoeditor.backgrounderaser.R;

public final class BannerAdManager {
    public static BannerAdManager instance;
    /**
     * Both load methods share this flag: once it is true, failures no longer trigger a reload
     * until something sets it back to false.
     */
    public boolean retried = false;

    public static BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    public void loadBanner(final Activity activity, final LinearLayout container, String adUnitId, int adType) {
        // Drops any earlier banner, so repeated calls, including the retry below, leave one AdView
        // in the container.
        container.removeAllViews();
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        AdSize adSize=null;
        // Type 1 picks 320x100 dp and type 2 picks 320x250 dp; the height read below needs one of
        // these two to have been chosen.
        if (adType == 1) {
            adSize = new AdSize(320, 100);
        } else if (adType == 2) {
            adSize = new AdSize(320, 250);
        }

        ViewGroup.LayoutParams layoutParams=container.getLayoutParams();
        // Converts the ad height from dp to pixels to reserve space before the ad arrives, e.g.
        // 250 dp at density 2.75 gives 687.5, truncated to 687 px.
        layoutParams.height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), activity.getResources().getDisplayMetrics());
        // The layout params object was changed in place, so a new layout is requested for the
        // height to apply.
        container.requestLayout();
        container.addView(adView);
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // The reload uses the remote-config banner id rather than the id passed in, so a
                // failing unit is swapped at most once while the flag stays set.
                if (!retried) {
                    retried = true;
                    loadBanner(activity,container, BackgroundEraseApplication.remoteConfig.getString("RMB_banner"), adType);
                }
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }
    public void loadAdaptiveBanner(final Activity activity, final LinearLayout container, String adUnitId) {
        container.removeAllViews();
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Ad width in dp is screen pixels divided by density, truncated; e.g. 1080 px at density
        // 2.75 gives 392 dp.
        int adWidth = (int) (widthPixels / density);
        // The SDK picks the height for that width in the current orientation, so the container
        // height varies by device and rotation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        int finalHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adSize.getHeight(), activity.getResources().getDisplayMetrics());
        // Adds the rounded pixel value of the R.dimen.five resource to the ad height, leaving that
        // much extra room in the container.
        layoutParams.height = finalHeight + Math.round(activity.getResources().getDimension(R.dimen.five));
        container.requestLayout();
        container.addView(adView);
        adView.setAdSize(adSize);
        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // Shares the retried flag with loadBanner, so a failure already retried on one
                // path is not retried on the other.
                if (!retried) {
                    retried = true;
                    loadAdaptiveBanner(activity,container, BackgroundEraseApplication.remoteConfig.getString("RMB_banner"));
                }
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }
}
