/*
 * Keeps a list of listeners without duplicates under the instance lock, and delivers each activity
 * result to every listener registered at dispatch time.
 */
package com.brinevik.mobile.h5core.h5container;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the web container's activity results on to the plugins waiting for them.
 */
public class H5PluginResultManager {

    private static final H5PluginResultManager INSTANCE = new H5PluginResultManager();

    private final List<OnH5PluginResult> listeners = new ArrayList<OnH5PluginResult>();

    public static H5PluginResultManager getInstance() {
        return INSTANCE;
    }

    public synchronized void put(OnH5PluginResult listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void remove(OnH5PluginResult listener) {
        listeners.remove(listener);
    }

    public void dispatchResult(int requestCode, int resultCode, Intent data) {
        List<OnH5PluginResult> copy;
        synchronized (this) {
            // Listeners are called on a copy outside the lock, so one can remove itself during
            // onResult without disturbing the loop.
            copy = new ArrayList<OnH5PluginResult>(listeners);
        }
        for (OnH5PluginResult listener : copy) {
            listener.onResult(requestCode, resultCode, data);
        }
    }
}
