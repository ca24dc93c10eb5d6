// Stand-in for the ms Banner library (not served; shrunk names as called): a page tap.
package com.ms.banner.listener;

public interface OnBannerClickListener {
    void a(int position);
}
