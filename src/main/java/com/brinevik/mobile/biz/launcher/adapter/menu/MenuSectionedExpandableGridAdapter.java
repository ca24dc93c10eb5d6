/*
 * Binds grouped menu data into a sectioned grid whose cells are either section titles or menu
 * tiles, and routes taps on tiles to an EditMenuClickListener with an action code chosen by the
 * edit state. The base adapter calls getViewHolder, setItemLayout and setSectionLatout, which
 * forward to createMenuViewHolder, bindMenuItem and bindSectionTitle. View type 2 selects the tile
 * layout and any other type selects the title layout. The list from getTopFavorMenus is fetched
 * once in the constructor, local icons come from a map given through setMenuIconMap, and
 * setEditMenuClickListener must be called before any tile is tapped.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.listener.EditMenuClickListener;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.ytui.adapter.expandrecycle.Section;
import com.brinevik.mobile.ytui.adapter.expandrecycle.SectionedExpandableGridAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页菜单分组显示、可折叠、编辑的Adapter
 */
public class MenuSectionedExpandableGridAdapter extends SectionedExpandableGridAdapter {

    private final Context appContext;
    private String menuKey;

    /** key为菜单id，value为本地对应的资源id */
    private Map<String, Integer> menuIconMap;

    private List<DynamicMenuVo> selectedMenus;

    private EditMenuClickListener editMenuListener;

    public MenuSectionedExpandableGridAdapter(Context context, ArrayList<Section> sectionList, final GridLayoutManager mGridLayoutManager) {
        super(context, sectionList, mGridLayoutManager);
        this.appContext = context;
        menuKey = DynamicMenuManage.getInstance(appContext).getIconBaseUrl();
        // Kept for the adapter's lifetime and checked on every tile bind by bindEditAction.
        selectedMenus = DynamicMenuManage.getInstance(context).getTopFavorMenus();
    }

    /**
     * 绑定tile里面事件处理：根据状态更新图标和监听事件
     */
    private void bindEditAction(final DynamicMenuVo menuVo, final int position, ImageView actionIcon, View parentLayout) {
        /** 编辑状态更新图标和监听事件 */
        View.OnClickListener listener;
        // getStatus comes from the base adapter; 0 is treated as not editing and every non-zero
        // value as editing.
        int status = getStatus();

        /** 根据编辑状态更新布局背景，状态0为非编辑状态 */
        parentLayout.setBackgroundResource(status == 0 ? R.color.transparent : R.color.bg_main);

        // Outside edit mode the action icon is hidden and a tap reports code 4.
        if (status == 0) {
            actionIcon.setVisibility(View.GONE);
            listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // editMenuListener is read at tap time, so it must be set by then or the tap
                    // throws a NullPointerException.
                    editMenuListener.onEditMenuClick(menuVo, position, 4);
                }
            };
        } else {
            actionIcon.setVisibility(View.VISIBLE);
            // In edit mode a tile found in selectedMenus, matched through DynamicMenuVo.equals,
            // hides the icon and reports code 3; a null list skips this branch.
            if ((selectedMenus != null) && (selectedMenus.contains(menuVo))) {
                actionIcon.setVisibility(View.GONE);
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editMenuListener.onEditMenuClick(menuVo, position, 3);
                    }
                };
            } else {
                // Other tiles show the add icon and report code 1 when the base class's canAdd
                // accepts the position, otherwise the delete icon and code 2.
                if (canAdd(position)) {
                    actionIcon.setImageResource(R.drawable.ic_menu_add);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editMenuListener.onEditMenuClick(menuVo, position, 1);
                        }
                    };
                } else {
                    actionIcon.setImageResource(R.drawable.ic_menu_del);
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editMenuListener.onEditMenuClick(menuVo, position, 2);
                        }
                    };
                }
            }
        }

        // The listener goes on the whole tile, not on the icon, and replaces any listener the
        // recycled view had.
        parentLayout.setOnClickListener(listener);
    }

    /**
     * 视图类型2为菜单项，其余为分区标题
     **/
    public MenuVoViewHolder createMenuViewHolder(ViewGroup parent , int viewType) {

        // Any type other than 2 gets the title layout, matching the fields MenuVoViewHolder fills
        // for that type.
        if (viewType == 2) {
            return new MenuVoViewHolder(LayoutInflater.from(appContext).inflate(R.layout.item_function_home_menu, parent, false) , viewType);
        } else {
            return new MenuVoViewHolder(LayoutInflater.from(appContext).inflate(R.layout.item_function_title_layout, parent, false) ,
                    viewType);
        }
    }

    /**
     * Icon source order: a non-empty server path is loaded by ImageLoader from its absolute URL;
     * otherwise the map entry for the menu id is used, with the default drawable when the id is
     * absent or maps to 0.
     */
    public void bindMenuItem(MenuVoViewHolder holder, final int position, final DynamicMenuVo menuVo) {
        /** 绑定菜单资源 */
        //name
        holder.nameText.setText(menuVo.getMenuName());

        /** 优先从服务端获取图标资源 */
        if (!StringUtil.isEmpty(menuVo.getMenuIconPath())) {
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(menuVo.getMenuIconPath()), holder.iconView);
        } else {
            /** 使用本地图标资源 */
            String id = menuVo.getMenuId();
            // With a null or empty map no image is set here, so the view keeps whatever it already
            // showed.
            if (menuIconMap != null && menuIconMap.size() > 0) {
                if (menuIconMap.get(id) != null) {
                    // Unboxing is reached only after the null check above, so a missing id cannot
                    // throw here.
                    int resId = menuIconMap.get(id);
                    if (resId != 0) {
                        holder.iconView.setImageResource(resId);
                    } else {
                        //是否存在没配置的图标,暂时先加个默认的
                        holder.iconView.setImageResource(R.drawable.menu_default_icon);
                    }
                } else {
                    holder.iconView.setImageResource(R.drawable.menu_default_icon);
                }
            }
        }


        /** N表示new，H表示hot */
        String menuStatus = menuVo.getNewStatus();
        // The badge compares exact strings, so "h", "n" or any other value hides it.
        if ("H".equals(menuStatus)) {
            holder.typeIcon.setBackgroundResource(R.drawable.icon_menu_txt_hot);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else if ("N".equals(menuStatus)) {
            holder.typeIcon.setBackgroundResource(R.drawable.icon_menu_txt_new);
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        // Edit wiring runs on every bind, so a change of status shows once the grid is rebound.
        bindEditAction(menuVo, position, holder.statusIcon, holder.functionItem);
    }


    /**
     * The edit text is always hidden, and each optional drawable is shown only when its resource
     * id is positive.
     */
    public void bindSectionTitle(MenuVoViewHolder holder, Section mSection) {


        /** 分区标题 */
        holder.titleText.setText(mSection.getName());

        holder.editText.setVisibility(View.GONE);

        /** 标题醒目标记icon */
        if (mSection.getLeftLableRes() > 0) {
            // A positive id that does not resolve throws Resources.NotFoundException, which is
            // logged, and the view's visibility is then left as it was.
            try {
                holder.titleLabel.setBackgroundDrawable(appContext.getResources().getDrawable(mSection.getLeftLableRes()));
                holder.titleLabel.setVisibility(View.VISIBLE);
            } catch (Resources.NotFoundException e) {
                Logs.d("Exception", e.getMessage(), e);
            }
        } else {
            holder.titleLabel.setVisibility(View.GONE);
        }

        if (mSection.getRightEditRes() > 0) {
            try {
                holder.titleEditIcon.setBackgroundDrawable(appContext.getResources().getDrawable(mSection.getRightEditRes()));
                holder.titleEditIcon.setVisibility(View.VISIBLE);
            } catch (Resources.NotFoundException e) {
                Logs.d("Exception", e.getMessage(), e);
            }
        } else {
            holder.titleEditIcon.setVisibility(View.GONE);
        }


    }


    public void setEditMenuClickListener(EditMenuClickListener listener) {
        this.editMenuListener = listener;
    }

    /**
     * 设置本地图标列表资源
     *
     * @param menuIconMap
     */
    public void setMenuIconMap(Map<String, Integer> menuIconMap) {
        // Stored by reference and read on each bind; keys are menu ids, values are drawable ids,
        // and 0 selects the default icon.
        this.menuIconMap = menuIconMap;
    }

    /**
     * Base-class callbacks forward to the typed methods above.
     */
    @Override
    public ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        return createMenuViewHolder(parent, viewType);
    }

    @Override
    public void setItemLayout(ViewHolder holder, final int deviePosition, Object item) {
        // The casts expect the base class to pass a holder made by getViewHolder and a
        // DynamicMenuVo for item cells.
        bindMenuItem((MenuVoViewHolder) holder, deviePosition, (DynamicMenuVo) item);
    }

    @Override
    public void setSectionLatout(ViewHolder holder, Section section) {
        bindSectionTitle((MenuVoViewHolder) holder, section);
    }


    /**
     * Inner holder that, within this class, shadows the top-level MenuVoViewHolder.
     */
    class MenuVoViewHolder extends ViewHolder {

        TextView nameText;
        TextView titleText, editText;
        ViewGroup menuContainer;
        View functionItem;
        ImageView iconView;
        ImageView statusIcon;
        ImageView typeIcon;
        ImageView titleLabel, titleEditIcon;
        View titleAction;

        public MenuVoViewHolder(View view, int viewType) {
            super(view, viewType);
            // Only the fields for this holder's type are looked up; the fields of the other type
            // stay null, so tile binding must not touch title fields and vice versa.
            if (viewType == 2) {
                nameText = (TextView) view.findViewById(R.id.tv_regular_function_name);

                functionItem = view.findViewById(R.id.ll_item_regular_function);
                menuContainer = (ViewGroup) view.findViewById(R.id.rl_menu);
                iconView = (ImageView) view.findViewById(R.id.iv_regular_function_icon);
                statusIcon = (ImageView) view.findViewById(R.id.iv_menu_status);
                typeIcon = (ImageView) view.findViewById(R.id.iv_menu_type);
            } else {
                titleText = (TextView) this.view.findViewById(R.id.tv_menu_title_name);
                editText = (TextView) this.view.findViewById(R.id.tv_menu_title_edit);
                titleAction = this.view.findViewById(R.id.ll_menu_title_action);
                titleLabel = (ImageView) this.view.findViewById(R.id.iv_menu_title_laber);
                titleEditIcon = (ImageView) this.view.findViewById(R.id.iv_menu_title_edit);
            }
        }


    }
}
