package com.alravik.bonnie.utils;

import android.support.v7.app.AppCompatActivity;

import com.alravik.bonnie.ads.AdActivityState;

/**
 * Base of the app's screens: ads count as active while one of them is in front.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        AdActivityState.active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdActivityState.deactivate();
    }
}
