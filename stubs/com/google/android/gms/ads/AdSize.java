// Stand-in for Google Mobile Ads' AdSize, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * The size of a banner in dp.
 */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);

    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * A banner as wide as width dp, keeping the 320x50 banner's proportion but no lower than 50 dp
     * and no higher than 90 dp.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        int height = Math.max(50, Math.min(90, Math.round(width * 50f / 320f)));
        return new AdSize(width, height);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
