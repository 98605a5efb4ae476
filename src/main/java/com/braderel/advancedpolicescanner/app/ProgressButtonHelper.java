/*
 * Wraps a FabButton so callers can turn its spinning progress indicator on and off.
 */
package com.braderel.advancedpolicescanner.app;

import android.app.Activity;
import android.os.Handler;

import mbanje.kurt.fabbutton.FabButton;

public class ProgressButtonHelper {

    private final FabButton button;
    private final Activity activity;
    private int currentProgress = 0;
    private Handler handle = new Handler();

    public ProgressButtonHelper(FabButton button, Activity activity) {
        this.button = button;
        this.activity = activity;
    }

    public void startIndeterminate() {

        // Passing true shows the progress ring; stopIndeterminate passes false to hide it.
        button.showProgress(true);
    }

    public void stopIndeterminate() {
        button.showProgress(false);

    }

}
