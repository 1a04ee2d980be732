/*
 * Shows an image for cropping with a row of aspect-ratio choices, and turns the crop into a bitmap
 * that later screens can read. onCreate loads the image from the "imageUri" extra through Glide,
 * with no target, and hands the result to a CropImageListener built with this activity. It also
 * loads a banner ad. CropTask crops off the UI thread and stores the bitmap in the application's
 * bitmapCache under "Crop". It then either returns RESULT_OK in change mode, or shows an
 * interstitial whose callback is chosen by cutMode.
 */
package com.valtelor.eraser.cropview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.bumptech.glide.Glide;
import com.isseiaoki.simplecropview.CropImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import i3.RatioListAdapter;

import app.ads.BannerAdManager;
import app.ads.InterstitialAdManager;
import app.utils.AppUtils;

import h3.CropImageListener;
import h3.CutModeAdCallback;
import h3.OtherModeAdCallback;

import photoeditor.backgrounderaser.R;

import xd.AspectRatio;

public class CropActivity extends AppCompatActivity implements RatioListAdapter.RatioSelectListener {
    public CropImageView cropView;
    public ProgressBar progressBar;
    public LinearLayout adContainer;
    /**
     * Overwritten in onCreate, where a missing "iscut" extra gives 1 rather than this 0.
     */
    public int cutMode = 0;
    /**
     * When true, CropTask finishes with RESULT_OK instead of going through the interstitial flow.
     */
    public boolean changeMode;

    @Override
    public final void onRatioSelected(AspectRatio ratio) {
        // A 10:10 entry stands for free cropping
        if (ratio.width == 10 && ratio.height == 10) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            // Any other entry, such as 16:9, fixes the frame to that ratio.
            cropView.setCustomRatio(ratio.width, ratio.height);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_activity);
        RatioListAdapter adapter = new RatioListAdapter();
        // Ratio taps in the list reach onRatioSelected through this listener.
        adapter.listener = this;
        RecyclerView fixedRatioList = findViewById(R.id.fixed_ratio_list);
        progressBar = findViewById(R.id.progressBar);
        adContainer = findViewById(R.id.ll_adView);

        fixedRatioList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        fixedRatioList.setAdapter(adapter);
        cropView = findViewById(R.id.crop_view);

        // With no extra the value is 1, which sends CropTask down the CutModeAdCallback path.
        cutMode = getIntent().getIntExtra("iscut", 1);
        changeMode = getIntent().getBooleanExtra("isChange", false);
        Uri imageUri = getIntent().getParcelableExtra("imageUri");

        // The bar is shown before the asynchronous load starts, so it covers the whole time Glide
        // is working.
        progressBar.setVisibility(View.VISIBLE);

        // submit() gives Glide no view to draw into, so the loaded image arrives only through the
        // listener.
        Glide.with(getApplicationContext())
                .load(imageUri)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new CropImageListener(this))
                .submit();

        // Closing sets no result, so a caller waiting for RESULT_OK sees a cancel.
        findViewById(R.id.imgClose).setOnClickListener(v -> finish());

        BannerAdManager bannerAdManager = BannerAdManager.getInstance();
        String bannerId = BackgroundEraseApplication.remoteConfig.getString("RMB_banner");
        // The manager is shared, so its retry flag is cleared before this screen asks for its own
        // banner.
        bannerAdManager.retried = false;
        bannerAdManager.loadAdaptiveBanner(this, adContainer, bannerId);
    }

    /**
     * Runs onPreExecute and onPostExecute on the UI thread and doInBackground on a worker thread,
     * so the progress dialog surrounds the crop.
     */
    public final class CropTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public final void onPreExecute() {
            AppUtils.showProgress(CropActivity.this, 1);
        }

        @Override
        public final Bitmap doInBackground(Void... params) {
            Bitmap bitmap = cropView.getCroppedBitmap();
            // The bitmap goes into the application-wide cache under the key "Crop" and is not
            // passed through an intent.
            BackgroundEraseApplication.bitmapCache.put("Crop", bitmap);
            return bitmap;
        }

        @Override
        public final void onPostExecute(Bitmap bitmap) {
            AppUtils.dismissProgress();
            if (changeMode) {
                setResult(RESULT_OK);
                finish();
            } else {
                // Both branches show the same interstitial and differ only in the callback that
                // runs after it, picked by cutMode.
                if (cutMode == 1) {
                    InterstitialAdManager.getInstance().show(CropActivity.this, new CutModeAdCallback(CropActivity.this), true);
                } else {
                    InterstitialAdManager.getInstance().show(CropActivity.this, new OtherModeAdCallback(CropActivity.this), true);
                }
            }
        }
    }
}
