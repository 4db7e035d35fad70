// Stand-in for Google Mobile Ads' VideoOptions, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

/**
 * How video ads play; here only whether they start muted.
 */
public class VideoOptions {

    private final boolean mStartMuted;

    private VideoOptions(boolean startMuted) {
        mStartMuted = startMuted;
    }

    public boolean getStartMuted() {
        return mStartMuted;
    }

    public static class Builder {

        private boolean mStartMuted = true;

        public Builder setStartMuted(boolean startMuted) {
            mStartMuted = startMuted;
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions(mStartMuted);
        }
    }
}
