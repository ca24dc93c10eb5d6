/*
 * Renders a list of DynamicMenuVo sub-menus as rows with an icon and a name, recycling row views
 * through a tag-held ViewHolder. Icons load from the server path when one is present and fall back
 * to a bundled default otherwise.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 子菜单列表
 */
public class SubMenuListviewAdapter extends YTBaseAdapter {
    private String menuSource;

    public SubMenuListviewAdapter(Context context) {
        this.context = context;
        menuSource = DynamicMenuManage.getInstance(context).getIconBaseUrl();
    }

    /**
     * With a null parent the root layout parameters from the row XML are not applied, and the lint
     * warning for that is suppressed.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sub_menu, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.submenu_iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.submenu_tv_name);
            holder.arrowView = (ImageView) convertView.findViewById(R.id.submenu_iv_arrows);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The inherited items list must hold DynamicMenuVo objects, or this cast throws.
        DynamicMenuVo menuVo = (DynamicMenuVo) items.get(position);
        // Only a null path falls back to the default icon; any other path, empty included, goes to
        // ImageLoader as an absolute resource URL.
        if (menuVo.getMenuIconPath() != null) { //从服务端获取图片路径
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(menuVo.getMenuIconPath()), holder.iconView);
        } else {
            holder.iconView.setImageResource(R.drawable.menu_default_icon);
        }
        holder.nameView.setText(menuVo.getMenuName());
        return convertView;
    }

    class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView arrowView;
    }
}
