package com.lorvatix.mobile.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler holding its owner weakly; messages arriving after the owner is gone are dropped.
 */
public abstract class WeakReferenceHandler extends Handler {
    private final WeakReference<Object> reference;

    protected WeakReferenceHandler(Object owner, Looper looper) {
        super(looper);
        reference = new WeakReference<>(owner);
    }

    @Override
    public final void handleMessage(Message msg) {
        Object owner = reference.get();
        if (owner != null) {
            handleMessage(msg, owner);
        }
    }

    protected abstract void handleMessage(Message msg, Object owner);
}
