/*
 * Keeps one app-open ad loaded and shows it when the app comes to the foreground. The constructor
 * registers the object both for per-activity callbacks and for process lifecycle events. Activity
 * starts record the activity to show over, and both activity starts and the process ON_START event
 * call showAdIfAvailable while showOnStart is still true. A loaded ad counts as usable for four
 * hours after loadTime. After the first successful show, showOnStart stays false, so later
 * foreground events no longer trigger a show from this class, and dismissal drops the ad and loads
 * a new one.
 */
package com.dorlalio.browser.videodownloader.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.dorlalio.browser.videodownloader.R;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every instance shares the flag. It is set when the SDK reports the ad is on
     * screen and cleared on dismissal, which blocks a second show while one is visible.
     */
    private static boolean isShowingAd = false;
    private final MyApplication application;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds at which the last ad finished loading; stays 0 until the first load
     * succeeds.
     */
    private long loadTime = 0;
    private Activity currentActivity;
    /**
     * Gates both start handlers. It is set to false on the first show attempt that finds a fresh
     * ad and is never set back in this class.
     */
    private boolean showOnStart = true;

    public AppOpenManager(MyApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * True when fewer than the given hours have passed since loadTime. For example, hours = 4
     * gives a window of 14,400,000 ms, so an ad loaded 3.9 hours ago passes and one loaded exactly
     * 4 hours ago does not.
     */
    private boolean wasLoadedWithinHours(long hours) {
        return new Date().getTime() - this.loadTime < hours * DateUtils.HOUR_IN_MILLIS;
    }

    /**
     * Requests a new ad only when no fresh one is held. The callback stores the ad and stamps
     * loadTime; a failed load changes nothing, so a later call simply tries again.
     */
    public void loadAd() {
        if (!isAdAvailable()) {
            this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    loadTime = new Date().getTime();
                }
            };
            // The ad unit id comes from a string resource. The fourth argument fills the
            // orientation parameter of this load overload.
            AppOpenAd.load(this.application, application.getResources().getString(R.string.admob_open_ads), createAdRequest(), 1, this.loadCallback);
        }
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    /**
     * If nothing is showing and a fresh ad is held, this attaches a callback and shows the ad over
     * currentActivity. Otherwise it falls through to loadAd so an ad can be ready for a later
     * foreground event.
     */
    public void showAdIfAvailable() {
        if (!isShowingAd && isAdAvailable()) {
            this.showOnStart = false;
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };
            // The callback has to be attached before show so that dismissal clears appOpenAd and
            // isShowingAd and starts the next load.
            this.appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            this.appOpenAd.show(this.currentActivity);
            return;
        }
        loadAd();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Records the started activity as the one show will use, then tries to show. This handler
        // and the process ON_START handler can both fire on one return to the foreground;
        // showOnStart is cleared before show is called, which keeps the second caller from showing
        // again.
        if (this.showOnStart) {
            this.currentActivity = activity;
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        this.currentActivity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Reached through the generated lifecycle adapter on process ON_START. The ad is shown
        // over whatever activity was last stored in currentActivity.
        if (this.showOnStart) {
            showAdIfAvailable();
        }
    }
}
