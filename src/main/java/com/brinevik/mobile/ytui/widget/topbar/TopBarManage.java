/*
 * Finds the left button and the title inside the given top bar view once, in the constructor. They
 * are kept in protected fields that the setters use. Each setter does nothing when its view was
 * not found, including when topBarView is null, so a subclass can fill these fields in itself.
 */
package com.brinevik.mobile.ytui.widget.topbar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;

/**
 * 顶部栏管理：绑定顶部栏布局（{@code R.layout.ytui_top_bar}）中的
 * 左侧按钮 {@code btnTopLeft} 与标题 {@code tvTopTextTitle}。
 * <br/>
 * topBarView 可为 null（供子类自行绑定），此时各方法不做任何操作。
 */
public class TopBarManage {

    protected Context context;

    /**
     * 顶部栏根视图
     */
    protected View topBarView;

    /**
     * 左侧按钮
     */
    protected View leftButton;

    /**
     * 标题
     */
    protected TextView titleView;

    public TopBarManage(Context context, View topBarView) {
        this.context = context;
        this.topBarView = topBarView;
        // With a null root view the fields stay null, and every setter quietly does nothing.
        if (topBarView != null) {
            leftButton = topBarView.findViewById(R.id.btnTopLeft);
            View title = topBarView.findViewById(R.id.tvTopTextTitle);
            // The title is kept only if it is a TextView; otherwise initTopBarTitle has nothing to
            // set.
            if (title instanceof TextView) {
                titleView = (TextView) title;
            }
        }
    }

    /**
     * 顶部栏根视图
     */
    public View getTopBarView() {
        return topBarView;
    }

    /**
     * 设置标题
     */
    public void initTopBarTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * 设置左侧按钮
     *
     * @param text     按钮文字，为空时保留布局中的默认文字（返回）
     * @param visible  是否显示
     * @param listener 点击事件，回调中的 View 即该按钮（id 为 btnTopLeft）
     */
    public void setLeftButton(String text, boolean visible, View.OnClickListener listener) {
        if (leftButton == null) {
            return;
        }
        // New text is applied only when it is non-empty and the button is a TextView. Otherwise
        // the text from the layout stays.
        if (!TextUtils.isEmpty(text) && leftButton instanceof TextView) {
            ((TextView) leftButton).setText(text);
        }
        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The listener is replaced on every call; passing null removes the previous one.
        leftButton.setOnClickListener(listener);
    }
}
