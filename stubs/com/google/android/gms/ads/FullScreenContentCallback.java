// Stand-in for Google Mobile Ads' FullScreenContentCallback, used because the mobile ads SDK is
// not served here.
package com.google.android.gms.ads;

/**
 * Told what happened to a full-screen ad that was shown.
 */
public abstract class FullScreenContentCallback {

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
