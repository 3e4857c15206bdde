/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad service is rebuilt. */
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * A blank full-screen ad: show draws nothing and reports shown, then dismissed.
 */
public class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
