/*
 * Binds DynamicMenuVo items into grid cells with ViewHolder reuse, using a different icon order
 * from the far-grid adapter. A resource id on the item wins, then the remote icon path, then an
 * iconResMap entry keyed by the raw menu id, then a default drawable. No head icon path is read
 * here.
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

public class DynamicMenuGridViewAdapter extends YTBaseAdapter {

    /**
     * Nothing in this class assigns farLayout, so cells are inflated from menu_gridview_item.
     */
    private boolean farLayout = false;
    private Map<String, Integer> iconResMap;                 //静态资源的图片id
    private int textColor = -1;
    private String menuConfig;

    public DynamicMenuGridViewAdapter(Activity context) {
        this.context = context;
        menuConfig = DynamicMenuManage.getInstance(context).getIconBaseUrl();
    }

    /**
     * Keys are looked up by the menu id exactly as stored, with no prefix; cells read the map only
     * in getView, so set it before items are bound.
     */
    public void setIconResMap(Map<String, Integer> iconResMap) {
        this.iconResMap = iconResMap;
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
            // Applied only when a cell is inflated; the initial value of -1 leaves the layout's
            // color.
            if (textColor > 0) {
                viewHolder.nameView.setTextColor(textColor);
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Clears any animation left on a recycled cell before it is rebound.
        convertView.clearAnimation();
        final DynamicMenuVo vo = (DynamicMenuVo) items.get(position);
            // A non-zero resource id wins even when the item also has an icon path.
            if (vo.getMenuImgRes() != 0) {
                viewHolder.iconView.setImageResource(vo.getMenuImgRes());
            } else if (vo.getMenuImgRes() == 0) {
                if(!StringUtil.isEmpty(vo.getMenuIconPath())){
                    String url = vo.getMenuIconPath();
                    ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(url), viewHolder.iconView);
                }else{
                    // No "f" prefix is added here, so menu id 12 looks up key "12".
                    String _menuId = vo.getMenuId();
                    // With a null or empty map, the default icon is set on this cell.
                    if (null != iconResMap && iconResMap.size() > 0) {
                        // Absent or zero mapped values fall back to the default icon.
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

}
