package h3;

import android.content.Intent;

import com.valtelor.eraser.cropview.CropActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import app.ads.InterstitialAdManager;

/** After the interstitial, opens the editor with the cropped image as background ("iscut" 0). */
public final class OtherModeAdCallback implements InterstitialAdManager.InterstitialCallback {
    public final CropActivity activity;

    public OtherModeAdCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, MainActivity.class).putExtra("iscut", 0));
    }
}
