// Stand-in for the Google Mobile Ads SDK (MobileAds), for the Robolectric host.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    private MobileAds() {
    }

    /** Nothing to set up: the stand-in's ads need no network. */
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialized (stand-in)");
    }
}
