// Stand-in for Google Mobile Ads' AdListener, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

/**
 * Told how an ad request for a banner or native ad ended.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
