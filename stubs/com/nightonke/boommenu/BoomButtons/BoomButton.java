// Stand-in for BoomMenu's BoomButton, used because BoomMenu is not served here.
package com.nightonke.boommenu.BoomButtons;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The view of one shown button: a clickable column centred on its content.
 */
public class BoomButton extends LinearLayout {

    public BoomButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
