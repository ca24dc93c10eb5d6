// Stand-in for the ms Banner library (not served; shrunk names as called): makes a page holder.
package com.ms.banner.holder;

public interface HolderCreator<VH extends BannerViewHolder> {
    VH a();
}
