package com.belraren.myhours.utils;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity-result launcher that takes its callback at launch time. It must be registered
 * before the activity starts, e.g. from a field initializer.
 */
public class BetterActivityResult<Input, Result> {

    public static BetterActivityResult<Intent, ActivityResult> registerActivityForResult(AppCompatActivity caller) {
        return new BetterActivityResult<>(caller, new ActivityResultContracts.StartActivityForResult());
    }

    public interface OnActivityResult<O> {
        void onActivityResult(O result);
    }

    private final ActivityResultLauncher<Input> launcher;
    private OnActivityResult<Result> onActivityResult;

    private BetterActivityResult(AppCompatActivity caller, ActivityResultContract<Input, Result> contract) {
        launcher = caller.registerForActivityResult(contract, new ActivityResultCallback<Result>() {
            @Override
            public void onActivityResult(Result result) {
                // Only the callback given to the latest launch is told.
                if (onActivityResult != null) {
                    onActivityResult.onActivityResult(result);
                }
            }
        });
    }

    public void launch(Input input, OnActivityResult<Result> onActivityResult) {
        this.onActivityResult = onActivityResult;
        launcher.launch(input);
    }
}
