package com.sysalor.drawshow.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;

/**
 * Loading screen shown while a drawing is being opened
 * The back key is ignored; the activity closes when the dismiss broadcast arrives
 */
public class DrawingLoadActivity extends BaseActivity {
    private DismissReceiver dismissReceiver;

    /**
     * Back is swallowed, so only the dismiss broadcast closes this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStableSystemUi();
        setContentView(R.layout.activity_drawing_load);

        //Disable menu in this activity
        menuEnabled = false;

        dismissReceiver = new DismissReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // Senders must broadcast this same resource string as the action, or the screen never
        // closes.
        intentFilter.addAction(getString(R.string.action_drawing_load_dismiss));
        registerReceiver(dismissReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers an onCreate that stopped before the receiver was created.
        if (dismissReceiver != null) {
            unregisterReceiver(dismissReceiver);
        }
    }

    /**
     * Closes the activity when the dismiss broadcast arrives
     */
    public class DismissReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DrawingLoadActivity.this.finish();
            // Applied right after finish() so the zoom exit animation plays.
            DrawingLoadActivity.this.overridePendingTransition(R.anim.zoom_exit_gallery, 0);
        }
    }
}
