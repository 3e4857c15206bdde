/*
 * Dispatches process lifecycle events to AppOpenManager without reflection: callMethods forwards
 * only ON_START, and only on the non-onAny pass, to onStart.
 */
package com.dorlalio.browser.videodownloader.activity;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager appOpenManager;

    AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (!onAny) {
            // When a MethodCallsLogger is supplied, approveCall can veto a repeated onStart call
            // for the same event. With no logger, the call always goes through.
            if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onStart", 1))) {
                this.appOpenManager.onStart();
            }
        }
    }
}
