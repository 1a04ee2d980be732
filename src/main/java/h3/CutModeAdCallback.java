package h3;

import android.content.Intent;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.cutcut.CutOutActivity;

import app.ads.InterstitialAdManager;

/** After the interstitial, opens the cut-out screen on the cropped image (cache key "Crop"). */
public final class CutModeAdCallback implements InterstitialAdManager.InterstitialCallback {
    public final CropActivity activity;

    public CutModeAdCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // CutOutActivity reads its extras unchecked, so one is always passed.
        activity.startActivity(new Intent(activity, CutOutActivity.class).putExtra("isChange", false));
    }
}
