// Stand-in for the Google Mobile Ads SDK (MediaContent), for the Robolectric host.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    Drawable getMainImage();
}
