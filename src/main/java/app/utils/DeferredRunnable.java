/*
 * Carries out one of three deferred UI actions on its target, chosen by kind. The splash screen
 * may clear a second preferences store and then moves on, the editor selects its portrait tab, or
 * the portrait fragment installs an adapter for its loaded images. A kind outside 0 to 2 makes run
 * do nothing.
 */
package app.utils;

import android.content.Context;

import com.valtelor.eraser.BackgroundEraseApplication;
import com.valtelor.eraser.SplashScreen;
import com.valtelor.eraser.editphoto.MainActivity;
import com.valtelor.eraser.model.ImageDataBackground;

import app.background.ui.PortraitSubCategoryFragment;

import java.util.ArrayList;

/**
 * kind sets both the action and the type of target: 0 SplashScreen, 1 MainActivity, 2
 * PortraitSubCategoryFragment. A mismatch throws ClassCastException.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public DeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    SplashScreen splash = (SplashScreen) target;
                    // Clear the cached lists when the remote flag asks for it
                    if (BackgroundEraseApplication.remoteConfig.getBoolean("RMB_isClearData")) {
                        // The clear also stores the opened "appDataSpiral" preferences in
                        // app.background.ui.AppPrefs.prefs, which is a different class from this
                        // package's AppPrefs.
                        Context applicationContext = splash.getApplicationContext();
                        if (applicationContext != null) {
                            (app.background.ui.AppPrefs.prefs = applicationContext.getSharedPreferences("appDataSpiral", Context.MODE_PRIVATE)).edit().clear().apply();
                        }
                    }
                    // Navigation happens whether or not the data was cleared.
                    splash.navigateToFirstActivity();
                    return;
                }
            case 1:
                ((MainActivity) target).portraitTab.performClick();
                return;
            case 2:
                {
                    PortraitSubCategoryFragment fragment = (PortraitSubCategoryFragment) target;
                    // getActivity is null while the fragment is detached, and then nothing is set
                    // up.
                    if (fragment.getActivity() != null) {
                        ArrayList<ImageDataBackground> images = fragment.images;
                        // A null or empty list leaves the current adapter in place.
                        if (images != null && images.size() > 0) {
                            // The new adapter is kept on the fragment as well as set on its
                            // RecyclerView, and it replaces any earlier one.
                            PortraitSubCategoryFragment.PortraitImageAdapter adapter = fragment.adapter = fragment.new PortraitImageAdapter(fragment.images, null);
                            fragment.recyclerView.setAdapter(adapter);
                        }
                    }
                    return;
                }
        }
    }
}
