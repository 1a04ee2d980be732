/*
 * Builds the app-wide services once in onCreate and keeps them in static fields, so any class can
 * reach them without a context. The start-up order matters: preferences come first, then the
 * encryption strings, Firebase, the Retrofit service, the image libraries and the ad manager, and
 * the lifecycle callbacks are registered last. Those callbacks count started activities to tell a
 * return to the foreground from a switch between screens, and use that count to load and show
 * app-open ads through AppOpenAdManager.
 */
package com.valtelor.eraser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.HashMap;

import app.utils.AppUtils;
import photoeditor.backgrounderaser.R;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the objects the whole app shares: remote config, auth, the realtime-database root, the
 * REST service, the bitmap cache (keys "Crop", "CutCut", "SavedFinal"), the data folders, the
 * canvas and screen sizes, the colour maps, the picker flag and the app-open ad manager.
 */
public class BackgroundEraseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    public static BackgroundEraseApplication instance;
    public static FirebaseRemoteConfig remoteConfig;
    public static FirebaseAuth auth;
    public static DatabaseReference database;
    public static ApiService api;
    public static FirebaseAnalytics analytics;
    /**
     * Without a sizeOf override LruCache counts entries, so this holds at most 8 bitmaps and drops
     * the least recently used one.
     */
    public static final LruCache<String, Bitmap> bitmapCache = new LruCache<>(8);
    /**
     * Set while the picker is open, so coming back from it shows no app-open ad.
     */
    public static boolean isPickerOpened;
    public static AppOpenAdManager appOpenAdManager;

    // Data folders, set once the storage permission is granted (RBFirstActivity.loadBackgroundAssets)
    public String primaryImageDir;
    public String secondaryImageDir;
    public String overlayDir;
    public String effectDir;
    public String externalFontsDir;
    public String filtersDir;

    public int canvasWidth;
    public int canvasHeight;
    public int screenWidth;
    public int screenHeight;
    public HashMap<Integer, int[]> solidColors;
    public HashMap<Integer, int[]> gradientColors;

    /**
     * Number of activities between onStart and onStop; 0 means the app is in the background.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Preferences are ready before any later step or screen reads them.
        app.utils.AppPrefs.initPrefs(this);
        app.background.ui.AppPrefs.initPrefs(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // Copied into AppUtils before any screen can build a request payload.
        AppUtils.encryptKey1 = getString(R.string.encrypt_key);
        AppUtils.encryptIv1 = getString(R.string.encrypt_iv);

        FirebaseApp.initializeApp(this);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set first so getString, such as the ad unit read in loadAd, returns a value
        // before the fetch finishes.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        remoteConfig.fetchAndActivate();
        auth = FirebaseAuth.getInstance();
        database = FirebaseDatabase.getInstance(getString(R.string.database_url)).getReference();
        analytics = FirebaseAnalytics.getInstance(this);
        api = new Retrofit.Builder()
                .baseUrl(getString(R.string.server_base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                // Replies on the main thread, as Retrofit does on a phone.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(ApiService.class);

        Fresco.initialize(this);
        FileDownloader.setup(this);

        appOpenAdManager = new AppOpenAdManager();
        // Registered last, so the callbacks below always find appOpenAdManager set.
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * Shows the app-open ad when the app comes back to the foreground, except on the splash
     * screen and when coming back from the picker.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A new screen's onStart runs before the old screen's onStop, so moving between screens
        // takes the count from 1 to 2; only a return from the background takes it from 0 to 1.
        startedActivities++;
        if (startedActivities == 1 && !isPickerOpened && !(activity instanceof SplashScreen)) {
            appOpenAdManager.showAdIfAvailable(activity);
        }
        // Cleared after the check, so one return from the picker skips the ad and later returns
        // show it again.
        if (startedActivities == 1) {
            isPickerOpened = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each activity creation starts a load when no ad is held and none is loading, so a failed
        // load is tried again at the next screen.
        if (appOpenAdManager.appOpenAd == null && !appOpenAdManager.isLoadingAd) {
            appOpenAdManager.loadAd(activity, appOpenAdManager.onShowAdCompleteListener);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Told when an app-open ad has finished showing.
     */
    public interface AppOpenAdCallback {
    }

    public static final class AppOpenAdManager {
        public AppOpenAd appOpenAd;
        public boolean isLoadingAd;
        public boolean isShowingAd;
        /**
         * Set after the one retry that follows a failed show.
         */
        public boolean hasRetriedShow;
        public AppOpenAdCallback onShowAdCompleteListener = new DefaultAppOpenCallback();

        public void loadAd(Context context, AppOpenAdCallback callback) {
            // The callback is kept and passed to each later show's full-screen callback.
            onShowAdCompleteListener = callback;
            isLoadingAd = true;
            AppOpenAd.load(context, remoteConfig.getString("RMB_AppOpen"), new AdRequest.Builder().build(),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // On failure only the flag drops, leaving appOpenAd null so the next
                            // onActivityCreated loads again.
                            isLoadingAd = false;
                        }
                    });
        }

        public void showAdIfAvailable(Activity activity) {
            // Nothing happens while an ad is on screen or before one has loaded.
            if (isShowingAd || appOpenAd == null) {
                return;
            }
            appOpenAd.setFullScreenContentCallback(new AppOpenFullScreenCallback(this, onShowAdCompleteListener, activity));
            // Set before show, so a second start during the show does not show the ad twice.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
