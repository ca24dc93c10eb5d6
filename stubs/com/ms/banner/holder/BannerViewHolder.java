// Stand-in for the ms Banner library (com.ms:Banner, not served): a page's view maker.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T data);
}
