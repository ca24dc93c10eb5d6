/*
 * Binds DynamicMenuVo items from the inherited items list into grid cells, reusing inflated cells
 * through a ViewHolder kept in the view tag. farLayout picks the cell layout when a cell is first
 * inflated. The icon comes from the first source present: the head icon path, then the plain icon
 * path, then a resource id on the item, then the iconResMap entry for the menu id prefixed with
 * "f". A default drawable is shown when the map has no usable entry.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class DynamicMenuFarGridViewAdapter extends YTBaseAdapter {

    private boolean farLayout = false;
    private Map<String, Integer> iconResMap;                 //静态资源的图片id
    private int textColor = -1;
    private String menuConfig;

    public DynamicMenuFarGridViewAdapter(Activity context) {
        this.context = context;
        menuConfig = DynamicMenuManage.getInstance(context).getIconBaseUrl();
    }

    public void setIconResMap(Map<String, Integer> iconResMap) {
        this.iconResMap = iconResMap;
    }

    /**
     * Read only when a cell is inflated, so set it before the grid first draws; recycled cells
     * keep the layout they were created with.
     */
    public void setFarLayout(boolean farLayout) {
        this.farLayout = farLayout;
    }

    class ViewHolder {
        public ImageView iconView;
        public TextView nameView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (farLayout) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_home_far_gv, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.menu_gridview_item, null);
            }
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivIcon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            // Color is applied only to newly inflated cells; with the initial value of -1 nothing
            // is set and the layout's own color is kept.
            if (textColor > 0) {
                viewHolder.nameView.setTextColor(textColor);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stops any animation still running on a recycled cell before it shows another item.
        convertView.clearAnimation();
        final DynamicMenuVo vo = (DynamicMenuVo) items.get(position);
        // Remote paths are turned into absolute URLs by ServiceUrlManager before ImageLoader loads
        // them into the icon.
        if (!StringUtil.isEmpty(vo.getMenuHeadIconPath())) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(vo.getMenuHeadIconPath()), viewHolder.iconView);
        } else {
            if (StringUtil.isEmpty(vo.getMenuIconPath())) {
                if (vo.getMenuImgRes() != 0) {
                    viewHolder.iconView.setImageResource(vo.getMenuImgRes());
                } else if (vo.getMenuImgRes() == 0) {
                    // Map keys carry an "f" prefix, so a menu id of 12 is looked up as "f12".
                    String _menuId = "f" + vo.getMenuId();
                    // With a null or empty map, the default icon is set on this cell.
                    if (null != iconResMap && iconResMap.size() > 0) {
                        // A key that is absent or mapped to 0 also gets the default icon.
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
            } else {
                ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(vo.getMenuIconPath()), viewHolder.iconView);
            }
        }
        viewHolder.nameView.setText(vo.getMenuName());
        return convertView;
    }
}
