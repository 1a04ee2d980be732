/*
 * Runs the launcher, home, splash, settings and about screens under Robolectric and checks what
 * they store in shared preferences, show and start. served writes into the remote-config object's
 * "values" map by reflection so later getString calls see that value. next reads the intents the
 * activity shadow recorded, waitUntil polls the looper, and shown reports which drawable resource
 * an ImageView was built from. The tests cover the stored ids, the home pager's pages and
 * auto-turn timer, the splash dialogs, the settings rows and about pages, and a cipher and
 * object-cache round trip.
 */
package com.valtelor.eraser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.NativeAdManager;
import app.background.ui.NativeAdFragment;
import app.utils.AppUtils;
import crypto.CipherHelper;
import host.Phone;
import photoeditor.backgrounderaser.R;

/** Start, home, settings and about screens run from the launcher the way a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * Runs after each test so work the app left queued goes through Phone.settle before the next
     * test begins.
     */
    @After
    public void letTheAppFinish() {
        Phone.settle();
    }


    /** The remote-config stand-in reads values only from the app's XML defaults, so a served
     * value is put in its map here, as a fetch would. */
    @SuppressWarnings("unchecked")
    private static void served(String key, String value) throws Exception {
        // getDeclaredField finds only fields declared on FirebaseRemoteConfig itself, and
        // setAccessible lets the reflective get work whatever the field's access modifier.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        ((Map<String, String>) values.get(BackgroundEraseApplication.remoteConfig)).put(key, value);
    }

    private static SharedPreferences prefs(String name) {
        // The name selects the same preference file the app opens under that name, so tests can
        // read and seed the app's stored values.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static Intent next(Activity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so a second call
        // yields the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void waitUntil(BooleanSupplier done) {
        // Tries up to 200 times with 100 ms idles (about 20 s) and returns silently on timeout, so
        // callers assert the condition afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Phone.idle(100);
        }
    }

    private static int shown(Activity activity, int imageId) {
        // getCreatedFromResId returns the resource id the drawable was loaded from, so tests can
        // compare it with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void launcherOpensHomeWithBannersAndSignsInOnce() throws Exception {
        TelephonyManager phone = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // The network country is set in lower case; the splash must store it as "DE".
        shadowOf(phone).setNetworkCountryIso("de");
        AppUtils.cachedUniqueId = null; // a new process
        // Seeds a cache entry under appDataSpiral so the served clear flag has something to
        // remove.
        served("RMB_isClearData", "true");
        prefs("appDataSpiral").edit().putString("categories", "cached").commit();
        RBFirstActivity home = (RBFirstActivity) Phone.launch(3000);

        // The splash recorded device id, language and country.
        assertEquals(AppUtils.deviceId, prefs("PREF_UNIQUE_ID").getString("PREF_UNIQUE_ID", null));
        assertFalse(AppUtils.deviceId.isEmpty());
        assertEquals(Locale.getDefault().getLanguage(), prefs("appData").getString("local", null));
        assertEquals("DE", prefs("appData").getString("CountryCode", null));
        // The served "RMB_isClearData" must have emptied the seeded appDataSpiral file.
        assertTrue(prefs("appDataSpiral").getAll().isEmpty()); // the served flag cleared the caches

        // Three banners from the stub server behind the native-ad page.
        assertTrue(Phone.describe(home).contains("pages: 4"));
        assertTrue(home.pagerAdapter.getItem(0) instanceof NativeAdFragment);
        // Each banner page waits until its progress bar hides, then must show a loaded top image.
        for (int i = 1; i < 4; i++) {
            View page = home.pagerAdapter.getItem(i).requireView();
            waitUntil(() -> page.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertNotNull(((ImageView) page.findViewById(R.id.ivtopImage)).getDrawable());
            assertEquals(View.GONE, page.findViewById(R.id.progressbar).getVisibility());
        }

        // Anonymous sign-in stored the uid; a stored id is kept on the next start.
        assertEquals(BackgroundEraseApplication.auth.getCurrentUser().getUid(), prefs("appData").getString("UserID", ""));
        // After the stored uid is overwritten and home starts again, "kept" must survive, so an
        // existing id is not replaced.
        prefs("appData").edit().putString("UserID", "kept").commit();
        Phone.start(new Intent(home, RBFirstActivity.class));
        assertEquals("kept", prefs("appData").getString("UserID", ""));
    }

    @Test
    public void lateNativeAdGoesInFrontAndOneTimerTurnsAPageEveryThreeSeconds() throws Exception {
        RBFirstActivity home = (RBFirstActivity) Phone.launch(3000);
        // The stand-in's ad comes before the first layout; this one is asked for after it, the
        // way onCreate asks, so it arrives while the pages exist.
        NativeAdManager.getInstance().loading = true;
        NativeAdManager.getInstance().loadAd(home, NativeAdManager.adUnitId);
        Phone.idle(100);
        // The late ad adds a fifth page, with the ad fragment at index 0, and every page must
        // already have a view.
        assertEquals(5, home.pagerAdapter.getCount());
        assertTrue(home.pagerAdapter.getItem(0) instanceof NativeAdFragment);
        for (int i = 0; i < 5; i++) {
            assertNotNull(home.pagerAdapter.getItem(i).getView());
        }
        // Two timers would turn two pages in a period.
        Thread.sleep(1500);
        Phone.idle(10);
        int page = home.viewPager.getCurrentItem();
        Thread.sleep(3000);
        Phone.idle(10);
        assertEquals((page + 1) % 5, home.viewPager.getCurrentItem());
    }

    @Test
    public void splashShowsTheMessageAndTheForcedUpdate() throws Exception {
        // Serves a notice message and a forced update to version 2.0, above the 1.0 the settings
        // screen reports.
        served("RMB_is_massage_show", "true");
        served("RMB_alert_description", "Service notice");
        served("RMB_ForceFullyUpdate", "true");
        served("RMB_App_Version", "2.0");
        Activity splash = Phone.launch(4000);
        assertTrue(splash instanceof SplashScreen);
        assertEquals("Service notice", ((TextView) splash.findViewById(R.id.alertmsg)).getText().toString());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button must open the store's market URI for the app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle(100);
        assertEquals(Uri.parse("market://details?id=photoeditor.backgrounderaser"), next(splash).getData());

        // A second launch shows the update dialog again, and its negative button must finish the
        // splash.
        splash = Phone.launch(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Phone.idle(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsSwitchesRowsAndAboutPages() throws Exception {
        Activity home = Phone.launch(3000);
        click(home, R.id.ivsettingitem);
        Activity settings = Phone.start(next(home));
        assertTrue(settings instanceof SettingActivity);
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.txt_appversion)).getText().toString());

        // Each row flips its switch and stores the state; hints back on clear the help flags.
        click(settings, R.id.rwnotification);
        click(settings, R.id.ll_resolution);
        click(settings, R.id.ll_infocheck);
        assertTrue(prefs("appData").getBoolean("notificatoin_enabled", false));
        assertTrue(prefs("appData").getBoolean("IsResolution", false));
        assertTrue(prefs("appData").getBoolean("IsBubbleOnce", false));
        prefs("appData").edit().putBoolean("HelpZoomEdit", true).putBoolean("IsHelpTemplate", true).commit();
        prefs("BubbleShowCasePrefs").edit().putBoolean("save", true).commit();
        // Restarting settings makes it read the seeded help flags and the stored switch states
        // afresh.
        settings = Phone.start(new Intent(settings, SettingActivity.class));
        assertEquals(R.drawable.switchoff, shown(settings, R.id.switchnotificationimg));
        assertEquals(R.drawable.switchoff, shown(settings, R.id.switchinformation));
        assertEquals(R.drawable.switchon, shown(settings, R.id.switchresolution));
        assertEquals(settings.getString(R.string.high_resolution), ((TextView) settings.findViewById(R.id.txtresolution)).getText().toString());
        // A second click on the information row must clear IsBubbleOnce, HelpZoomEdit and
        // IsHelpTemplate and empty BubbleShowCasePrefs.
        click(settings, R.id.ll_infocheck);
        assertFalse(prefs("appData").getBoolean("IsBubbleOnce", true));
        assertFalse(prefs("appData").getBoolean("HelpZoomEdit", true));
        assertFalse(prefs("appData").getBoolean("IsHelpTemplate", true));
        assertTrue(prefs("BubbleShowCasePrefs").getAll().isEmpty());
        assertEquals(R.drawable.switchon, shown(settings, R.id.switchinformation));

        // Version row: 1.0 is the served version.
        click(settings, R.id.ll_version);
        assertEquals(settings.getString(R.string.thisislatestversion), ShadowToast.getTextOfLatestToast());
        click(settings, R.id.ll_contactus);
        // Contact us must send ACTION_SEND to the Gmail package with a body that ends in the
        // device id.
        Intent mail = next(settings);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("com.google.android.gm", mail.getPackage());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(AppUtils.deviceId));
        click(settings, R.id.ll_feedback);
        assertEquals("com.google.android.gm", next(settings).getPackage());
        click(settings, R.id.ll_rateapp);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=photoeditor.backgrounderaser"), next(settings).getData());
        click(settings, R.id.ll_shareapp);
        // The shared intent is wrapped in the chooser's EXTRA_INTENT. Its text is the trimmed
        // share message, a space, and the served short link.
        Intent share = next(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(settings.getString(R.string.share_message).trim() + " " + BackgroundEraseApplication.remoteConfig.getString("RMB_ShortLink"),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // About: privacy, terms and the unsubscribe help, each closing back.
        click(settings, R.id.ll_aboutus);
        Activity about = Phone.start(next(settings));
        click(about, R.id.ll_privacy);
        Activity page = Phone.start(next(about));
        assertEquals("file:///android_asset/policy/privacy.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening and closing the asset proves the file exists, because AssetManager.open throws
        // IOException when it is missing.
        page.getAssets().open("policy/privacy.html").close();
        click(page, R.id.close_icon);
        assertTrue(page.isFinishing());
        click(about, R.id.ll_terms);
        page = Phone.start(next(about));
        assertEquals("file:///android_asset/policy/termsofservice.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        page.getAssets().open("policy/termsofservice.html").close();
        click(about, R.id.ll_unsubscribe);
        page = Phone.start(next(about));
        // startsWith lets the help URL carry extra query parameters.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().startsWith("https://support.google.com/googleplay/answer/7018481"));
        click(page, R.id.close_icon);
        assertTrue(page.isFinishing());
        // Each back icon must finish its screen.
        click(about, R.id.ivback);
        assertTrue(about.isFinishing());
        click(settings, R.id.ivback);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cipherAndObjectCacheRoundTrip() throws Exception {
        AppUtils.getGson();
        // Text produced with key1, mode argument 1 and iv1 must decrypt back to the same JSON.
        String text = new CipherHelper().transform("{\"a\":1}", AppUtils.encryptKey1, 1, AppUtils.encryptIv1);
        assertEquals("{\"a\":1}", AppUtils.decrypt(text));
        // The payload helper must wrap its output in a JSON object that begins with the "payLoad"
        // key.
        assertTrue(AppUtils.encryptToPayLoad("x").startsWith("{\"payLoad\":"));

        // buildActivity(...).get() creates the activity without running its lifecycle, which is
        // enough to serve as a Context for preferences.
        Context context = Robolectric.buildActivity(SettingActivity.class).get();
        ArrayList<String> list = new ArrayList<>();
        list.add("cached");
        app.background.ui.AppPrefs.putObject(context, "k", list);
        // An object stored under "k" must read back equal, and ArrayList equality compares the
        // elements in order.
        assertEquals(list, app.background.ui.AppPrefs.getObject(context, "k"));
    }
}
