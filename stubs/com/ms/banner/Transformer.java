// Stand-in for the ms Banner library (not served; shrunk names as called): page transformers.
package com.ms.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    /** Plain slide (the default page change). */
    public static final ViewPager.PageTransformer m = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
        }
    };
}
