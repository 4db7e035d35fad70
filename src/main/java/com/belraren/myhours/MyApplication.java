package com.belraren.myhours;

import android.app.Application;

import com.belraren.myhours.utils.AppPreference;

/**
 * Gives AppPreference the app's context before any screen runs, for its no-Context members.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreference.init(this);
    }
}
