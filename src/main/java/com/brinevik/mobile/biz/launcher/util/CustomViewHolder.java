/*
 * A banner-page holder. createView inflates banner_item and keeps its ImageView in a field, and
 * onBind later loads a banner image into that view, so onBind must follow createView on the same
 * holder.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.holder.BannerViewHolder;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.banner.DynamicBannersVo;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomViewHolder implements BannerViewHolder<DynamicBannersVo> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
        imageView = (ImageView) view.findViewById(R.id.image1);
        return view;
    }

    @Override
    public void onBind(Context context, int position, DynamicBannersVo data) {

        String imagePath = data.getImageUrl();
        // A path starting with "drawable" goes unchanged to Universal Image Loader. Any other path
        // is made absolute by ServiceUrlManager and loaded with Glide, which shows a loading
        // placeholder until the image arrives.
        if (imagePath.startsWith("drawable")) {
            ImageLoader.getInstance().displayImage(imagePath, imageView);
        } else {
            String url = ServiceUrlManager.getResourceAbsUrl(imagePath);
            Glide.with(context).load(url).apply(new RequestOptions()
                    .placeholder(R.drawable.img_loading_waiting_banner02))
                    .into(imageView);
        }
    }
}
