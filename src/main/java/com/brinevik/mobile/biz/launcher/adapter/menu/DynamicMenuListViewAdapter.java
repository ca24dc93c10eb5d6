/*
 * Binds DynamicMenuVo items into list rows from the my_listmenu_item layout, inflated with the
 * context passed to the constructor. The icon is the remote head icon path when set, otherwise the
 * item's resource id, otherwise the iconResMap entry for the menu id prefixed with "f", otherwise
 * a default drawable. The plain icon path is not consulted.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class DynamicMenuListViewAdapter extends YTBaseAdapter {
    /**
     * Used only to inflate rows.
     */
    Context viewContext;
    public DynamicMenuListViewAdapter(Context viewContext) {
        this.viewContext = viewContext;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView=LayoutInflater.from(viewContext).inflate(R.layout.my_listmenu_item,null);
            viewHolder.nameView=(TextView)convertView.findViewById(R.id.my_meunitem_tx);
            viewHolder.iconView=(ImageView)convertView.findViewById(R.id.my_menuitem_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stops any animation left on a recycled row before it is rebound.
        convertView.clearAnimation();
        final DynamicMenuVo vo = (DynamicMenuVo) items.get(position);
        if (!StringUtil.isEmpty(vo.getMenuHeadIconPath())){
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(vo.getMenuHeadIconPath()), viewHolder.iconView);
        }else {
            // Reached only when the head icon path is empty; a non-zero id on the item skips the
            // map lookup.
            if (vo.getMenuImgRes() != 0) {
                viewHolder.iconView.setImageResource(vo.getMenuImgRes());
            } else if (vo.getMenuImgRes() == 0) {
                // For menu id 7 the key is "f7", the same prefix the far grid adapter uses.
                String _menuId = "f" + vo.getMenuId();
                // With a null or empty map, or a mapped value of 0, the default icon is set.
                if (null != iconResMap && iconResMap.size() > 0) {
                    if (iconResMap.get(_menuId) != null && iconResMap.get(_menuId) != 0) {
                        int resId = iconResMap.get(_menuId);
                        viewHolder.iconView.setImageResource(resId);
                    } else {
                        viewHolder.iconView.setImageResource(R.drawable.menu_default_icon);
                    }
                } else {
                    viewHolder.iconView.setImageResource(R.drawable.menu_default_icon);
                }
            }
        }
        viewHolder.nameView.setText(vo.getMenuName());
        return convertView;
    }
    class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
    }
    /**
     * Read on each getView, so a newly set map shows on rows bound after it is set.
     */
    private Map<String, Integer> iconResMap;                 //静态资源的图片id
    public void setIconResMap(Map<String, Integer> iconResMap){
        this.iconResMap = iconResMap;
    }
}
