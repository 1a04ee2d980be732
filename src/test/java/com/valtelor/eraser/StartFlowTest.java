package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.background.ui.NativeAdFragment;
import app.utils.AppUtils;
import crypto.CipherHelper;
import photoeditor.backgrounderaser.R;

/** Start, home, settings and about screens, and the crypto and object-cache helpers. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void splashRecordsLanguageAndOpensHome() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RBFirstActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(java.util.Locale.getDefault().getLanguage(),
                splash.getSharedPreferences("appData", Context.MODE_PRIVATE).getString("local", null));
    }

    @Test
    public void homeShowsBannersThenTheLateNativeAdAndRotates() throws Exception {
        ActivityController<RBFirstActivity> controller = Robolectric.buildActivity(RBFirstActivity.class).setup();
        RBFirstActivity home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three banners from the remote-config defaults, then the native ad inserted at index 0.
        assertEquals(4, home.pagerAdapter.getCount());
        assertTrue(home.pagerAdapter.getItem(0) instanceof NativeAdFragment);
        assertTrue(home.pagerAdapter.getItem(1).isAdded());
        // A later ad arrives while the pages exist (the preloaded next ad): the pager re-places them.
        new app.utils.NativeAdPageCallback(home).onNativeAdLoaded(app.ads.NativeAdManager.getInstance().nativeAd);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, home.pagerAdapter.getCount());
        // One timer runs after the ad's restart: one 3 s period advances exactly one page.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        int page = home.viewPager.getCurrentItem();
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((page + 1) % 5, home.viewPager.getCurrentItem());
        controller.pause().stop().destroy();
        assertEquals(null, home.bannerTimer);
    }

    @Test
    public void settingsSwitchesAndAboutPages() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.ll_resolution).performClick();
        assertTrue(app.utils.AppPrefs.getFlag(settings, "IsResolution"));
        settings.findViewById(R.id.ll_aboutus).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        aboutUs.findViewById(R.id.ll_terms).performClick();
        assertEquals("t", shadowOf(aboutUs).getNextStartedActivity().getStringExtra("title"));
        aboutUs.findViewById(R.id.ll_unsubscribe).performClick();
        Intent unsubscribe = shadowOf(aboutUs).getNextStartedActivity();
        assertEquals(UnsubscribeActivity.class.getName(), unsubscribe.getComponent().getClassName());
        Robolectric.buildActivity(UnsubscribeActivity.class, unsubscribe).setup();
    }

    @Test
    public void cipherAndObjectCacheRoundTrip() throws Exception {
        AppUtils.getGson();
        String text = new CipherHelper().transform("{\"a\":1}", AppUtils.encryptKey1, 1, AppUtils.encryptIv1);
        assertEquals("{\"a\":1}", AppUtils.decrypt(text));
        assertTrue(AppUtils.encryptToPayLoad("x").startsWith("{\"payLoad\":"));

        Context context = Robolectric.buildActivity(SettingActivity.class).get();
        ArrayList<String> list = new ArrayList<>();
        list.add("cached");
        app.background.ui.AppPrefs.putObject(context, "k", list);
        assertEquals(list, app.background.ui.AppPrefs.getObject(context, "k"));
    }
}
