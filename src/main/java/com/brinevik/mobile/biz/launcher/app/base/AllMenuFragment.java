/*
 * Shows every menu grouped into category sections in a sectioned grid RecyclerView, with a tab
 * strip kept in step with scrolling. An edit mode lets the user add menus to, or remove them from,
 * a favourites list shown in a drag grid above the sections. Leaving edit mode saves the list on a
 * worker thread if it differs from the last snapshot. initData calls rebuildAdapter, which runs
 * loadMenuData, then rebuildSections, then refreshSectionTabs. favMenus is the state shared by the
 * first section, the drag-grid adapter and the section adapter.
 */
package com.brinevik.mobile.biz.launcher.app.base;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.menu.FarMenuGVAdapter;
import com.brinevik.mobile.biz.launcher.adapter.menu.MenuSectionedExpandableGridAdapter;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.entity.ClassNoCache;
import com.brinevik.mobile.biz.launcher.listener.EditMenuClickListener;
import com.brinevik.mobile.biz.launcher.listener.MenuClickListener;
import com.brinevik.mobile.biz.launcher.listener.WaitingDialogListener;
import com.brinevik.mobile.biz.launcher.widge.SlideTabView;
import com.brinevik.mobile.biz.launcher.widge.StickyNestedScrollView;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuClassVo;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.common.function.util.StatusUtil;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.ytui.adapter.BaseDragGVAdapter;
import com.brinevik.mobile.ytui.adapter.expandrecycle.ItemClickListener;
import com.brinevik.mobile.ytui.adapter.expandrecycle.Section;
import com.brinevik.mobile.ytui.utils.NormalImBarTopChange;
import com.brinevik.mobile.ytui.widget.draggridview.DragGridView;
import com.brinevik.mobile.ytui.widget.draggridview.DragMenuChangeInterface;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * Serves as item-click listener for the drag grid, edit-click listener for the section adapter,
 * and data-change listener for the drag adapter, so all three feed favMenus.
 */
public class AllMenuFragment extends YTBaseFragment implements AdapterView.OnItemClickListener, EditMenuClickListener, BaseDragGVAdapter.DatasChangeListener<DynamicMenuVo> {

    private TextView titleView;
    private MenuClickListener menuClickListener;
    private Button leftButton, rightButton;
    private RecyclerView menuRecycler;
    private DynamicMenuManage menuManage;
    /**
     * Flipped by the right title button and set true by a section's edit action; it drives the
     * button text and whether the first section is left out of the tabs.
     */
    private boolean editMode = false;//初始状态

    /**
     * Flat list handed to the section adapter: each Section header, followed by its menus when
     * expanded. rebuildSections refills it and applyStatus(1) trims its head.
     */
    private ArrayList sectionItems = new ArrayList();
    private List<String> sectionTitles = new ArrayList();
    /**
     * Favourites as last loaded or saved; saveMenuChanges compares favMenus against it to decide
     * whether to persist.
     */
    private List<DynamicMenuVo> savedMenus = new ArrayList<>();

    private SlideTabView sectionTabs;
    private StickyNestedScrollView scrollView;
    protected WaitingDialogListener waitingListener;

    protected LinkedHashMap<Section, List<DynamicMenuVo>> sectionMap;

    protected MenuSectionedExpandableGridAdapter sectionAdapter;

    protected List<DynamicMenuVo> defaultMenus;

    /**
     * In loadMenuData this exact list becomes the first section's item list in sectionMap, so
     * adding or removing here also changes that section.
     */
    protected List<DynamicMenuVo> favMenus;

    protected FarMenuGVAdapter farMenuAdapter;

    protected DragGridView dragGridView;
    private View dividerLine;
    private View titleBar;
    IosSureCancleDialog confirmDialog;


    //用于记录每个标题的位置
    private List<Integer> sectionHeaderPositions = new ArrayList<>();

    //是否点击tab进行滑动
    private boolean scrolledByTab = false;

    /**
     * Maps a menu code to a drawable id; initIconMap fills it and both adapters receive it.
     */
    protected Map<String, Integer> iconResIds = new HashMap<>();

    GridLayoutManager gridLayoutManager;

    /**
     * Shows the waiting dialog, then does the compare and save on a new thread, and finally
     * returns to the UI thread to hide the dialog, switch to status 0 and scroll to the top.
     */
    public void saveMenuChanges() {
        if (activity instanceof WaitingDialogListener) {
            ((WaitingDialogListener) activity).onWaitingStart("正在加载中...");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If either list is null, nothing is compared or saved and a toast asks the user
                // to edit again.
                if (savedMenus == null || favMenus == null) {
                    ToastTools.showShort(activity.getApplicationContext(), "数据存储失败，请重新编辑");
                } else {
                    //比较集合
                    boolean ischange = true;
                    int saveSize = savedMenus.size();
                    int favSize = favMenus.size();
                    // Different sizes keep ischange true without looping. Equal sizes start from
                    // false and compare by index with equals, so [A,B] against [A,C] stops at
                    // index 1 and saves.
                    if (saveSize == favSize) {
                        int i = 0;
                        ischange = false;
                        for (DynamicMenuVo s : favMenus) {
                            if (!savedMenus.get(i).equals(s)) {
                                ischange = true;
                                break;
                            }
                            i++;
                        }
                    }

                    Logs.i("home_menu", "ischange :" + ischange);
                    if (ischange) {
                        menuManage.saveMenus(favMenus);
                    }
                    // The snapshot is refilled element by element rather than pointed at favMenus,
                    // so later edits still count as changes on the next save.
                    savedMenus.clear();
                    for (DynamicMenuVo s : favMenus) {
                        savedMenus.add(s);
                    }
                }

                // View changes must run on the UI thread; applyStatus(0) hides the drag area and
                // rebuilds the section list.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (activity instanceof WaitingDialogListener) {
                            ((WaitingDialogListener) activity).onWaitingCancel();
                        }
                        applyStatus(0);
                        //滚动
                        scrollView.scrollTo(0, 0);
                    }
                });
            }
        }).start();
    }

    /**
     * Status 1 is the add-favourites edit view; any other value is the normal view.
     */
    protected void applyStatus(int status) {
        if (status == 1) {
            //添加收藏
            if (favMenus.size() == 0) {
                // With no favourites the drag grid has nothing to show, so its divider, title and
                // grid stay hidden.
                dividerLine.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                dragGridView.setVisibility(View.GONE);
            } else {
                // Drops favMenus.size() + 1 entries from the head of sectionItems. These are the
                // first section's header and its items as rebuildSections laid them out while that
                // section was expanded; for example, 3 favourites remove 4 entries, because the
                // drag grid shows them instead.
                for (int i = 0; i < (favMenus.size() + 1); i++) {
                    sectionItems.remove(0);
                }
                dividerLine.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                dragGridView.setVisibility(View.VISIBLE);
            }
            sectionAdapter.setStatus(status);
            // Status 1 only redraws the trimmed list; no data is reloaded.
            sectionAdapter.notifyDataSetChanged();
        } else {
            //非添加收藏状态(常用)
            dividerLine.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
            dragGridView.setVisibility(View.GONE);
            sectionAdapter.setStatus(status);
            // Passing false reloads from the database without re-reading saved favourites and
            // swaps the result into the existing adapter.
            rebuildAdapter(4, false);
        }
    }

    @Override
    public void onEditMenuClick(DynamicMenuVo menu, int position, int action) {
        // Action 1 adds to favourites, 2 removes, 3 shows a not-editable notice, and 4 opens the
        // menu; any other value does nothing.
        switch (action) {
            case 1:
                Logs.d("edit", "======ADD_TO_FFAR======");
                // With four or more favourites, the add is refused with a one-button dialog whose
                // button only dismisses it.
                if (favMenus.size() >= 4) {
                    confirmDialog = new IosSureCancleDialog(activity, "温馨提示", "最多只能添加4个常用菜单", "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    }, 2);
                    if (!confirmDialog.isShowing()) {
                        confirmDialog.show();
                    }
                } else if (!favMenus.contains(menu)) {
                    // A menu already in the list is ignored. Adding the first favourite shows the
                    // drag area that was hidden while the list was empty.
                    if (favMenus.size() == 0) {
                        dividerLine.setVisibility(View.VISIBLE);
                        titleBar.setVisibility(View.VISIBLE);
                        dragGridView.setVisibility(View.VISIBLE);
                    }
                    //向常用组添加
                    favMenus.add(menu);
                    farMenuAdapter.notifyDataSetChanged();
                    // Pushes the changed list back to the section adapter so its items reflect it.
                    onDatasChange(favMenus);
                }
                break;
            case 2:
                Logs.d("edit", "======DELETED_FROM_FAR======");
                //常用组删除组
                if (favMenus.contains(menu)) {
                    // Removing the last favourite hides the drag area again.
                    favMenus.remove(menu);
                    if (favMenus.size() == 0) {
                        dividerLine.setVisibility(View.GONE);
                        titleBar.setVisibility(View.GONE);
                        dragGridView.setVisibility(View.GONE);
                    }
                    farMenuAdapter.notifyDataSetChanged();
                    onDatasChange(favMenus);
                }
                break;
            case 3:
                Logs.d("edit", "======CAN_NOT_EDIT======");
                //不可编辑
                confirmDialog = new IosSureCancleDialog(activity, "温馨提示", "此菜单不可编辑", "确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                    }
                }, 2);
                if (!confirmDialog.isShowing()) {
                    confirmDialog.show();
                }
                break;

            case 4:
                //所有菜单点击跳转
                Logs.d("edit", "======NORMAL_CLICK======");
                // Rapid repeat taps are dropped before a menu is opened.
                if (isFastDoubleClick()) {
                    return;
                }
                menuClickListener.onMenuClick(menu);
                break;
        }
    }

    /**
     * Handles taps in the favourites drag grid using the adapter's status: 0 opens the menu, 1
     * adds the item and 2 removes it. Items the adapter reports as not draggable are ignored.
     */
    public void onMenuItemClick(DragMenuChangeInterface adapter, int position, DynamicMenuVo item, String view) {
        Logs.d("allmenu", "========onMenuItemClick=====01===");

        //根据回来的MenuChangeInterface的status，处理item的点击事件
        if (adapter instanceof DragMenuChangeInterface) {
            if (!adapter.canDragItems(position)) {
                return;
            }
            Logs.d("allmenu", "========onMenuItemClick=====02===");
            switch (adapter.getStatus()) {
                case 0:
                    Logs.d("allmenu", "========NOR_EDIT========");
                    if (isFastDoubleClick()) {
                        return;
                    }
                    menuClickListener.onMenuClick(item);
                    return;
                case 1:
                    Logs.d("allmenu", "========ADD_EDIT========");
                    //添加收藏
                    if (favMenus.size() >= 7) {
                        // In this path, adding stops at seven favourites, with a toast.
                        ToastTools.showToast(getContext(), "最多只能添加7个常用菜单");
                        return;
                    }
                    if (!favMenus.contains(item)) {
                        if (favMenus.size() == 0) {
                            dividerLine.setVisibility(View.VISIBLE);
                            titleBar.setVisibility(View.VISIBLE);
                            dragGridView.setVisibility(View.VISIBLE);
                        }
                        //向常用组添加
                        favMenus.add(item);
                        // Uses break, not return, so the drag adapter refresh and onDatasChange
                        // after the switch run. Every path with no change returns early.
                        break;
                    }
                    return;
                case 2:
                    Logs.d("allmenu", "========DEL_EDIT========");
                    //删除收藏
                    if (favMenus.contains(item)) {
                        favMenus.remove(item);
                        //向常用组删除组
                        if (favMenus.size() == 0) {
                            dividerLine.setVisibility(View.GONE);
                            titleBar.setVisibility(View.GONE);
                            dragGridView.setVisibility(View.GONE);
                        }
                        // Same as the add case: only an actual removal reaches the shared refresh
                        // below.
                        break;
                    }
                    return;
                default:
                    return;
            }
            farMenuAdapter.notifyDataSetChanged();
            onDatasChange(favMenus);
        }
    }

    /**
     * Running total of menus from expanded sections; rebuildSections adds it to sectionCounter to
     * get category positions.
     */
    int itemOffset = 0;

    /**
     * Positions of three named categories, used minus one as scroll targets on the first build.
     */
    int financeSectionPos=0;
    int creditCardSectionPos=0;
    int lifeSectionPos=0;
    int sectionCounter=0;

    protected void loadMenuData(boolean loadSavedMenu) {
        //初始化Map
        if (sectionMap == null) sectionMap = new LinkedHashMap<>();
        else sectionMap.clear();

        // Default menus and favourites are re-queried only when no adapter exists yet or it is in
        // status 0. Favourites are read only when loadSavedMenu is true.
        if (sectionAdapter == null || sectionAdapter.getStatus() == 0) {
            //查询最新的默认菜单情况
            defaultMenus = menuManage.getSortedMenusByClass("EM01");
            if (loadSavedMenu) {
                //加载保存的菜单
                favMenus = menuManage.getAllMenus();
                // savedMenus is appended to here, not cleared first.
                if (favMenus != null) {
                    for (DynamicMenuVo s : favMenus) {
                        savedMenus.add(s);
                    }
                }
            }
        }

        DynamicMenuDao menuDao = new DynamicMenuDao();
        //查询所有分类
        List<DynamicMenuClassVo> menuClasses = menuDao.queryAllClasses();
        // Sorts categories ascending by their sort value; an empty value counts as 100, so such
        // categories follow those numbered below 100.
        Collections.sort(menuClasses, new menuClassSort());
        boolean isFirst = true;
        for (DynamicMenuClassVo s : menuClasses) {
            //通过menu_class 查询每个分类中的选项
            List<DynamicMenuVo> menuItems = menuDao.queryMenusByClassNo(s.getClassNo());

            //第一个分类的选项换成常用菜单
            if (menuClasses != null && menuClasses.size() > 0 && menuClasses.get(0) != null) {
                // Only the first category after sorting has its queried menus cleared and replaced
                // by favMenus itself, so that section displays the favourites.
                if (isFirst) {
                    menuItems.clear();
                    menuItems = favMenus;
                    isFirst = false;
                }
            }
            // Categories whose item list is null or empty get no section.
            if (menuItems != null && menuItems.size() > 0) {
                // LinkedHashMap keeps this sorted insertion order for rebuildSections and
                // refreshSectionTabs. Each section starts expanded with no right-hand icon.
                Section section = new Section(s.getClass_name(), 0);
                section.isExpanded = true;
                section.rightEditRes = 0;
                sectionMap.put(section, menuItems);
            }
        }
        if (sectionMap == null) {
        }
    }


    /**
     * Flattens sectionMap into sectionItems and records tab titles and header positions. With
     * sectionCounter starting at zero, expanded sections of 3 and 5 items put headers at 0 and 4.
     */
    protected ArrayList rebuildSections() {
        sectionItems.clear();
        sectionTitles.clear();

        int itemCount = 0;
        for (Map.Entry<Section, List<DynamicMenuVo>> sectionEntry : sectionMap.entrySet()) {
            sectionItems.add(sectionEntry.getKey());
            sectionCounter++;
            if (sectionEntry != null && sectionEntry.getKey() != null) {
                if ("理财".equals(sectionEntry.getKey().getName())) {
                    //获取理财分类位置
                    financeSectionPos = itemOffset + sectionCounter;
                } else if ("信用卡".equals(sectionEntry.getKey().getName())) {
                    //获取信用卡分类位置
                    creditCardSectionPos = itemOffset + sectionCounter;
                } else if ("生活".equals(sectionEntry.getKey().getName())) {
                    //获取生活分类位置
                    lifeSectionPos = itemOffset + sectionCounter;
                }
            }


            Section section = sectionEntry.getKey();
            if (section.isExpanded) {
                List<DynamicMenuVo> entry = sectionEntry.getValue();
                sectionTitles.add(sectionEntry.getKey().getName());

                sectionHeaderPositions.add(sectionCounter - 1 + itemCount);
                itemCount += (sectionEntry.getValue().size());
                //排序
                if (!"常用功能".equals(sectionEntry.getKey().getName())) {
                    // Sorts the list stored in sectionMap in place. The favourites section is
                    // skipped to keep the user's order.
                    Collections.sort(entry, new OrderByClassNoSort());
                }

                sectionItems.addAll(entry);
                itemOffset += (sectionEntry.getValue().size());
            }
        }
        // With no expanded sections the tab strip is hidden.
        if (sectionTitles.size() > 0) {
            sectionTabs.setVisibility(View.VISIBLE);
            sectionTabs.setTabTitles(sectionTitles);
        } else
            sectionTabs.setVisibility(View.GONE);

        return sectionItems;
    }


    /**
     * 根据item中的classNo进行排序
     */
    class OrderByClassNoSort implements Comparator {
        public int compareClassNo(DynamicMenuVo s1, DynamicMenuVo s2) {
            //升序排序
            String v1 = s1.getClass_no_sort();
            String v2 = s2.getClass_no_sort();

            // An empty sort value counts as 100. Values are read as decimal, so "010" sorts as 10;
            // a non-numeric value throws NumberFormatException.
            if (StringUtil.isEmpty(v1)) v1 = "100";
            if (StringUtil.isEmpty(v2)) v2 = "100";

            // Subtracting the parsed values gives ascending order; for example, 3 and 12 give -9,
            // so 3 comes first.
            return Integer.parseInt(v1) - Integer.parseInt(v2);
        }

        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            // Because the Comparator is raw, casts are needed; an element of another type throws
            // ClassCastException.
            DynamicMenuVo p1 = (DynamicMenuVo) object1; // 强制转换
            DynamicMenuVo p2 = (DynamicMenuVo) object2;
            return compareClassNo(p1, p2);
        }
    }

    /**
     * 按收藏排序值从小到大排序
     */
    class order implements Comparator {
        /**
         * Same ascending rule as compareClassNo, applied to the favourite sort value, with empty
         * counted as 100.
         */
        public int compareFavorSort(DynamicMenuVo s1, DynamicMenuVo s2) {
            //升序排序
            String v1 = s1.getFavorSort();
            String v2 = s2.getFavorSort();

            if (StringUtil.isEmpty(v1)) v1 = "100";
            if (StringUtil.isEmpty(v2)) v2 = "100";

            return Integer.parseInt(v1) - Integer.parseInt(v2);
        }

        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            DynamicMenuVo p1 = (DynamicMenuVo) object1; // 强制转换
            DynamicMenuVo p2 = (DynamicMenuVo) object2;
            return compareFavorSort(p1, p2);
        }
    }


    /**
     * 分类排序根据class_menu_sort
     */
    class menuClassSort implements Comparator {
        /**
         * For example, "2", empty and "1" sort to "1", "2", empty, since empty is read as 100.
         */
        public int compareClassMenuSort(DynamicMenuClassVo s1, DynamicMenuClassVo s2) {
            //升序排序
            String v1 = s1.getClassMenuSort();
            String v2 = s2.getClassMenuSort();

            if (StringUtil.isEmpty(v1)) v1 = "100";
            if (StringUtil.isEmpty(v2)) v2 = "100";

            return Integer.parseInt(v1) - Integer.parseInt(v2);
        }

        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            DynamicMenuClassVo p1 = (DynamicMenuClassVo) object1; // 强制转换
            DynamicMenuClassVo p2 = (DynamicMenuClassVo) object2;
            return compareClassMenuSort(p1, p2);
        }
    }


    protected void initIconMap() {
        iconResIds.put("0201", R.drawable.m0201);
        iconResIds.put("0301", R.drawable.m0301);
        iconResIds.put("0301", R.drawable.m0301);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_all_menu;
    }

    @Override
    protected void initAction() {

        // The left title button closes this screen.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tabs are refreshed right after the flip, so entering edit mode drops the first
                // section from the tabs. Leaving edit mode saves, and the save then rebuilds the
                // list.
                editMode = !editMode;
                refreshSectionTabs();
                if (editMode) {
                    enterFavEditMode();
                    //滚动
                    scrollView.scrollTo(0, 0);
                } else {
                    saveMenuChanges();
                }
                updateEditButton();
            }
        });
    }

    /**
     * true builds a new GridLayoutManager and adapter, reads the saved favourites, and may jump to
     * a cached category. false keeps the adapter and only swaps in the new list. The order is
     * data, then flat list, then tabs, because each step reads state the previous one set.
     */
    private void rebuildAdapter(int spanCount, boolean newInstance) {
        loadMenuData(newInstance);
        rebuildSections();

        refreshSectionTabs();

        if (newInstance) {
            gridLayoutManager = new GridLayoutManager(activity, spanCount);

            sectionAdapter = new MenuSectionedExpandableGridAdapter(activity, sectionItems, gridLayoutManager);

            sectionAdapter.setMenuIconMap(iconResIds);
            sectionAdapter.setmItemClickListener(new ItemClickListener() {

                public void onMenuItemClicked(DynamicMenuVo item, int position) {

                }

                @Override
                public void itemClicked(Object item, int position) {
                    onMenuItemClicked((DynamicMenuVo) item, position);
                }

                @Override
                public void itemClicked(Section item) {
                    // The edit action enters edit mode. Collapse and expand flip the section's
                    // state, store it in shared preferences under the section name, and rebuild
                    // the list.
                    if (!TextUtils.isEmpty(item.action)) {
                        if ("修改".equals(item.action)) {
                            editMode = true;
                            refreshSectionTabs();
                            enterFavEditMode();
                            updateEditButton();
                        } else if ("收起".equals(item.action)) {
                            item.setAction("展开");
                            item.isExpanded = false;
                            item.rightEditRes = R.drawable.icon_menu_arrow_up;
                            SharedPreferenceUtil.setInfoToShared(item.getName(), false);
                            rebuildAdapter(4, false);
                        } else if ("展开".equals(item.action)) {
                            item.setAction("收起");
                            item.isExpanded = true;
                            item.rightEditRes = R.drawable.icon_menu_arrow_down;
                            SharedPreferenceUtil.setInfoToShared(item.getName(), true);
                            rebuildAdapter(4, false);
                        }
                    }
                }
            });
            sectionAdapter.setEditMenuClickListener(this);
            sectionAdapter.setStatus(0);
            menuRecycler.setLayoutManager(gridLayoutManager);
            menuRecycler.setAdapter(sectionAdapter);

            // A pending category code in ClassNoCache selects a scroll target and is cleared so
            // the jump happens only once. Minus one turns the stored position into the header's
            // index.
            if (ClassNoCache.getClassNo() != null && ClassNoCache.getClassNo().equals("EM02")) {
                ClassNoCache.setClassNo(null);
                menuRecycler.scrollToPosition(creditCardSectionPos - 1);
            } else if (ClassNoCache.getClassNo() != null && ClassNoCache.getClassNo().equals("EM03")) {
                ClassNoCache.setClassNo(null);
                menuRecycler.scrollToPosition(financeSectionPos - 1);
            } else if (ClassNoCache.getClassNo() != null && ClassNoCache.getClassNo().equals("EM04")) {
                ClassNoCache.setClassNo(null);
                menuRecycler.scrollToPosition(lifeSectionPos - 1);
            }

        } else {
            // The existing adapter just receives the rebuilt flat list.
            sectionAdapter.changeDatasList(sectionItems);
        }
    }


    /**
     * 查找当前展示的分区
     */
    private int findSectionIndexAt(int scrollY) {
        // Walks headers in tab order and returns the last tab whose header top is at or above
        // scrollY, or 0 if even the first is lower. For example, tops 0, 400 and 900 with scrollY
        // 500 give 1.
        int vis = 0;
        View header = null;

        for (int i = 0; i < sectionTabs.getItemCount(); i++) {
            RecyclerView.LayoutManager lm = menuRecycler.getLayoutManager();
            int pos = sectionHeaderPositions.get(i);
            header = lm.findViewByPosition(pos);

            int hTop = header.getTop();
            if (hTop > scrollY) {
                break;
            }
            vis = i;
        }
        return vis;
    }

    /**
     * 刷新section标签
     */
    private void refreshSectionTabs() {
        // Recomputes titles and header positions from sectionMap. In edit mode the first section
        // is skipped because applyStatus(1) removes its rows, so later headers move up.
        sectionTitles.clear();
        sectionHeaderPositions.clear();

        int counter = 0;
        int itemCount = 0;
        for (Map.Entry<Section, List<DynamicMenuVo>> sectionEntry : sectionMap.entrySet()) {
            counter++;

            //编辑状态下，初始分区不加入
            if (editMode && counter == 1) continue;

            // Collapsed sections get no tab. For example, favourites(3), A(5) and B(2) in edit
            // mode give A at 2-2+0=0 and B at 3-2+5=6.
            if (sectionEntry.getKey().isExpanded) {
                sectionTitles.add(sectionEntry.getKey().getName());
                //因为有初始分区，所以需要减一
                sectionHeaderPositions.add(counter - (editMode ? 2 : 1) + itemCount);
                itemCount += (sectionEntry.getValue().size());
            }
        }
        if (sectionTitles.size() > 0) {
            sectionTabs.setVisibility(View.VISIBLE);
            sectionTabs.setTabTitles(sectionTitles);
        } else
            sectionTabs.setVisibility(View.GONE);

    }

    /**
     * 进入收藏编辑模式
     */

    private void enterFavEditMode() {
        // Builds a new drag-grid adapter over favMenus in status 2 and tells it how many default
        // menus exist. Taps route back to this fragment's onItemClick. The favourites go to the
        // section adapter before applyStatus(1) trims the list.
        farMenuAdapter = new FarMenuGVAdapter(activity, favMenus, this);
        dragGridView.setEditing(true);
        farMenuAdapter.setStatus(2);
        farMenuAdapter.setFavMenu(true);
        farMenuAdapter.setDefaultMenuSize(defaultMenus.size());
        farMenuAdapter.setIconResMap(iconResIds);
        dragGridView.setAdapter(farMenuAdapter);
        dragGridView.setOnItemClickListener(this);
        TextView farTitle = ((TextView) titleBar.findViewById(R.id.tv_menu_title_name));
        farTitle.setText("常用功能");

        sectionAdapter.changeDefaultDatas(favMenus);

        applyStatus(1);
    }

    /**
     * ＋编辑状态改变显示
     */

    private void updateEditButton() {
        // "完成" shows while editing and "编辑" otherwise.
        if (editMode) {
            rightButton.setText("完成");
        } else {
            rightButton.setText("编辑");
        }
    }


    @Override
    protected void initData() {

        menuManage = DynamicMenuManage.getInstance(activity);

        if (activity instanceof WaitingDialogListener) {
            waitingListener = (WaitingDialogListener) activity;
        }

        // The first build creates the adapter, loads the saved favourites, and may scroll to a
        // cached category. It needs the views bound in initView.
        rebuildAdapter(4, true);

        sectionTabs.setOnTabChangeListern(new SlideTabView.OnTabChangeListern() {
            @Override
            public void onTabChanged(int position) {
                // The flag stops the next scroll callback from reselecting a tab over the one just
                // tapped.
                scrolledByTab = true;
                RecyclerView.LayoutManager lm = menuRecycler.getLayoutManager();
                View section = lm.findViewByPosition(sectionHeaderPositions.get(position));
                // The header's top inside the RecyclerView is used as the outer scroll view's
                // offset.
                int sTop = section.getTop();
                scrollView.scrollTo(0,
                        sTop);
            }
        });

        scrollView.setOnScrollListener(new StickyNestedScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // Scrolls not caused by a tab select the tab under the new offset; a tab-caused
                // scroll only clears the flag.
                if (!scrolledByTab) {
                    sectionTabs.setSelectedTab(findSectionIndexAt(scrollY));
                } else {
                    scrolledByTab = false;
                }
            }

        });


    }

    @Override
    protected void initView() {
        // Filled here so the map is ready when the adapters are built and given it.
        initIconMap();
        if (activity instanceof MenuClickListener) {
            menuClickListener = (MenuClickListener) activity;
        }


        View topBarView = this.findViewById(R.id.topBar);
        leftButton = (Button) findViewById(R.id.btnTopLeft);
        leftButton.setVisibility(View.VISIBLE);
        titleView = (TextView) findViewById(R.id.tvTopTextTitle);
        titleView.setText("全部菜单");

        rightButton = (Button) findViewById(R.id.btnTopRight);

        menuRecycler = (RecyclerView) findViewById(R.id.rv_menu_list);

        dividerLine = findViewById(R.id.line_dragGridView);
        titleBar = findViewById(R.id.ll_title_dragGridView);
        dragGridView = (DragGridView) findViewById(R.id.dragGridView);

        if (activity.isInitImmersionBar()) {
            NormalImBarTopChange.changNormalTopView(activity, topBarView);
        }

        // The main activity's tab bar is hidden while this screen shows and restored in onDestroy.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).hideTabBar();
        }
        StatusUtil.setStatusBarStyle(activity, true, true);

        sectionTabs = (SlideTabView) findViewById(R.id.tab_layout);
        scrollView = (StickyNestedScrollView) findViewById(R.id.nested_sv);
    }


    /**
     * Replaces favMenus with the list the callback supplies and pushes it to the section adapter;
     * this class also calls it after its own edits.
     */
    @Override
    public void onDatasChange(List<DynamicMenuVo> datas) {
        //回调获取当前管理的数据
        favMenus = datas;
        sectionAdapter.changeDefaultDatas(favMenus);
    }

    @Override
    public void onDestroy() {
        if (dragGridView != null) {
            dragGridView.cleanView();
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showTabBar();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //常用区域单项点击处理
        if (isFastDoubleClick()) {
            return;
        }
        // Only taps from the favourites drag grid are handled; they are passed on with the tapped
        // view's class name.
        if (parent.getAdapter() instanceof FarMenuGVAdapter) {
            FarMenuGVAdapter adapter = (FarMenuGVAdapter) parent.getAdapter();
            DynamicMenuVo item = (DynamicMenuVo) adapter.getItem(position);
            onMenuItemClick(adapter, position, item, view.getClass().getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String notexst = SharedPreferenceUtil.getInfoFromShared("gotomain");
        // A "Y" stored under gotomain closes this screen; the key is then removed so later resumes
        // keep it open.
        if (!StringUtil.isEmpty(notexst) && notexst.equals("Y")) {
            finish();
            SharedPreferenceUtil.removeData("gotomain");
        }

    }
}
