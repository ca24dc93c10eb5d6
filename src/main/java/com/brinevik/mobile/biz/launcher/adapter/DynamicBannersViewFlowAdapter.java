/*
 * Feeds a banner carousel that appears endless: the count is reported as Integer.MAX_VALUE and
 * every position wraps onto the real banner list. Images load asynchronously with one shared set
 * of display options.
 */
package com.brinevik.mobile.biz.launcher.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.entity.DynamicBannersVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 动态获取banner广告
 */
public class DynamicBannersViewFlowAdapter extends YTBaseAdapter {
    private DisplayImageOptions options;
    public DynamicBannersViewFlowAdapter(Activity mContext) {
        this.context = mContext;
        // One placeholder image covers loading, an empty URL and failure; images are cached on
        // disk but not in memory, and scaled to exactly fill the target.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.new_home_banner1)
                .showImageForEmptyUri(R.drawable.new_home_banner1)
                .showImageOnFail(R.drawable.new_home_banner1)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
    }

    @Override
    public int getCount() {
        /**
         * 设置成最大，使用户看不到边界
         **/
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        if (items.size() != 0) {
            // Positions wrap by modulo: with 3 banners, position 7 gives 7 % 3 = 1, the second
            // banner. An empty list returns null instead of dividing by zero.
            return items.get(position % items.size());
        }else{
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        // Returns the raw position, not the wrapped index, so the same banner appears under many
        // different ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.image_item, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgViewAd);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item (empty list) leaves the image untouched, so a recycled view keeps whatever
        // it showed before.
        final DynamicBannersVo item = (DynamicBannersVo) getItem(position);
        if (item != null) {
            String imgUrl = item.getImageUrl();
            // A URL without a scheme separator, such as img/banner.png, is treated as relative and
            // resolved by ServiceUrlManager; an empty URL is passed on unchanged and gets the
            // placeholder.
            if (!TextUtils.isEmpty(imgUrl) && !imgUrl.contains("://")) {
                imgUrl = ServiceUrlManager.getResourceAbsUrl(imgUrl);
            }
            ImageLoader.getInstance().displayImage(imgUrl, holder.imageView, options, null);
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView imageView;
    }
}
