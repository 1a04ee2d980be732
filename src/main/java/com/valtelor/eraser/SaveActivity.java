/*
 * Shows a finished bitmap taken from the application's bitmap cache, saves it as a PNG in the
 * shared Pictures collection on a background task, then lets the user share it to a chosen app or
 * delete it. onCreate posts a delayed runnable that scales the bitmap for display and starts
 * ImageSaveTask. The task writes through MediaStore on Android Q and later, or to a plain file on
 * older versions, and hands the resulting Uri back to the activity's savedUri field, which
 * shareClick reads. onCreate also counts down a stored "random" preference and, one second after
 * the save starts, may request an in-app review. Back and home navigation show an interstitial ad
 * first.
 */
package com.valtelor.eraser;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;


import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;

import app.utils.ActivityResultParser;
import app.utils.AdClosedCallback;
import app.utils.AppPrefs;
import app.utils.AppUtils;
import app.utils.ReviewInfoListener;
import app.utils.DismissListener;
import app.utils.MultiCallback;
import app.utils.SaveDeleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Random;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import photoeditor.backgrounderaser.R;

public class SaveActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as both the x and y origin when cropping in Bitmap.createBitmap, so the whole source
     * bitmap is copied.
     */
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set in onCreate with ActivityResultParser.instance as the callback; requestDelete takes a
     * launcher as a parameter and launches the user consent request through it.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher;
    public ImageView imageView;
    public RelativeLayout displayLayout;
    public ProgressBar progressBar;
    public TextView savedText;
    public Bitmap savedBitmap;
    /**
     * Target display width in pixels for the preview, set in onCreate; the preview height follows
     * the bitmap's aspect ratio.
     */
    public int imageSize;
    public LinearLayout adContainer;
    /**
     * Stays null until ImageSaveTask finishes, and stays null if saving failed; shareClick puts it
     * into share intents exactly as it is.
     */
    public Uri savedUri;
    public ReviewManager reviewManager;
    public String shareTarget = "";
    /**
     * Cleared in onPause and set in onResume; the delayed review request runs only while this is
     * true.
     */
    public boolean isResumed = true;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivback) {
            onBackPressed();
        } else if (v.getId() == R.id.ivhome) {
            // Home also goes through an interstitial, but with AdClosedCallback and false as the
            // last argument, unlike the back path, which passes true.
            InterstitialAdManager.getInstance().show(this, new AdClosedCallback(this), false);
        } else if (v.getId() == R.id.ivhomedelete) {
            // Asks for confirmation first; "yes" is handled by SaveDeleteListener with this
            // activity, and "no" only dismisses the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            builder.setMessage(R.string.delete_alert);
            builder.setPositiveButton(R.string.yes, new SaveDeleteListener(this));
            builder.setNegativeButton(R.string.no, DismissListener.instance);
            builder.create().show();
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saveactivity);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        float dimension = getResources().getDimension(R.dimen.onezerozero);
        // Example: on a 1080 px wide screen where the two dimensions sum to 130.4 px, Math.round
        // gives 130 and imageSize is 950.
        imageSize = screenWidth - Math.round(dimension + getResources().getDimension(R.dimen.threezero));
        // May be null if nothing was cached under "SavedFinal"; the delayed runnable then shows a
        // toast instead of saving.
        savedBitmap = BackgroundEraseApplication.bitmapCache.get("SavedFinal");
        imageView = findViewById(R.id.ivImage);
        displayLayout = findViewById(R.id.rl_display_img);
        progressBar = findViewById(R.id.progressbar);
        savedText = findViewById(R.id.txt_saved);
        adContainer = findViewById(R.id.ll_adView);
        ImageView delete = findViewById(R.id.ivhomedelete);
        ImageView back = findViewById(R.id.ivback);
        ImageView home = findViewById(R.id.ivhome);
        back.setOnClickListener(this);
        home.setOnClickListener(this);
        delete.setOnClickListener(this);

        // The bar stays visible until ImageSaveTask.onPostExecute hides it, or the null branch
        // below does.
        progressBar.setVisibility(View.VISIBLE);
        // Shows the scaled bitmap after a short delay and starts saving it
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                Bitmap saved=savedBitmap;
                if (saved != null) {
                    int width;
                    try {
                        width = saved.getWidth();
                    } catch (NullPointerException e) {
                        throw new NoSuchElementException("Can't find bitmap on given view/drawable");
                    }
                    int height = saved.getHeight();
                    // Scales to imageSize regardless of the source size. Example: a 2000 px wide
                    // bitmap with imageSize 950 gives scale 0.475, applied to both axes, so a
                    // 2000x1500 image becomes about 950x712.
                    float scale = ((float) imageSize) / ((float) width);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scale, scale);
                    // Only the scaled copy goes to the ImageView; the full-size original is what
                    // the save task receives.
                    imageView.setImageBitmap(Bitmap.createBitmap(saved, DEFAULT_INDEX, DEFAULT_INDEX, width, height, matrix, true));
                    displayLayout.setVisibility(View.VISIBLE);
                    AppPrefs.getFlag(getApplicationContext(), "IsResolution");
                    // The save runs off the main thread, and its onPostExecute updates this
                    // activity's views on the main thread.
                    new ImageSaveTask(SaveActivity.this).execute(saved);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.image_not_found, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);

                }
            }
        }, 1000);
        Context applicationContext = getApplicationContext();
        // Falls back to the activity itself when no application context is available.
        Context context = applicationContext == null ? this : applicationContext;
        reviewManager = ReviewManagerFactory.create(context);
        // Count down the saves left until the next review request
        if (AppPrefs.getRandom(getApplicationContext()) > 0) {
            Context applicationContext2 = getApplicationContext();
            // Example: a stored value of 3 becomes 2.
            int savesLeft = AppPrefs.getRandom(getApplicationContext()) - 1;
            SharedPreferences sharedPreferences = AppPrefs.prefs;

            if (sharedPreferences != null) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt("random", savesLeft);
                edit.apply();
            } else {
                AppPrefs.initPrefs(applicationContext2);
            }
        }
        // Runs 2 seconds after onCreate, which is one second after the save task is started.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (isResumed) {
                    String rated = AppPrefs.getString(SaveActivity.this.getApplicationContext(), "isRate");
                    Objects.requireNonNull(rated);
                    // A review is requested only when no "isRate" value is stored (empty string)
                    // and the countdown has reached zero.
                    if ("".equals(rated) && AppPrefs.getRandom(SaveActivity.this.getApplicationContext()) == 0) {
                        Context applicationContext = SaveActivity.this.getApplicationContext();
                        Objects.requireNonNull(SaveActivity.this);
                        // Reset the countdown to 2 or 3 saves, then request an in-app review
                        int savesLeft = new Random().nextInt(2) + 2;
                        SharedPreferences sharedPreferences = AppPrefs.prefs;
                        if (sharedPreferences != null) {
                            SharedPreferences.Editor edit = sharedPreferences.edit();
                            edit.putInt("random", savesLeft);
                            edit.apply();
                        } else {
                            AppPrefs.initPrefs(applicationContext);
                        }
                        // The completion of the review-info request is handled by
                        // ReviewInfoListener, which receives this activity.
                        reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewInfoListener(SaveActivity.this));
                    }
                }
            }
        }, 2000);
        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
        String bannerUnitId = BackgroundEraseApplication.remoteConfig.getString("RMB_banner");
        // The retry flag is cleared before each banner load on this screen.
        bannerAdManager.retried = false;
        // The banner unit id comes from remote config and is loaded into the ll_adView container.
        bannerAdManager.loadBanner(this, adContainer, bannerUnitId, 1);
        MultiCallback multicallback = new MultiCallback(SaveActivity.this, 0);
        // Result launchers must be registered before the activity reaches STARTED, which is why
        // both registrations happen here in onCreate; results from this one go to MultiCallback.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), multicallback);

        // Keeps the launcher for intent-sender results so that the system delete consent dialog
        // can be started later.
        deleteLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), ActivityResultParser.instance);
    }

    @Override
    public final void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public final void onResume() {
        isResumed = true;
        super.onResume();
    }

    /**
     * Maps the tapped view to a target name, then the name to an index from 0 to 3, and sends
     * savedUri to that target. An unmatched view id keeps the previous shareTarget; while that is
     * still the initial empty string, the index becomes -1 and nothing is sent.
     */
    public void shareClick(View view) {
        int targetIndex = 0;
        if (view.getId() == R.id.ivWhats) {
            shareTarget = "WhatsApp";
        } else if (view.getId() == R.id.ivShare) {
            shareTarget = "share";
        } else if (view.getId() == R.id.ivfacebook) {
            shareTarget = "Facebook";
        } else if (view.getId() == R.id.ivstory) {
            shareTarget = "instagram";
        }
        Uri uri = savedUri;
        String target = shareTarget;
        Objects.requireNonNull(target);
        switch (target) {
            case "instagram":
                targetIndex = 0;
                break;
            case "share":
                targetIndex = 1;
                break;
            case "Facebook":
                targetIndex = 2;
                break;
            case "WhatsApp":
                targetIndex = 3;
                break;
            default:
                targetIndex = -1;
                break;
        }
        // Index 0 is Instagram, 1 the generic chooser, 2 Facebook and 3 WhatsApp; -1 falls through
        // every branch without doing anything.
        if (targetIndex != 0) {
            if (targetIndex != 1) {
                if (targetIndex != 2) {
                    if (targetIndex == 3) {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("image/png");
                            intent.putExtra("android.intent.extra.STREAM", uri);
                            // setPackage limits the intent to that one app; if it is not
                            // installed, startActivity throws and the catch shows the "activity
                            // not found" toast.
                            intent.setPackage("com.whatsapp");
                            startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(this, R.string.actvity_not_found, Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("image/png");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.setPackage("com.facebook.katana");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(this, R.string.actvity_not_found, Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                try {
                    Intent intent = new Intent("android.intent.action.SEND");
                    // The generic share accepts any image type, adds a subject and a message
                    // ending with the RMB_ShortLink value from remote config, and always goes
                    // through a chooser.
                    intent.setType("image/*");
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.share_subject));
                    StringBuilder sb = new StringBuilder();
                    sb.append(getResources().getString(R.string.share_message));
                    sb.append(BackgroundEraseApplication.remoteConfig.getString("RMB_ShortLink"));
                    intent.putExtra("android.intent.extra.TEXT", sb.toString());
                    startActivity(Intent.createChooser(intent, "Email:"));
                } catch (Exception e) {
                    Toast.makeText(this, R.string.actvity_not_found, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/png");
                intent.putExtra("android.intent.extra.STREAM", uri);
                intent.setPackage("com.instagram.android");
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, R.string.actvity_not_found, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Tries a direct delete first. If the app may not delete the item, it builds a system consent
     * request instead and starts it through the launcher it was given.
     */
    public final void requestDelete(ActivityResultLauncher<IntentSenderRequest> activityResultLauncher, Uri uri) {
        ContentResolver contentResolver = getContentResolver();
        try {
            contentResolver.delete(uri, null, null);
        } catch (SecurityException securityException) {
            // Ask the user for permission to delete media the app does not own
            PendingIntent pendingIntent = null;
            // From Android R onward, MediaStore.createDeleteRequest builds the consent intent for
            // a one-element list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> arrayList = new ArrayList<>();
                arrayList.add(uri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (securityException instanceof RecoverableSecurityException)) {
                pendingIntent = ((RecoverableSecurityException) securityException).getUserAction().getActionIntent();
            }
            // Below Q, or for any other SecurityException on Q, no intent is produced and the
            // delete request simply ends.
            if (pendingIntent != null) {
                activityResultLauncher.launch(new IntentSenderRequest.Builder(pendingIntent).build());
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The activity finishes only once the ad reports closed, and the last argument here is
        // true, unlike the home path.
        InterstitialAdManager.getInstance().show(this, new InterstitialAdManager.InterstitialCallback() {
            @Override
            public void onAdClosed() {
                finish();
            }
        }, true);
    }

    /**
     * Holds the activity through a WeakReference so that the running task does not keep a closed
     * activity in memory.
     */
    public static final class ImageSaveTask extends AsyncTask<Bitmap, Void, String> {
        public final WeakReference<SaveActivity> activityRef;
        /**
         * Written in doInBackground and read in onPostExecute; the task reports success or failure
         * through this field rather than its String result.
         */
        public Uri savedUri;

        public ImageSaveTask(SaveActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public final String doInBackground(Bitmap... bitmaps) {
            // The public Pictures directory, used only on the path for versions below Q.
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            final Bitmap bitmap = bitmaps[0];
            StringBuilder nameBuilder = new StringBuilder("BackgroundErasePhoto");

            // The current time in milliseconds gives a name such as "BackgroundErasePhoto"
            // followed by digits and ".png", so two saves in different milliseconds never share a
            // name.
            nameBuilder.append(System.currentTimeMillis());
            nameBuilder.append(".png");

            final String fileName = nameBuilder.toString();

            // On Q and later, the image is inserted into MediaStore with a relative path under
            // Pictures instead of being written to a file path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String relativeLocation = Environment.DIRECTORY_PICTURES;
                File saveLocation = new File(relativeLocation);
                if (saveLocation.exists()) {
                    saveLocation.mkdir();
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);
                ContentResolver contentResolver = activityRef.get().getContentResolver();
                Uri insertedUri = null;
                OutputStream out = null;
                try {
                    // insert creates the media row and returns its Uri; the PNG bytes are then
                    // written through a stream opened on that Uri.
                    insertedUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    out = contentResolver.openOutputStream(insertedUri);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException | RuntimeException e) {
                    if (insertedUri != null)
                        contentResolver.delete(insertedUri, null, null);
                    insertedUri = null;
                } finally {
                    // The stream is closed whether compression succeeded or not.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.savedUri = insertedUri;
                return null;
            }
            // Path for versions below Q: writes a real file and then converts it to a Uri.
            if (!file.exists()) {
                file.mkdirs();
            }

            File imagePath = new File(file, fileName);

            // A file left over with the same name is replaced.
            if (imagePath.exists()) {
                imagePath.delete();
            }
            try {
                if (!imagePath.exists()) {
                    imagePath.createNewFile();
                }
                try (FileOutputStream out = new FileOutputStream(imagePath)) {
                    // PNG is a lossless format, the compression factor (100) is ignored
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // If any step above throws, this line is skipped and savedUri stays null, which
                // onPostExecute reports as failure.
                this.savedUri = AppUtils.getFileUri(this.activityRef.get(), imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        public final void onPostExecute(String fileName) {
            // Skips all UI work when the activity has been collected or is finishing.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                SaveActivity activity = activityRef.get();
                Uri uri = this.savedUri;
                Objects.requireNonNull(activity);
                // Broadcasts a media scan for the saved Uri.
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(uri);
                activity.sendBroadcast(mediaScanIntent);
                // Hands the Uri to the activity so the share buttons can use it.
                activity.savedUri = uri;
                activity.progressBar.setVisibility(View.INVISIBLE);
                // A null Uri selects the retry message, and any non-null Uri selects the success
                // message.
                activity.savedText.setText(uri != null ? R.string.save_success : R.string.please_try_again);
                activity.savedText.setVisibility(View.VISIBLE);
                activity.imageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
