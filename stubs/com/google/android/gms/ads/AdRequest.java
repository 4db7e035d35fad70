// Stand-in for Google Mobile Ads' AdRequest, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

/**
 * An ad request; it carries no targeting.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
