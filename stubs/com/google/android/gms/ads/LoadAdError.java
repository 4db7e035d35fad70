// Stand-in for Google Mobile Ads' LoadAdError, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Why an ad request failed. No ad service exists in this build, so every request ends in a
 * no-fill error, handed over on the main thread.
 */
public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The answer to every ad request here. */
    public static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill: this build has no ad service.");
    }

    /** Runs failure on the main thread, after the current work. */
    public static void postFailure(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
