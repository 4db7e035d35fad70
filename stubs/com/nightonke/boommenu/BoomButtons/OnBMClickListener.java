// Stand-in for BoomMenu's OnBMClickListener, used because BoomMenu is not served here.
package com.nightonke.boommenu.BoomButtons;

/**
 * Told when the boom button it was given to is clicked, with that button's index.
 */
public interface OnBMClickListener {

    void onBoomButtonClick(int index);
}
