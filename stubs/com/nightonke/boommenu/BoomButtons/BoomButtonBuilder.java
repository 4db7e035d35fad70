// Stand-in for BoomMenu's BoomButtonBuilder, used because BoomMenu is not served here.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;

/**
 * Describes one button of a BoomMenuButton and makes its view each time the menu opens.
 */
public abstract class BoomButtonBuilder {

    protected OnBMClickListener mListener;

    public OnBMClickListener getListener() {
        return mListener;
    }

    public abstract BoomButton build(Context context);
}
