package com.brinevik.mobile.h5core.h5container;

import android.content.Intent;

/**
 * A plugin that waits for the result of an activity it started.
 */
public interface OnH5PluginResult {

    void onResult(int requestCode, int resultCode, Intent data);
}
