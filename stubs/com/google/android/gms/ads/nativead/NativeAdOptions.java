// Stand-in for Google Mobile Ads' NativeAdOptions, used because the mobile ads SDK is not served
// here.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * How native ads are requested; here only their video options.
 */
public class NativeAdOptions {

    private final VideoOptions mVideoOptions;

    private NativeAdOptions(VideoOptions videoOptions) {
        mVideoOptions = videoOptions;
    }

    public VideoOptions getVideoOptions() {
        return mVideoOptions;
    }

    public static class Builder {

        private VideoOptions mVideoOptions;

        public Builder setVideoOptions(VideoOptions videoOptions) {
            mVideoOptions = videoOptions;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(mVideoOptions);
        }
    }
}
