/*
 * Callback interface with one no-argument, no-result method, BackScreen.
 */
package com.belraren.myhours.utils;

public interface adBackScreenListener {
    void BackScreen();
}
