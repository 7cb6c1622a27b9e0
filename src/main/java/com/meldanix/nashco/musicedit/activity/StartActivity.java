/*
 * Splash screen that opens MainActivity 1.5 seconds after each onStart and then finishes itself.
 * Leaving it before the delay cancels the pending launch. onDestroy clears and drops the handler.
 */
package com.meldanix.nashco.musicedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.meldanix.nashco.musicedit.R;

public class StartActivity extends Activity {
    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread, so the posted launch runs on the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag needs API 23 or later, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // A null token removes every pending callback and message, including the delayed
            // launch.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // A splash left before its delay opens nothing; onStart posts the launch again on return.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(() -> {
            Intent i = new Intent(StartActivity.this, MainActivity.class);
            startActivity(i);
            // Finishing the splash keeps Back in MainActivity from returning to it.
            finish();
        }, 1500);
    }
}
