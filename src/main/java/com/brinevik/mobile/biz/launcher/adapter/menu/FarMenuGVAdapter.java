/*
 * Grid adapter for the home function menu, built on BaseDragGVAdapter, which calls getItemView for
 * each cell; that method casts the item to DynamicMenuVo and hands it to bindItemView.
 * bindItemView inflates or reuses a cell and sets the name. It loads the icon from the remote icon
 * path, or falls back to iconResMap keyed by the raw menu id and then a default drawable. It shows
 * a hot or new badge from getNewStatus and finally applies the drag state. That state comes from
 * the base adapter's getStatus and canDragItems, so edit mode and which cells may be dragged are
 * decided there.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.ytui.adapter.BaseDragGVAdapter;

import java.util.List;
import java.util.Map;

/**
 * @功能描述 应用首页菜单gridView adapter
 */
public class FarMenuGVAdapter extends BaseDragGVAdapter {

    /**
     * Resource ids keyed by the menu id without a prefix, used when an item has no icon path.
     */
    private Map<String, Integer> iconResMap;
    private String menuConfig;
    private Context viewContext;

    public FarMenuGVAdapter(Context context, List datas, DatasChangeListener listener) {
        super(context, datas, listener);
        // Kept for inflating cells in bindItemView.
        this.viewContext = context;
        menuConfig = DynamicMenuManage.getInstance(context).getIconBaseUrl();
    }

    public class ViewHolder {
        TextView nameView;
        ImageView iconView;
        ImageView statusView;
        ImageView typeView;          // new or hot icon
        ViewGroup menuLayout;
        View itemLayout;
    }

    /**
     * Status 0 is the idle case: the status icon is hidden and the cell background is transparent.
     * Any other status paints the bg_main background. A cell where canDragItems is true shows the
     * delete icon; for other cells only the image is switched to the add icon, and visibility is
     * left as it was on that view.
     */
    private void bindDragStatus(int position, ImageView statusView, View itemLayout) {
        int status = getStatus();
        if (status == 0) {
            statusView.setVisibility(View.GONE);
            itemLayout.setBackgroundResource(R.color.transparent);
        } else {
            itemLayout.setBackgroundResource(R.color.bg_main);
        }
        if (status != 0) {
            if (canDragItems(position)) {
                statusView.setImageResource(R.drawable.ic_menu_del);
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setImageResource(R.drawable.ic_menu_add);
            }
        } else {
            statusView.setVisibility(View.GONE);
        }
    }

    protected View bindItemView(int position, DynamicMenuVo data, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A position at or past the end of getDatas() always gets a freshly inflated cell instead
        // of reusing convertView.
        if (convertView == null || position >= getDatas().size()) {
            viewholder = new ViewHolder();
            convertView = LayoutInflater.from(viewContext).inflate(
                    R.layout.item_function_home_menu, null);
            viewholder.nameView = (TextView) convertView.findViewById(R.id.tv_regular_function_name);
            viewholder.itemLayout = convertView.findViewById(R.id.ll_item_regular_function);
            viewholder.menuLayout = (ViewGroup) convertView.findViewById(R.id.rl_menu);
            viewholder.iconView = (ImageView) convertView.findViewById(R.id.iv_regular_function_icon);     // 功能图标
            viewholder.statusView = (ImageView) convertView.findViewById(R.id.iv_menu_status);    // 编辑状态
            viewholder.typeView = (ImageView) convertView.findViewById(R.id.iv_menu_type);     // New/HOT
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        viewholder.nameView.setText(data.getMenuName());
        // A null or empty icon path falls back to the map lookup; a non-empty one is resolved to
        // an absolute URL and loaded by ImageLoader.
        if (!StringUtil.isEmpty(data.getMenuIconPath())){
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(data.getMenuIconPath()), viewholder.iconView);
        }else{
            String _menuId = data.getMenuId();
            // With a null or empty map, the default icon is set on this cell.
            if (null != iconResMap && iconResMap.size() > 0) {
                // An absent key and a value of 0 both end at the default icon; the Integer is
                // unboxed only after the null check.
                if (iconResMap.get(_menuId) != null) {
                    int resId = iconResMap.get(_menuId);
                    if (resId != 0) {
                        viewholder.iconView.setImageResource(resId);
                    } else {
                        viewholder.iconView.setImageResource(R.drawable.menu_default_icon);
                    }
                } else {
                    viewholder.iconView.setImageResource(R.drawable.menu_default_icon);
                }
            } else {
                viewholder.iconView.setImageResource(R.drawable.menu_default_icon);
            }
        }
        String type = data.getNewStatus();
        // Badge codes: "H" shows the hot badge and "N" the new one; anything else, including null,
        // hides it, so recycled cells do not keep a stale badge.
        if ("H".equals(type)) {
            viewholder.typeView.setBackgroundResource(R.drawable.icon_menu_txt_hot);
            viewholder.typeView.setVisibility(View.VISIBLE);
        } else if ("N".equals(type)) {
            viewholder.typeView.setBackgroundResource(R.drawable.icon_menu_txt_new);
            viewholder.typeView.setVisibility(View.VISIBLE);
        } else {
            viewholder.typeView.setVisibility(View.GONE);
        }
        // Runs last on every bind, so the background and status icon follow the current edit
        // state.
        bindDragStatus(position, viewholder.statusView, viewholder.itemLayout);
        return convertView;
    }
    //设置 菜单图标map
    public void setIconResMap(Map<String, Integer> iconResMap) {
        this.iconResMap = iconResMap;
    }

    /**
     * Entry point from BaseDragGVAdapter; each item in the data list must be a DynamicMenuVo, or
     * the cast throws ClassCastException.
     */
    @Override
    protected View getItemView(int position, Object menu, View convertView, ViewGroup parent) {
        return bindItemView(position, (DynamicMenuVo) menu, convertView, parent);
    }
}
