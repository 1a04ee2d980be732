// Stand-in for the Google Mobile Ads SDK (LoadAdError), for the Robolectric host.
package com.google.android.gms.ads;

/** The stand-in's loads never fail, so nothing outside this package makes one. */
public class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
