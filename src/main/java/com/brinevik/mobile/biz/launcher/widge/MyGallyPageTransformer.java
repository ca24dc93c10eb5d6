package com.brinevik.mobile.biz.launcher.widge;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales pages vertically only.
 */
public class MyGallyPageTransformer implements ViewPager.PageTransformer {


    private static final float MIN_SCALE = 0.85f;

    public void transformPage(View page, float position) {


        // Scale is 1 − |position|, but never below 0.85. For example, 0.1 gives 0.9, and 0.5 gives
        // 0.85.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleY(scaleFactor);

        } else if (position < 0) { // [-1,0)
            page.setScaleY(scaleFactor);
        } else if (position < 1) { // [0,1)
            page.setScaleY(scaleFactor);

        } else if (position >= 1) { // [1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleY(scaleFactor);

        }
    }
}
