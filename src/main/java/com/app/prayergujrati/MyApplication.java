/*
 * Initializes the Audience Network ads SDK when the application process starts, printing any
 * exception so startup continues.
 */
package com.app.prayergujrati;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        try {
            AudienceNetworkAds.initialize(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
