package com.valtelor.eraser;

import aa.l0_2;
import aa.o_2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.e0_2;
import androidx.viewpager.widget.ViewPager;

import ba.c0;
import ba.h0_2;

import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.background.ui.BannerFragment;
import app.utils.ActivityResultHandler;
import app.utils.AppPrefs;
import app.utils.AppUtils;
import app.utils.CallbackDispatcher;
import utils.NativeAdCallback;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.model.BannerModel;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.internal.k_2;

import e.j_2;
import kf.e_2;

import g9.b0_2;
import g9.l_2;
import g9.t_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import photoeditor.backgrounderaser.R;

import w8.mh;
import w8.oh;
import w8.qg;

/**
 * Start screen with a remote-config banner pager, a native ad, anonymous sign-in, and buttons for
 * settings, background change and photo edit.
 */
public class RBFirstActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_ACTION = 0;

    public ArrayList<BannerModel> banners;
    public ViewPager viewPager;
    public ArrayList<Fragment> bannerFragments;
    public BannerPagerAdapter pagerAdapter;
    public Uri imageUri;
    /**
     * -1 means settings, 1 means photo edit (crop with iscut 0), 2 means background (iscut 1), and
     * 0 means nothing chosen yet. The value survives the permission and picker round trips so the
     * result handlers know where to go.
     */
    public int pendingAction = DEFAULT_ACTION;
    public Timer bannerTimer;
    public int bannerCount;

    public int permissionRetries = 0;
    public int adLoadAttempts = 0;

    // ------------------
    // Lifecycle
    // ------------------

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_activity);

        // Cache views
        viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.ivsettingitem).setOnClickListener(this);
        findViewById(R.id.rl_photo_background).setOnClickListener(this);
        findViewById(R.id.rl_photo_edit).setOnClickListener(this);
        String bannerJson = BackgroundEraseApplication.remoteConfig.getConfigValue("RMB_banners");
        // The loop below needs this parse to return a non-null list; the type token keeps the
        // elements as BannerModel.
        banners = new Gson().fromJson(bannerJson, new BannerListTypeToken().getType());

        bannerFragments = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            String url = banners.get(i).getUrl();
            Fragment fragment = new BannerFragment();
            Bundle args = new Bundle();
            // BannerFragment reads its image URL under the key "banner2".
            args.putString("banner2", url);
            fragment.setArguments(args);
            bannerFragments.add(fragment);
        }
        pagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), bannerFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        // Result launchers have to be registered before the activity is started, which is why this
        // runs in onCreate.
        registerForActivityResult(new c.c_2(), new CallbackDispatcher(this));


        FirebaseAuth auth2 = BackgroundEraseApplication.firebaseAuth;
        NativeAdManager ads2 = NativeAdManager.getInstance();
        ads2.callback = new NativeAdCallback(this);
        NativeAd existing = ads2.nativeAd;
        // When the singleton already holds an ad, it is handed straight to the new callback
        // instead of loading another. The flags are reset so the manager is not left marked as
        // loading.
        if (existing != null) {
            ads2.retried = false;
            ads2.loading = false;
            ads2.callback.onNativeAdLoaded2(existing);
        } else {
            ads2.retried = false;
            ads2.loading = true;
            ads2.loadAd(this, NativeAdManager.adUnitId);
        }

        ensureSignedInUser();
    }

    @Override
    public final void onResume() {
        // onPause nulls the timer, so each resume builds a fresh one; a cancelled java.util.Timer
        // cannot schedule again.
        if (bannerTimer == null) {
            startBannerRotation(false);
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Cancels the timer here too, so its thread stops when the activity is destroyed.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroy();
    }

    // ------------------
    // View.OnClickListener
    // ------------------

    @Override
    public void onClick(View v) {
        // Set pendingAction based on which view was clicked
        int vid = v.getId();
        // pendingAction is set before any permission prompt, because the later callbacks only see
        // this field.
        if (vid == R.id.ivsettingitem) {
            pendingAction = -1;
        } else if (v.getId() == R.id.rl_photo_background) {
            pendingAction = 2;
        } else if (v.getId() == R.id.rl_photo_edit) {
            pendingAction = 1;
        }

        // Handle settings click immediately

        if (pendingAction == -1) {
            startActivity(new Intent(this, SettingActivity.class));
            return;
        }

        // Prepare ads and flags
        InterstitialAdManager.getInstance().loadAd(this, BackgroundEraseApplication.remoteConfig.getConfigValue("RMB_Interstitial"));
        AppPrefs.putBoolean(getApplicationContext(), "is_video_show", false);

        // Determine runtime permission readiness for editing
        boolean permissionsReady = false;
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install. A check result of 0 means
        // PERMISSION_GRANTED.
        if (sdk >= 23) {
            if (sdk >= 33) {
                // Media picker on 13+
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == 0 &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == 0) {
                    permissionsReady = true;
                } else {
                    // When a request is made, the flow continues in onRequestPermissionsResult.
                    // That handler ignores the request code and reads only the first permission's
                    // result.
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"},
                            1);
                }
            } else {
                // Storage access on < 13
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
                    permissionsReady = true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                            1);
                }
            }
        } else {
            // Old devices: no runtime ask needed
            loadBackgroundAssets();
            permissionsReady = true;
        }

        FirebaseAuth auth3 = BackgroundEraseApplication.firebaseAuth;

        // The picker opens right away only when permissions are already held; otherwise the
        // permission callback opens it.
        if (permissionsReady) {
            loadBackgroundAssets();
            ensureStorageAccess();
        }
    }

    /**
     * Below API 29, the picker opens outright when isGranted is false. Otherwise it opens only
     * when hasAccess is false. matisseOpened records whether this call launched it.
     */
    public final void ensureStorageAccess() {
        if (Build.VERSION.SDK_INT < 29) {
            if (AppUtils.getStoryStore(this).isGranted()) {
                BackgroundEraseApplication.matisseOpened = false;
                if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                    BackgroundEraseApplication.matisseOpened = true;
                    AppUtils.openMatisse(this);
                }
            } else {
                AppUtils.openMatisse(this);
            }
        } else {
            BackgroundEraseApplication.matisseOpened = false;
            if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                BackgroundEraseApplication.matisseOpened = true;
                AppUtils.openMatisse(this);
            }
        }
    }

    // ------------------
    // Permissions and results
    // ------------------

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted permission request delivers an empty result array, and nothing happens in
        // that case.
        if (grantResults.length > 0) {
            if (grantResults[0] == 0) {
                FirebaseAuth auth4 = BackgroundEraseApplication.firebaseAuth;
                loadBackgroundAssets();
                ensureStorageAccess();
            } else {
                FirebaseAuth auth5 = BackgroundEraseApplication.firebaseAuth;
                AppUtils.showMessageToast(this, getString(R.string.youhavenotgivepermission));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Media picker completion
        AppUtils.getStoryStore(this).handleActivityResult(requestCode, resultCode, data, this, new k_2() {
            @Override
            public void a() {
            }

            @Override
            public void b(e_2[] results) {
                if (results.length > 0) {
                    // Only the first picked file is used.
                    imageUri = Uri.fromFile(results[0].b);
                    if (pendingAction == 1) {
                        startEditCrop();
                    } else if (pendingAction == 2) {
                        startBackgroundCrop();
                    }
                }
            }

            @Override
            public void c(Throwable th) {
                th.printStackTrace();
            }
        });

        // Selection result from the gallery picker
        boolean pickOk = requestCode == 23 && resultCode == Activity.RESULT_OK;
        // A selection needs a non-empty path list and a non-null first entry in the parcelable
        // list.
        boolean hasSelection = pickOk &&
                data.getStringArrayListExtra("extra_result_selection_path") != null &&
                data.getStringArrayListExtra("extra_result_selection_path").size() > 0 &&
                data.getParcelableArrayListExtra("extra_result_selection").get(0) != null;

        if (pickOk && hasSelection) {
            // The Uri comes from the parcelable list, not from the path list checked above.
            imageUri = (Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0);
            if (pendingAction == 1) {
                startEditCrop();
            } else if (pendingAction == 2) {
                startBackgroundCrop();
            }
        }
    }

    // ------------------
    // Navigation after picking image
    // ------------------

    public final void startEditCrop() {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imageUri", imageUri);
        // CropActivity tells the two flows apart by "iscut": 0 for edit, 1 for background.
        intent.putExtra("iscut", 0);
        startActivity(intent);
    }

    public final void startBackgroundCrop() {
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("imageUri", imageUri);
        intent.putExtra("iscut", 1);
        startActivity(intent);
    }

    // ------------------
    // Banner rotation
    // ------------------

    public final void startBannerRotation(boolean restart) {
        // Passing restart as true replaces the timer reference without cancelling the old timer,
        // so callers must cancel it first.
        bannerCount = bannerFragments.size();
        if ((bannerTimer == null || restart) && bannerFragments.size() >= 1) {
            bannerTimer = new Timer();
            // The first tick fires at once, then every 3000 ms. No timer is created when there are
            // zero banners.
            bannerTimer.scheduleAtFixedRate(new BannerTimerTask(), 0L, 3000L);
        }
    }

    public final class BannerTimerTask extends TimerTask {
        @Override
        public final void run() {
            // TimerTask runs on the Timer's own thread, so the page change is posted to the UI
            // thread.
            runOnUiThread(new j_2(this, 3));
        }
    }

    // ------------------
    // Auth and asset preparation
    // ------------------

    public final void ensureSignedInUser() {
        // Runs only while the stored UserID is blank, and only from onCreate. An offline launch
        // shows a toast and retries on the next creation.
        String saved = AppPrefs.getString(getApplicationContext(), "UserID");
        if (saved.equals("")) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                FirebaseAuth auth6 = BackgroundEraseApplication.firebaseAuth;
                o_2 current = auth6.f;
                // When the current auth user passes j(), its h() value is saved as UserID and no
                // new sign-in starts.
                if (current != null && current.j()) {
                    AppPrefs.putString(getApplicationContext(), "UserID", current.h());
                } else {
                    FirebaseAuth auth7 = BackgroundEraseApplication.firebaseAuth;

                    // Anonymous sign-in; the result is delivered to ActivityResultHandler
                    g9.i_2 task;
                    o_2 current2 = auth7.f;
                    if (current2 != null && current2.j()) {
                        h0_2 user2 = (h0_2) auth7.f;
                        user2.y = false;
                        task = l_2.e(new c0(user2));
                    } else {
                        oh api = auth7.e;
                        r9.f_2 appInstance = auth7.a;
                        l0_2 authListener = new l0_2(auth7);
                        String authKey = auth7.i;
                        mh request = new qg(authKey);
                        request.f(appInstance);
                        request.d(authListener);
                        task = api.a(request);
                    }
                    // The completion listener is ActivityResultHandler, which receives this
                    // activity.
                    ActivityResultHandler completeListener = new ActivityResultHandler(this);
                    g9.c0 taskImpl = (g9.c0) task;
                    t_2 listenerEntry = new t_2(g9.k_2.a, completeListener);
                    taskImpl.b.d(listenerEntry);
                    // Tie the listener to this activity's lifecycle
                    f8.g_2 lifecycleFragment = LifecycleCallback.b(this);
                    b0_2 stopCallback = lifecycleFragment.b("TaskOnStopCallback", b0_2.class);
                    if (stopCallback == null) {
                        stopCallback = new b0_2(lifecycleFragment);
                    }
                    synchronized (stopCallback.b) {
                        // The stop callback holds the listener entry only through a weak
                        // reference, and its list is guarded by its own lock.
                        stopCallback.b.add(new WeakReference(listenerEntry));
                    }
                    taskImpl.x();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores six cache subdirectories on the application-wide backgroundAssets object. It runs
     * once permissions are available.
     */
    public final void loadBackgroundAssets() {
        BackgroundEraseApplication.backgroundAssets.portrait = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/portrait");
        BackgroundEraseApplication.backgroundAssets.landscape = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/landscape");
        BackgroundEraseApplication.backgroundAssets.overlay = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/overlay");
        BackgroundEraseApplication.backgroundAssets.effect = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/effect");
        BackgroundEraseApplication.backgroundAssets.fonts = AppUtils.ensureCacheSubdir(getApplicationContext(), AppUtils.fontsPath);
        BackgroundEraseApplication.backgroundAssets.filters = AppUtils.ensureCacheSubdir(getApplicationContext(), AppUtils.filterPath);
    }

    // ------------------
    // Adapters
    // ------------------

    public static final class BannerPagerAdapter extends e0_2 {
        public ArrayList<Fragment> fragments;

        public BannerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment k(int position) {
            return fragments.get(position);
        }

        @Override
        public final int c() {
            return fragments.size();
        }
    }
}
