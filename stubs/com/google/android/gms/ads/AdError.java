// Stand-in for Google Mobile Ads' AdError, used because the mobile ads SDK is not served here.
package com.google.android.gms.ads;

/**
 * Why an ad could not be loaded or shown: a code and a message.
 */
public class AdError {

    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError(code: " + mCode + ", message: " + mMessage + ")";
    }
}
