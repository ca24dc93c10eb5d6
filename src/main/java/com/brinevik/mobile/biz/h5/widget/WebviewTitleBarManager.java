/*
 * Drives an H5 page's title bar through views looked up once from the parent view in the
 * constructor: title text and color, a gradient or white background, and left and right buttons.
 * Each button setter goes through an update method with a fixed precedence: a false visible flag
 * hides it, otherwise a background drawable wins over title text, and an empty title with no
 * drawable hides it. Click listeners go on the surrounding layout, not on the button. The left and
 * right title strings and the bridge response callback are only stored for callers to read back.
 */
package com.brinevik.mobile.biz.h5.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;

/**
 * H5标题栏管理器
 */
public class WebviewTitleBarManager {
    private String leftTitle = "";
    private String rightTitle = "";
    private TextView titleTextView;
    private Button leftButton;
    private Button rightButton;
    private TextView rightTextView;
    private LinearLayout rightLayout,leftLayout,customerServiceLayout;
    private RelativeLayout titleBarBackground;
    private Context context;

    /**
     * Held only for callers to fetch through getResponseCallback; nothing in this class invokes
     * it.
     */
    private WVJBResponseCallback responseCallback;
    private String homeAction="gotoHomePage()";

    public WebviewTitleBarManager(Context context, View parentView) {
        this.context = context;
        initViews(parentView);
    }

    /**
     * Every id must exist in parentView's layout; a missing one leaves its field null, and a later
     * setter that uses it throws a NullPointerException.
     */
    private void initViews(View parentView) {
        titleTextView = (TextView) parentView.findViewById(R.id.tv_webview_title_bar_title_content);
        leftButton = (Button) parentView.findViewById(R.id.btn_webview_title_bar_left);
        rightButton = (Button) parentView.findViewById(R.id.btn_webview_title_bar_right);
        rightTextView = (TextView) parentView.findViewById(R.id.webview_titlebar_right_text);
        rightLayout = (LinearLayout) parentView.findViewById(R.id.ll_webview_title_bar_right);
        leftLayout = (LinearLayout) parentView.findViewById(R.id.ll_webview_title_bar_left);
        customerServiceLayout = (LinearLayout) parentView.findViewById(R.id.ll_customer_service);
        titleBarBackground = (RelativeLayout) parentView.findViewById(R.id.rl_title_bg);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * 设置标题颜色
     */
    public void setTitleTextColor(int textColor) {
        titleTextView.setTextColor(textColor);
    }

    /**
     * 设置渐变色背景
     */
    public void setTitleBarGradient(int gradientBegin, int gradientEnd) {
        // LEFT_RIGHT puts gradientBegin at the left edge and gradientEnd at the right, replacing
        // any earlier background.
        int[] colors = {gradientBegin, gradientEnd};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        titleBarBackground.setBackground(gradientDrawable);
    }

    public void resetTitleBarBackground() {
        // Undoes setTitleBarGradient by putting a plain white drawable back.
        titleBarBackground.setBackground(context.getResources().getDrawable(R.color.white));
    }

    public void resetTitleColor() {
        titleTextView.setTextColor(context.getResources().getColor(R.color.font_color));
    }

    public void setResponseCallback(WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public String getLeftTitle() {
        return leftTitle;
    }

    public void setLeftTitle(String leftTitle) {
        // Only stored for getLeftTitle; the text shown on the left comes from setLeftButton's
        // title argument.
        this.leftTitle = leftTitle;
    }

    public void setLeftButton(String title, Drawable background, boolean visible, View.OnClickListener listenr) {
        updateLeftButton(leftButton, background, title, visible, listenr);
    }

    public String getRightTitle() {
        return rightTitle;
    }

    public void setRightTitle(String rightTitle) {
        this.rightTitle = rightTitle;
    }

    public void setRightButton(String title, Drawable background, boolean visible, View.OnClickListener listenr) {
        updateRightButton(rightButton, background, title, visible, listenr);
    }

    public WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }



    private void updateLeftButton(Button btn, Drawable background, String title, boolean visible, final View.OnClickListener listenr) {
        // INVISIBLE rather than GONE keeps the left area's space in the bar; any listener set
        // earlier stays on the layout, but an invisible view gets no clicks.
        if (visible == false) {
            btn.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.INVISIBLE);
            return;
        }

        // A drawable takes precedence: the text is cleared even if a title was passed, so the
        // button shows an icon only.
        if (background != null) {
            btn.setBackground(background);
            btn.setText(null);
            btn.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftLayout.setOnClickListener(listenr);
        } else {
            btn.setBackground(null);
            if (!StringUtil.isEmpty(title)) {
                btn.setText(title);
                btn.setVisibility(View.VISIBLE);
                leftLayout.setVisibility(View.VISIBLE);
                leftLayout.setOnClickListener(listenr);
            } else {
                btn.setVisibility(View.INVISIBLE);
                leftLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateRightButton(Button btn, Drawable background, String title, boolean visible, final View.OnClickListener listenr) {
        if (visible == false) {
            // Unlike the left side, the button itself becomes GONE while the layout stays
            // INVISIBLE and keeps its space.
            btn.setVisibility(View.GONE);
            rightLayout.setVisibility(View.INVISIBLE);
            return;
        }

        if (background != null) {
            btn.setBackground(background);
            btn.setText(null);
            btn.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightLayout.setOnClickListener(listenr);
            // With an icon, the title goes into the separate text view beside it; for example
            // setRightButton("Share", icon, true, l) shows the icon and "Share" together.
            if (!StringUtil.isEmpty(title)) {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(title);
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        } else {
            // Without a drawable the extra text view is hidden and the title is drawn on the
            // button itself; an empty title hides both.
            rightTextView.setVisibility(View.GONE);
            btn.setBackground(null);
            if (!StringUtil.isEmpty(title)) {
                btn.setText(title);
                btn.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                rightLayout.setOnClickListener(listenr);
            } else {
                btn.setVisibility(View.GONE);
                rightLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
