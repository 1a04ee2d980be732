// Stand-in for the Huawei ML Kit SDK (com.huawei.hms.mlsdk), for the Robolectric host.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/** A segmentation result: the input with its background made transparent. */
public final class MLImageSegmentation {
    private final Bitmap foreground;

    MLImageSegmentation(Bitmap foreground) {
        this.foreground = foreground;
    }

    /** A mutable ARGB_8888 bitmap of the input's size. */
    public Bitmap getForeground() {
        return foreground;
    }
}
