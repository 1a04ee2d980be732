/*
 * Launch screen that records device and locale details, starts a native ad load and may show a
 * remote alert message. It then either shows a force-update dialog or posts a delayed step on a
 * main-thread Handler. navigateToFirstActivity opens RBFirstActivity and finishes this screen.
 * While paused it only sets a flag instead, and onResume replays it. onDestroy removes the posted
 * runnable if one was scheduled.
 */
package com.valtelor.eraser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ads.NativeAdManager;
import app.utils.AppPrefs;
import app.utils.AppUtils;
import app.utils.DeferredRunnable;
import app.utils.RateAppListener;
import app.utils.SplashExitListener;

import photoeditor.backgrounderaser.R;

import java.util.Locale;

public class SplashScreen extends AppCompatActivity {

    // Constants
    private static final int SPLASH_DELAY = 2500;
    /**
     * Bound to the main looper so the delayed step runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    // Instance variables
    public DeferredRunnable delayedNavigation;
    public boolean pendingNavigation = false;
    public boolean isPaused = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        final TextView alertText = findViewById(R.id.alertmsg);

        // Any exception in this block leaves deviceId empty, even one from the country lookup
        // after the id was obtained; prefs written before the failure stay written.
        try {
            AppUtils.deviceId = AppUtils.getUniqueId(this);
            AppPrefs.putString(getApplicationContext(), "local", Locale.getDefault().getLanguage());

            final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Upper-cased with Locale.ROOT so the result does not depend on the device language.
            final String countryCode = telephonyManager.getNetworkCountryIso().toUpperCase(Locale.ROOT);
            AppPrefs.putString(getApplicationContext(), "CountryCode", countryCode);
        } catch (final Exception e) {
            AppUtils.deviceId = "";
        }

        // Starts loading a native ad with the unit id from remote config before any navigation is
        // scheduled.
        NativeAdManager.getInstance().loadAd(this, BackgroundEraseApplication.remoteConfig.getString("RMB_Native"));

        if (BackgroundEraseApplication.remoteConfig.getBoolean("RMB_is_massage_show")) {
            alertText.setText(BackgroundEraseApplication.remoteConfig.getString("RMB_alert_description"));
        }

        // When force update is on and the versions differ, the dialog replaces scheduleNavigation,
        // so the splash does not move on by itself.
        if (BackgroundEraseApplication.remoteConfig.getBoolean("RMB_ForceFullyUpdate")) {
            try {
                PackageManager packageManager = getApplicationContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
                // This uses the same comparison as SettingActivity's version row.
                if (!packageInfo.versionName.equals(BackgroundEraseApplication.remoteConfig.getString("RMB_App_Version"))) {
                    showUpdateDialog();
                } else {
                    scheduleNavigation();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            scheduleNavigation();
        }
    }

    /**
     * Schedules navigation to the first screen after the splash delay.
     */
    public final void scheduleNavigation() {
        // AppPrefs.initPrefs runs only on this path; the force-update dialog path skips it.
        AppPrefs.initPrefs(getApplicationContext());
        delayedNavigation = new DeferredRunnable(this, 0);
        // SPLASH_DELAY is in milliseconds, so this waits 2.5 seconds; the runnable is kept in a
        // field so onDestroy can cancel it.
        handler.postDelayed(delayedNavigation, SPLASH_DELAY);
    }

    /**
     * Opens RBFirstActivity, or defers it while the activity is paused.
     */
    public final void navigateToFirstActivity() {
        if (isPaused) {
            pendingNavigation = true;
            return;
        }
        startActivity(new Intent(this, RBFirstActivity.class));
        // finish removes the splash from the back stack, so pressing back from RBFirstActivity
        // does not return here.
        finish();
    }

    @Override
    public final void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared before the replay; otherwise navigateToFirstActivity would defer again.
        isPaused = false;
        if (pendingNavigation) {
            navigateToFirstActivity();
        }
    }

    @Override
    public final void onDestroy() {
        // Null when the force-update path ran, because only scheduleNavigation creates the
        // runnable.
        if (delayedNavigation != null) {
            handler.removeCallbacks(delayedNavigation);
        }
        super.onDestroy();
    }

    // Show update dialog for force update
    public final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this, R.style.AlertDialogTheme);
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.update_app));
        dialog.setMessage(getString(R.string.update_msg));
        // Both buttons delegate to listener classes that receive this activity; the dialog itself
        // holds no other logic.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.update_now),
                new RateAppListener(SplashScreen.this));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.rate_dialog_no_thanks),
                new SplashExitListener(SplashScreen.this));
        dialog.show();
    }
}
