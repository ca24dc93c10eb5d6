package com.brinevik.mbank.app.android.application;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AppApplication$3 extends AnimatorListenerAdapter {

    final AppApplication application;

    AppApplication$3(AppApplication application) {
        super();
        this.application = application;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Only calls the adapter's empty default, so nothing happens when the animation ends.
        super.onAnimationEnd(animator);
    }
}
