/*
 * A horizontally scrolling tab strip. setTabTitles rebuilds one centered TextView per title inside
 * a single horizontal LinearLayout and selects the first. A tap selects that tab and reports its
 * index to the listener. setSelectedTab recolors the old and new tabs and smooth-scrolls the
 * chosen one toward the center. The field selected holds the current index, with -1 meaning none.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 可横向滑动的标签栏：点击标签选中它并回调其序号，选中的标签滚到可见处
 */
public class SlideTabView extends HorizontalScrollView {

    private static final int COLOR_SELECTED = Color.parseColor("#FFDEBD7C");
    private static final int COLOR_NORMAL = Color.parseColor("#FF333333");

    private final LinearLayout tabContainer;
    private OnTabChangeListern onTabChangeListern;
    private int selected = -1;

    public SlideTabView(Context context) {
        this(context, null);
    }

    public SlideTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer);
    }

    public void setTabTitles(List<String> titles) {
        tabContainer.removeAllViews();
        // Reset first, so setSelectedTab(0) below is not skipped as "already selected" when the
        // tabs are rebuilt.
        selected = -1;
        // 12dp converted to pixels. For example, this is 36px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called even when the tapped tab was already selected,
                    // because setSelectedTab's early return does not stop it.
                    setSelectedTab(position);
                    if (onTabChangeListern != null) {
                        onTabChangeListern.onTabChanged(position);
                    }
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // With an empty list this does nothing, and selected stays -1.
        setSelectedTab(0);
    }

    public int getItemCount() {
        return tabContainer.getChildCount();
    }

    public void setSelectedTab(int position) {
        // Ignores the current tab and any out-of-range index.
        if (position == selected || position < 0 || position >= getItemCount()) {
            return;
        }
        if (selected >= 0 && selected < getItemCount()) {
            ((TextView) tabContainer.getChildAt(selected)).setTextColor(COLOR_NORMAL);
        }
        TextView tab = (TextView) tabContainer.getChildAt(position);
        tab.setTextColor(COLOR_SELECTED);
        selected = position;
        // Centers the tab in the view. For a tab at left 500 and width 100 in a 400-wide view,
        // this gives 500 - (400-100)/2 = 350. The result is clamped at 0 for tabs near the start.
        // Before layout, a tab's left and width are still 0.
        smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
    }

    public void setOnTabChangeListern(OnTabChangeListern onTabChangeListern) {
        this.onTabChangeListern = onTabChangeListern;
    }

    public interface OnTabChangeListern {
        void onTabChanged(int position);
    }
}
