// Stand-in for BoomMenu's OnBoomListener, used because BoomMenu is not served here.
package com.nightonke.boommenu;

import com.nightonke.boommenu.BoomButtons.BoomButton;

/**
 * Told when a BoomMenuButton's buttons show and hide, when one of them is clicked and when the
 * background around them is clicked.
 */
public interface OnBoomListener {

    void onClicked(int index, BoomButton boomButton);

    void onBackgroundClick();

    void onBoomWillHide();

    void onBoomDidHide();

    void onBoomWillShow();

    void onBoomDidShow();
}
