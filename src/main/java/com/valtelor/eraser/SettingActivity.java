/*
 * Settings screen with three image switches (notifications, help hints, resolution), the installed
 * version name, and rows that open the store, mail, share and about screens. Switch state lives in
 * AppPrefs flags. onCreate reads them to pick each switch image and seed the two boolean fields,
 * and onClick writes them back on each tap. clickSetting acts on row taps by view id. Some rows
 * forward to a switch through performClick, so they run the same onClick path as a direct tap.
 */
package com.valtelor.eraser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.utils.AppPrefs;
import app.utils.AppUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Objects;

import photoeditor.backgrounderaser.R;

import showcase.Showcase;
import showcase.ShowcaseConfig;

public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Image views drawn as on/off switches; this activity is their click listener, and onClick
     * tells them apart by view id.
     */
    public ImageView notificationSwitch,informationSwitch,resolutionSwitch;
    public TextView versionText,resolutionText;
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        notificationSwitch = findViewById(R.id.switchnotificationimg);
        informationSwitch = findViewById(R.id.switchinformation);
        resolutionSwitch = findViewById(R.id.switchresolution);
        versionText = findViewById(R.id.txt_appversion);
        resolutionText = findViewById(R.id.txtresolution);
        // Registering this activity here is what lets the performClick calls in clickSetting reach
        // onClick.
        notificationSwitch.setOnClickListener(this);
        informationSwitch.setOnClickListener(this);
        resolutionSwitch.setOnClickListener(this);
        TextView titleText = findViewById(R.id.txt_saved);
        titleText.setText(getResources().getString(R.string.setting));
        // The notification flag is stored inverted relative to the switch: a stored true shows the
        // switch off and sets isNotificationEnabled false, and false shows it on.
        if (AppPrefs.getFlag(getApplicationContext(), "notificatoin_enabled")) {
            notificationSwitch.setImageResource(R.drawable.switchoff);
            isNotificationEnabled = false;
        } else {
            notificationSwitch.setImageResource(R.drawable.switchon);
            isNotificationEnabled = true;
        }
        // IsBubbleOnce true means help hints are turned off, so the switch shows off and
        // isBubbleOnce copies the stored value directly.
        if (AppPrefs.getFlag(getApplicationContext(), "IsBubbleOnce")) {
            informationSwitch.setImageResource(R.drawable.switchoff);
            isBubbleOnce = true;
        } else {
            informationSwitch.setImageResource(R.drawable.switchon);
            isBubbleOnce = false;
        }
        // Resolution has no field; its switch image and label are derived from the stored flag
        // each time, here and in both toggle handlers.
        if (AppPrefs.getFlag(getApplicationContext(), "IsResolution")) {
            resolutionSwitch.setImageResource(R.drawable.switchon);
            resolutionText.setText(getString(R.string.high_resolution));
        } else {
            resolutionSwitch.setImageResource(R.drawable.switchoff);
            resolutionText.setText(getString(R.string.regular_resolution));
        }
        // If the package lookup fails, the version label keeps its layout text, and the version
        // row then compares that text instead.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionText.setText(packageInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        findViewById(R.id.ivback).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Mirror of the inverted notification flag, seeded in onCreate; onClick flips it together with
     * the stored value so the two stay in step.
     */
    public boolean isNotificationEnabled = true;
    /**
     * Mirror of the stored IsBubbleOnce flag; true means the help switch is shown off.
     */
    public boolean isBubbleOnce = false;
    /**
     * Handles taps on the setting rows by view id; any id not listed falls through the switch and
     * does nothing.
     */
    public void clickSetting(View view) {
        switch (view.getId()) {
            case R.id.ll_version:
                // The version comparison runs only when AppUtils reports a network; otherwise only
                // the no-connection toast appears.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    // Any difference opens the store. For example, with a displayed "1.4.2", a remote
                    // "1.4.3" or "4.2" opens the store.
                    if (!versionText.getText().toString().equals(BackgroundEraseApplication.remoteConfig.getString("RMB_App_Version"))) {
                        openStoreListing();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.thisislatestversion), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rwnotification:
                // Notification toggling is gated on connectivity, while the help and resolution
                // rows below forward to their switches unconditionally.
                if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                    notificationSwitch.performClick();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_connection), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_infocheck:
                informationSwitch.performClick();
                break;
            case R.id.ll_resolution:
                resolutionSwitch.performClick();
                break;
            case R.id.ll_contactus:
                // Both mail rows pin the intent to a single mail app package, so a device without
                // that app gets ActivityNotFoundException and the no-email toast rather than a
                // chooser.
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PicStory - Story Maker for Instagram Feedback Contact");
                    // deviceId is a static value filled in by SplashScreen.onCreate, so what
                    // appears here depends on that screen having run in this process.
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Do not change Device Id :- " + AppUtils.deviceId);
                    emailIntent.setPackage("com.google.android.gm");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_rateapp:
                openStoreListing();
                break;
            case R.id.ll_feedback:
                try {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("message/rfc822");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "PicStory - Story Maker for Instagram Feedback");
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    emailIntent.setPackage("com.google.android.gm");
                    startActivity(emailIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_email_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_shareapp:
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    // The remote-config short link is appended directly after the share message
                    // with no separator, so any spacing has to come from the string resource.
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + BackgroundEraseApplication.remoteConfig.getString("RMB_ShortLink"));
                    startActivity(Intent.createChooser(intent, "Share Using"));
                } catch (Exception e) {
                    Toast.makeText(this, R.string.actvity_not_found, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(getApplicationContext(), AboutUsActivity.class));
                break;
            case R.id.close_icon:
                onBackPressed();
                break;
            // Same toggle as the resolution case in onClick; it decides from the stored flag, not
            // from the image currently shown.
            case R.id.switchresolution:
                if (AppPrefs.getFlag(getApplicationContext(), "IsResolution")) {
                    resolutionSwitch.setImageResource(R.drawable.switchoff);
                    resolutionText.setText(getString(R.string.regular_resolution));
                    AppPrefs.putBoolean(getApplicationContext(), "IsResolution", false);
                } else {
                    resolutionSwitch.setImageResource(R.drawable.switchon);
                    resolutionText.setText(getString(R.string.high_resolution));
                    AppPrefs.putBoolean(getApplicationContext(), "IsResolution", true);
                }
                break;
        }
    }

    /**
     * Builds the store details URL from this app's package name; for example, package
     * com.example.app gives ...details?id=com.example.app. With no app to handle the view intent,
     * a toast is shown instead.
     */
    public final void openStoreListing() {
        try {
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(storeIntent);
        } catch (android.content.ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.actvity_not_found), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Handles switch taps, whether direct or forwarded from clickSetting via performClick.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.switchnotificationimg:
                try {
                    // Turning notifications off writes true to the inverted flag, and turning them
                    // on writes false; a failure in either branch is only printed.
                    if (isNotificationEnabled) {
                        Context context = getApplicationContext();
                        AppPrefs.putBoolean(context, "notificatoin_enabled", true);
                        this.isNotificationEnabled = false;
                        notificationSwitch.setImageResource(R.drawable.switchoff);
                    } else {
                        Context context = getApplicationContext();
                        AppPrefs.putBoolean(context, "notificatoin_enabled", false);
                        this.isNotificationEnabled = true;
                        notificationSwitch.setImageResource(R.drawable.switchon);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.switchinformation:
                // isBubbleOnce true means hints are off, so this branch turns them back on.
                if (isBubbleOnce) {
                    informationSwitch.setImageResource(R.drawable.switchon);
                    isBubbleOnce = false;
                    AppPrefs.putBoolean(getApplicationContext(), "IsBubbleOnce", false);
                    // Two more flags are reset to false only in this branch; turning hints off
                    // leaves them untouched.
                    AppPrefs.putBoolean(getApplicationContext(), "HelpZoomEdit", false);
                    AppPrefs.putBoolean(getApplicationContext(), "IsHelpTemplate", false);
                    // Clear the stored showcase state so the help hints appear again
                    Showcase showcase = new ShowcaseConfig(this).build();
                    Activity target = showcase.activityRef.get();
                    // Throws NullPointerException if the showcase holds no activity, after the
                    // three flags above have already been written.
                    Objects.requireNonNull(target);
                    // Only the showcase's own preferences file, named by prefsName, is wiped;
                    // apply writes the change asynchronously.
                    target.getSharedPreferences(showcase.prefsName, Context.MODE_PRIVATE).edit().clear().apply();
                } else {
                    // Turning hints off sets only IsBubbleOnce; the other two flags and the
                    // showcase state are kept.
                    AppPrefs.putBoolean(getApplicationContext(), "IsBubbleOnce", true);
                    isBubbleOnce = true;
                    informationSwitch.setImageResource(R.drawable.switchoff);
                }

                break;
            case R.id.switchresolution:
                // Reads the stored flag, so this handler and its copy in clickSetting both act on
                // what was last saved.
                if (AppPrefs.getFlag(getApplicationContext(), "IsResolution")) {
                    resolutionSwitch.setImageResource(R.drawable.switchoff);
                    resolutionText.setText(getString(R.string.regular_resolution));
                    AppPrefs.putBoolean(getApplicationContext(), "IsResolution", false);
                } else {
                    resolutionSwitch.setImageResource(R.drawable.switchon);
                    resolutionText.setText(getString(R.string.high_resolution));
                    AppPrefs.putBoolean(getApplicationContext(), "IsResolution", true);
                }
                break;
        }

    }
}
