package com.app.prayergujrati;

import android.app.Activity;

/**
 * The base of the app's screens; getActivity() hands the screen itself to helpers and intents.
 */
public class BaseActivity extends Activity {

    /**
     * Lets inner listener classes reach the screen, where a bare this would name the listener.
     */
    public Activity getActivity() {
        return this;
    }
}
