package callbacks;

import android.content.Intent;

import com.valtelor.eraser.cutcut.CutOutActivity;
import com.valtelor.eraser.editphoto.MainActivity;

import app.ads.InterstitialAdManager;

/** After the interstitial, opens the editor with the cut-out (cache key "CutCut", "iscut" default 1). */
public final class AdClosedCallback implements InterstitialAdManager.InterstitialCallback {
    public final CutOutActivity activity;

    public AdClosedCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
