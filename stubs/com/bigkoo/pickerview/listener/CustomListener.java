package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView's custom-layout callback (shrunk name a): gets the inflated
 * custom layout so the caller can bind its buttons.
 */
public interface CustomListener {
    void a(View v);
}
