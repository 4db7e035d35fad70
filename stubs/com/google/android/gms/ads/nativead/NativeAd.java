// Stand-in for Google Mobile Ads' NativeAd, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * A native ad's assets. No ad service exists here, so no instance is ever handed out; the type
 * is what the ad code is written against.
 */
public abstract class NativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract Image getIcon();

    public abstract void destroy();

    /** An image asset of a native ad. */
    public abstract static class Image {

        public abstract Drawable getDrawable();
    }

    /** Told when an AdLoader has a native ad. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
