/*
 * Relays process lifecycle events to an AppOpenManager: ON_START calls its onStart, and every
 * other event, as well as the catch-all pass flagged by onAny, is ignored.
 */
package com.dallavan.weather21.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager owner;
    
    public AppOpenManager_LifecycleAdapter(AppOpenManager owner) {
        this.owner = owner;
    }

    @Override
    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if(onAny) {
            return;
        }

        if(event != Lifecycle.Event.ON_START) {
            return;
        }

        // When a logger is given, onStart runs only if the logger approves the call.
        if(hasLogger && !logger.approveCall("onStart", 1)) {
            return;
        }

        this.owner.onStart();
    }
}
