/*
 * When a native ad loads, puts a NativeAdFragment in front of RBFirstActivity's banner pages and
 * restarts the rotation from that page.
 */
package app.utils;

import androidx.fragment.app.Fragment;

import com.valtelor.eraser.RBFirstActivity;
import com.google.android.gms.ads.nativead.NativeAd;

import app.ads.NativeAdManager;
import app.background.ui.NativeAdFragment;

import java.util.ArrayList;

public final class NativeAdPageCallback implements NativeAdManager.NativeAdCallback {
    public final RBFirstActivity activity;
    public NativeAdPageCallback(RBFirstActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        ArrayList<Fragment> fragments = activity.bannerFragments;
        NativeAdFragment fragment = new NativeAdFragment();
        // The ad is passed through a static field, not the instance, so a later load overwrites
        // it.
        NativeAdFragment.nativeAd = nativeAd;
        // The ad page is put in front of the other pages
        fragments.add(0, fragment);
        activity.pagerAdapter.notifyDataSetChanged();
        // The limit equals the page count. For example, 4 pages after the insert gives a limit of
        // 4, so every page is kept offscreen.
        activity.viewPager.setOffscreenPageLimit(activity.bannerFragments.size());
        // Index 0 is the newly inserted ad page.
        activity.viewPager.setCurrentItem(0);
        if (activity.viewPager != null) {
            activity.startBannerRotation(true);
        }
    }
}
