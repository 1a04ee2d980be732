// Stand-in for the Huawei ML Kit SDK (com.huawei.hms.mlsdk), for the Robolectric host.
package com.huawei.hms.mlsdk.common;

import android.graphics.Bitmap;

/** One image handed to an analyzer. */
public final class MLFrame {
    private final Bitmap bitmap;

    private MLFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getPreviewBitmap() {
        return bitmap;
    }

    public static final class Creator {
        private Bitmap bitmap;

        public Creator setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public MLFrame create() {
            return new MLFrame(bitmap);
        }
    }
}
