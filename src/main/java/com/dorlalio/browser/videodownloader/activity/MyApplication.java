/*
 * Application entry point: it starts the Mobile Ads SDK and then creates the AppOpenManager, which
 * registers itself for activity and process lifecycle callbacks.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {
    /**
     * Kept in a static field so the manager stays referenced for the life of the process.
     */
    private static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialization runs asynchronously, and the empty listener means nothing waits for it to
        // finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }
}
