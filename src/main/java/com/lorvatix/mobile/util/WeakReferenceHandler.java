package com.lorvatix.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-looper handler holding its owner weakly; messages arriving after the owner is gone are
 * dropped.
 */
public abstract class WeakReferenceHandler extends Handler {
    private final WeakReference<Object> reference;

    protected WeakReferenceHandler(Object owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        Object owner = reference.get();
        if (owner != null) {
            onMessage(msg, owner);
        }
    }

    protected abstract void onMessage(Message msg, Object owner);
}
