package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's custom-layout callback (shrunk name a): gets the inflated
 * custom layout so the caller can bind its buttons. Some callers implement it under its real name
 * customLayout: either one may be implemented, the other hands on to it.
 */
public interface CustomListener {
    default void a(View v) {
        customLayout(v);
    }

    default void customLayout(View v) {
        a(v);
    }
}
