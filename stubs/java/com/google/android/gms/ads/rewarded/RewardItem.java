// Stand-in for the Google Mobile Ads SDK (RewardItem), for the Robolectric host.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
