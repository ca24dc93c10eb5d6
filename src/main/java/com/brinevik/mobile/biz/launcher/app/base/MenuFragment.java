/*
 * Base for fragments with a menu grid. initView finds the gvMenu grid, gives it a
 * DynamicMenuGridViewAdapter with the local icon map, and sends item clicks to openMenu. openMenu
 * drops null menus and fast double taps, then posts onMenuClick to the main looper. onMenuClick
 * opens AllMenuFragment for the "more" id and hands any other menu to the host activity if it
 * implements MenuClickListener.
 */
package com.brinevik.mobile.biz.launcher.app.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.menu.DynamicMenuGridViewAdapter;
import com.brinevik.mobile.biz.launcher.listener.MenuClickListener;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带菜单宫格的 Fragment 基类（首页、理财、生活、我的、工作台）
 * <br/>
 * 布局中 id 为 gvMenu 的宫格显示菜单（menuView/menuGridView 同指该宫格，menuAdapter/menuGridAdapter
 * 同指其 Adapter）；末尾的“更多”菜单打开全部菜单页，其余菜单交给宿主的 {@link MenuClickListener}。
 */
public abstract class MenuFragment extends YTBaseFragment {

    /** “更多”菜单的 id */
    public static final String MENU_ID_MORE = "more";

    protected List<DynamicMenuVo> menus;
    protected List<DynamicMenuVo> menuItems;
    protected DynamicMenuGridViewAdapter menuAdapter;
    protected DynamicMenuGridViewAdapter menuGridAdapter;
    protected GridView menuView;
    protected GridView menuGridView;
    /** 本地菜单图标：菜单 id -> 图片资源 */
    protected Map<String, Integer> iconResMap = new HashMap<String, Integer>();
    /**
     * Stays null when the host activity is not a MenuClickListener. Clicks on ordinary menus then
     * do nothing.
     */
    protected MenuClickListener menuListener;
    /**
     * Bound to the main looper, so menus are opened on the UI thread even when openMenu is called
     * from another thread.
     */
    protected Handler menuHandler;

    @Override
    public void initView() {
        if (activity instanceof MenuClickListener) {
            menuListener = (MenuClickListener) activity;
        }
        menuHandler = new Handler(Looper.getMainLooper());
        // The "more" entry's icon is a local drawable, found by its menu id.
        iconResMap.put(MENU_ID_MORE, R.drawable.menu_default_icon);
        menuAdapter = menuGridAdapter = new DynamicMenuGridViewAdapter(activity);
        menuAdapter.setIconResMap(iconResMap);
        menuView = menuGridView = (GridView) findViewById(R.id.gvMenu);
        // A layout without gvMenu leaves menuView null and gets no click handling.
        if (menuView != null) {
            menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openMenu((DynamicMenuVo) parent.getItemAtPosition(position));
                }
            });
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void initAction() {
    }

    /**
     * 分类 classNo 宫格末尾的“更多”菜单
     */
    public DynamicMenuVo createMenuItem(String classNo) {
        DynamicMenuVo more = new DynamicMenuVo();
        more.setMenuId(MENU_ID_MORE);
        more.setMenuName(getString(R.string.menu_more));
        more.setClass_no(classNo);
        more.setMenuUseType("N");
        return more;
    }

    /**
     * Returns the same entry as createMenuItem.
     */
    public DynamicMenuVo buildMenu(String classNo) {
        return createMenuItem(classNo);
    }

    /**
     * 打开菜单（在主线程上处理）
     */
    public void openMenu(final DynamicMenuVo menu) {
        if (menu == null || isFastDoubleClick()) {
            return;
        }
        menuHandler.post(new Runnable() {
            @Override
            public void run() {
                onMenuClick(menu);
            }
        });
    }

    /**
     * “更多”打开全部菜单页，其余菜单交给宿主处理
     */
    public void onMenuClick(DynamicMenuVo menu) {
        // The constant comes first, so a menu with a null id goes to the listener instead of
        // throwing.
        if (MENU_ID_MORE.equals(menu.getMenuId())) {
            activity.changeFragment(new AllMenuFragment(), true);
        } else if (menuListener != null) {
            menuListener.onMenuClick(menu);
        }
    }
}
