/*
 * Shows a menu screen inside a pull-to-scroll container whose title bar fades as the head area
 * opens. initView passes the title and head layouts to the scroll view and registers the fragment
 * as its listener. The scroll view then calls openPercent, which sets the alpha of the title
 * background. On every resume the grid is refilled with the sorted dynamic menus of class "EM02".
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.ytui.widget.PullToScrollView;

public class LifeFragment extends MenuFragment implements PullToScrollView.ScrollStateListener {

    private PullToScrollView scrollView;
    private LinearLayout contentLayout;
    private LinearLayout titleLayout;
    /**
     * One drawable is created in initView and reused by every openPercent call, which only changes
     * its alpha and sets it again as the title background.
     */
    private ColorDrawable titleBgDrawable;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_life;
    }

    @Override
    @SuppressLint("NewApi")
    public void initView() {
        super.initView();
        contentLayout = (LinearLayout) findViewById(R.id.contentLay);
        titleBgDrawable = new ColorDrawable(getResources().getColor(R.color.top_bar_bg_color));
        scrollView = (PullToScrollView) findViewById(R.id.ptsvRoot);
        titleLayout = (LinearLayout) findViewById(R.id.llayoutTitle);

        scrollView.setTitleView(titleLayout);
        scrollView.setHeadView(contentLayout);
        scrollView.setScrollStateListener(this);

        if (activity.isInitImmersionBar()) {
            int h = ScreenUtils.getStatusHeight(activity);
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) findViewById(R.id.view_title_fill).getLayoutParams();
            // When the immersion bar is on, the fill view's top margin and the title's top padding
            // both grow by the status-bar height, so the title's content moves below the status
            // bar.
            mlp.topMargin += h;
            titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + h, titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        }
    }

    @Override
    public void changed(boolean isTop) {
    }

    @Override
    public void openPercent(float percent) {
        // The alpha falls with the square of the open fraction: percent 0 gives 255 (opaque), 0.5
        // gives 1 - 0.25 = 0.75, so 191, and 1 gives 0. The bar stays mostly opaque early in the
        // pull and clears quickly near the end.
        double alpha = 1.0 - Math.pow(percent, 2);
        titleBgDrawable.setAlpha((int) (255 * alpha));
        titleLayout.setBackgroundDrawable(titleBgDrawable);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The backgrounds are set to null on destroy so these views no longer hold their
        // drawables.
        if (contentLayout != null) {
            contentLayout.setBackgroundDrawable(null);
        }
        if (menuView != null) {
            menuView.setBackgroundDrawable(null);
        }

    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        // The menus are read again on every resume, so changes made in DynamicMenuManage while the
        // screen was away show when the user comes back.
        menuItems = DynamicMenuManage.getInstance(activity).getSortedMenusByClass("EM02");
        menuAdapter.setItems(menuItems);
        menuView.setAdapter(menuAdapter);
        super.onResume();
    }

    @Override
    public void initAction() {
        super.initAction();
    }

}
