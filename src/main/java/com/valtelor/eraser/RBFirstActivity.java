/*
 * Start screen that shows a rotating pager of banners read from remote config, prepares a native
 * ad, and stores an anonymous Firebase user id. A photo tile click records pendingAction, then
 * checks or requests media permissions; once they are granted, loadBackgroundAssets and
 * ensureStorageAccess run and may open an image picker. onActivityResult turns the picked image
 * into imageUri and uses pendingAction to open CropActivity in edit or background mode. A Timer,
 * alive between onResume and onPause, advances the banner pages on the UI thread every three
 * seconds.
 */
package com.valtelor.eraser;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.activity.result.contract.ActivityResultContracts;

import app.ads.InterstitialAdManager;
import app.ads.NativeAdManager;
import app.background.ui.BannerFragment;
import app.utils.ActivityResultHandler;
import app.utils.AppPrefs;
import app.utils.AppUtils;
import app.utils.CallbackDispatcher;
import app.utils.NativeAdPageCallback;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.model.BannerModel;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import storage.StoryStore;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import photoeditor.backgrounderaser.R;

public class RBFirstActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Initial pendingAction value; neither crop dispatch in onActivityResult matches it, so a
     * picker result that arrives before any tile click opens no crop screen.
     */
    public static final int DEFAULT_ACTION = 0;

    /**
     * Parsed from the remote config JSON; its size fixes the number of banner pages.
     */
    public ArrayList<BannerModel> banners;
    public ViewPager viewPager;
    public ArrayList<Fragment> bannerFragments;
    public BannerPagerAdapter pagerAdapter;
    public Uri imageUri;
    /**
     * Set by onClick to -1 for settings, 1 for photo edit (iscut 0) or 2 for background (iscut 1),
     * and read again when the picked image comes back.
     */
    public int pendingAction = DEFAULT_ACTION;
    /**
     * Non-null only while rotation runs; onPause and onDestroy cancel and clear it, so the next
     * onResume builds a new one.
     */
    public Timer bannerTimer;
    /**
     * Page count captured when rotation starts and used as the wrap-around modulus in
     * BannerTimerTask.
     */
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
        String bannerJson = BackgroundEraseApplication.remoteConfig.getString("RMB_banners");
        // The token supplies the generic list type, which a plain class literal cannot express.
        banners = new Gson().fromJson(bannerJson, new BannerListTypeToken().getType());

        bannerFragments = new ArrayList<>();
        // Builds one BannerFragment per banner, in list order, each receiving its URL under the
        // "banner2" argument key.
        for (int i = 0; i < banners.size(); i++) {
            String url = banners.get(i).getUrl();
            Fragment fragment = new BannerFragment();
            Bundle args = new Bundle();
            args.putString("banner2", url);
            fragment.setArguments(args);
            bannerFragments.add(fragment);
        }
        pagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), bannerFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new BannerPageChangeListener());
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this));


        NativeAdManager nativeAdManager = NativeAdManager.getInstance();
        nativeAdManager.callback = new NativeAdPageCallback(this);
        // A cached ad held by the singleton goes straight to the new page callback; without one,
        // the manager is marked as loading and a request starts. Both branches clear retried.
        NativeAd existing = nativeAdManager.nativeAd;
        if (existing != null) {
            nativeAdManager.retried = false;
            nativeAdManager.loading = false;
            nativeAdManager.callback.onNativeAdLoaded(existing);
        } else {
            nativeAdManager.retried = false;
            nativeAdManager.loading = true;
            nativeAdManager.loadAd(this, NativeAdManager.adUnitId);
        }

        ensureSignedInUser();
    }

    @Override
    public final void onResume() {
        // Because onPause clears the timer, each resume starts rotation again, and the zero start
        // delay advances one page right away.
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
        int viewId = v.getId();
        if (viewId == R.id.ivsettingitem) {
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
        InterstitialAdManager.getInstance().loadAd(this, BackgroundEraseApplication.remoteConfig.getString("RMB_Interstitial"));
        AppPrefs.putBoolean(getApplicationContext(), "is_video_show", false);

        // Determine runtime permission readiness for editing
        boolean permissionsReady = false;
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 permissions are granted at install.
        if (sdk >= Build.VERSION_CODES.M) {
            // On API 33 and up, both media permissions must already be held; otherwise request
            // code 1 prompts the user, and the flow continues in onRequestPermissionsResult.
            if (sdk >= Build.VERSION_CODES.TIRAMISU) {
                // Media picker on 13+
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED) {
                    permissionsReady = true;
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"},
                            1);
                }
            } else {
                // Storage access on < 13
                if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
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

        // Runs only when nothing had to be requested; a pending request reaches the same two calls
        // through onRequestPermissionsResult.
        if (permissionsReady) {
            loadBackgroundAssets();
            ensureStorageAccess();
        }
    }

    /**
     * Below API 29, the picker opens outright when isGranted is false. Otherwise it opens only
     * when hasAccess is false. isPickerOpened records whether this call launched it.
     */
    public final void ensureStorageAccess() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (AppUtils.getStoryStore(this).isGranted()) {
                // Cleared first, so the flag ends true only when this call opens the picker.
                BackgroundEraseApplication.isPickerOpened = false;
                if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                    BackgroundEraseApplication.isPickerOpened = true;
                    AppUtils.openMatisse(this);
                }
            } else {
                BackgroundEraseApplication.isPickerOpened = true;
                AppUtils.openMatisse(this);
            }
        } else {
            BackgroundEraseApplication.isPickerOpened = false;
            if (!AppUtils.getStoryStore(this).hasAccess(this)) {
                BackgroundEraseApplication.isPickerOpened = true;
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
        // Only the first grant result is checked, and the request code is not, so on API 33 and up
        // granting READ_MEDIA_IMAGES is enough even if video is denied. An empty result array does
        // nothing and shows no toast.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadBackgroundAssets();
                ensureStorageAccess();
            } else {
                AppUtils.showMessageToast(this, getString(R.string.youhavenotgivepermission));
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Media picker completion
        AppUtils.getStoryStore(this).handleActivityResult(requestCode, resultCode, data, this, new StoryStore.Callbacks() {
            @Override
            public void onCanceled() {
            }

            @Override
            public void onMediaFilesPicked(StoryStore.MediaFile[] results) {
                // Only the first picked file is used; further files are ignored.
                if (results.length > 0) {
                    imageUri = Uri.fromFile(results[0].file);
                    if (pendingAction == 1) {
                        startEditCrop();
                    } else if (pendingAction == 2) {
                        startBackgroundCrop();
                    }
                }
            }

            @Override
            public void onImagePickerError(Throwable error) {
                error.printStackTrace();
            }
        });

        // Selection result from the gallery picker
        boolean pickOk = requestCode == 23 && resultCode == Activity.RESULT_OK;
        boolean hasSelection = pickOk &&
                data.getStringArrayListExtra("extra_result_selection_path") != null &&
                data.getStringArrayListExtra("extra_result_selection_path").size() > 0 &&
                data.getParcelableArrayListExtra("extra_result_selection").get(0) != null;

        if (pickOk && hasSelection) {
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
        // Edit path; it passes the same imageUri extra as startBackgroundCrop and differs only in
        // iscut 0.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("imageUri", imageUri);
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
        // Passing restart as true cancels the running timer and starts a new one.
        bannerCount = bannerFragments.size();
        // Starts only when at least one page exists, which also keeps bannerCount non-zero for the
        // modulo. A running timer is replaced only when restart is true.
        if ((bannerTimer == null || restart) && bannerFragments.size() >= 1) {
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            bannerTimer = new Timer();
            // Fixed-rate schedule with zero delay: the first advance runs immediately, then one
            // every 3000 ms.
            bannerTimer.scheduleAtFixedRate(new BannerTimerTask(), 0L, 3000L);
        }
    }

    public final class BannerTimerTask extends TimerTask {
        @Override
        public final void run() {
            // The Timer thread cannot touch views, so each tick posts to the UI thread. With 3
            // banners on page 2, (2 + 1) % 3 = 0 scrolls back to the first page with animation.
            runOnUiThread(() -> viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % bannerCount, true));
        }
    }

    // ------------------
    // Auth and asset preparation
    // ------------------

    public final void ensureSignedInUser() {
        String userId = AppPrefs.getString(getApplicationContext(), "UserID");
        // All auth work is skipped once a UserID is stored. Without a network, the user only sees
        // a toast, and the next onCreate tries again.
        if (userId.equals("")) {
            if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                FirebaseAuth auth = BackgroundEraseApplication.auth;
                FirebaseUser current = auth.getCurrentUser();
                // When the current user is anonymous, its uid is saved as UserID and no new
                // sign-in starts.
                if (current != null && current.isAnonymous()) {
                    AppPrefs.putString(getApplicationContext(), "UserID", current.getUid());
                } else {
                    // Anonymous sign-in; the result is delivered to ActivityResultHandler
                    auth.signInAnonymously().addOnCompleteListener(this, new ActivityResultHandler(this));
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stores six data subdirectories on the application instance. It runs
     * once permissions are available.
     */
    public final void loadBackgroundAssets() {
        BackgroundEraseApplication.instance.primaryImageDir = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/portrait");
        BackgroundEraseApplication.instance.secondaryImageDir = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/landscape");
        BackgroundEraseApplication.instance.overlayDir = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/overlay");
        BackgroundEraseApplication.instance.effectDir = AppUtils.ensureCacheSubdir(getApplicationContext(), "backgrounds/effect");
        BackgroundEraseApplication.instance.externalFontsDir = AppUtils.ensureCacheSubdir(getApplicationContext(), AppUtils.fontsPath);
        BackgroundEraseApplication.instance.filtersDir = AppUtils.ensureCacheSubdir(getApplicationContext(), AppUtils.filterPath);
    }

    // ------------------
    // Adapters
    // ------------------

    public static final class BannerPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the activity's bannerFragments list itself rather than a copy, so pages inserted
         * into that list reach getCount and getItem.
         */
        public ArrayList<Fragment> fragments;

        public BannerPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        // The native-ad page can be inserted at index 0 after pages exist: every page is placed
        // again, and each fragment keeps its own id, so a shifted fragment is found under its tag.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
