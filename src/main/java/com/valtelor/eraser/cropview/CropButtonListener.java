/*
 * Click handler that starts a new CropTask on its activity, so pressing crop caches the cropped
 * image off the UI thread.
 */
package com.valtelor.eraser.cropview;

import android.view.View;

public final class CropButtonListener implements View.OnClickListener {
    public final CropActivity activity;

    public CropButtonListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.new CropTask().execute();
    }
}
