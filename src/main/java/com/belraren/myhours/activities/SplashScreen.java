package com.belraren.myhours.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher activity: opens the home screen and finishes.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Set after a start or stop in this run of the app; HomeActivity's back press reads and clears
     * it to decide whether the rating dialog is offered again.
     */
    public static boolean isRated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
