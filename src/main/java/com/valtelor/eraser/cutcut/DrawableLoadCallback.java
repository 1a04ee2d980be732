package com.valtelor.eraser.cutcut;

import android.graphics.drawable.Drawable;

import l4.ImageLoadListener;

import w3.LoadException;

/**
 * Both outcomes are posted to the UI thread before the activity is touched.
 */
public final class DrawableLoadCallback implements ImageLoadListener<Drawable> {
    public final CutOutActivity activity;

    public DrawableLoadCallback(CutOutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Drawable result) {
        activity.runOnUiThread(() -> {
            activity.lastBackgroundDrawable = result;
            activity.changeBackground();
        });
    }

    @Override
    public final void onFailure(LoadException e) {
        activity.runOnUiThread(() -> {
            // Failure clears the field, so changeBackground never reuses a drawable from an
            // earlier load.
            activity.lastBackgroundDrawable = null;
            activity.changeBackground();
        });
    }
}
