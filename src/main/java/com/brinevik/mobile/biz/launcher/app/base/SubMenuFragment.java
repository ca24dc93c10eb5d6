/*
 * Lists the children of one menu. initView reads the parent from the "keyParentMenu" argument,
 * shows its name as the title, and wires the back button. initData shows the menus whose class
 * number equals the parent's menu id. A tapped child goes to the host activity when it implements
 * MenuClickListener.
 */
package com.brinevik.mobile.biz.launcher.app.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.menu.SubMenuListviewAdapter;
import com.brinevik.mobile.biz.launcher.listener.MenuClickListener;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;

import java.util.List;

/**
 * 二级菜单页：参数 keyParentMenu 为父菜单，列出其子菜单，点击交给宿主的 {@link MenuClickListener}
 */
public class SubMenuFragment extends YTBaseFragment {

    private DynamicMenuVo parentMenu;
    /**
     * Kept so the click handler can map a row position back to its menu.
     */
    private List<DynamicMenuVo> subMenus;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_sub_menu;
    }

    @Override
    protected void initView() {
        // The argument must be present and be a DynamicMenuVo, or the next line fails on null.
        // initData reads parentMenu as well.
        parentMenu = (DynamicMenuVo) getArguments().getSerializable("keyParentMenu");
        ((TextView) findViewById(R.id.tvTopTextTitle)).setText(parentMenu.getMenuName());
        Button back = (Button) findViewById(R.id.btnTopLeft);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // A parent's menu id acts as the class number of its children, so looking up by that class
        // number finds them.
        subMenus = DynamicMenuManage.getInstance(activity).getMenusByClassNo(parentMenu.getMenuId());
        SubMenuListviewAdapter adapter = new SubMenuListviewAdapter(activity);
        adapter.setItems(subMenus);
        ListView listView = (ListView) findViewById(R.id.lvSubMenu);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (activity instanceof MenuClickListener) {
                    ((MenuClickListener) activity).onMenuClick(subMenus.get(position));
                }
            }
        });
    }
}
