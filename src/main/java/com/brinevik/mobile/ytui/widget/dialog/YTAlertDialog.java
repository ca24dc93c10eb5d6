/*
 * Alert dialog with an optional title, a message and up to two buttons, built from a layout whose
 * views are looked up by id once at construction. The button setters only record text, a listener
 * and a has-flag. configureButtons() turns those into visibility, click handlers and backgrounds,
 * and show() calls it every time, so buttons must be set before show(). Title and message setters
 * write straight into their views and do nothing when the layout lacks them.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.R;

public class YTAlertDialog extends Dialog {
    /**
     * Looked up by id in initView(); null when the layout has no such view, and then that button
     * is skipped entirely.
     */
    protected Button confirmButton;
    protected Button cancelButton;
    private TextView messageView;
    private TextView titleView;
    private CharSequence title;
    private CharSequence positiveText;
    private CharSequence negativeText;
    /**
     * True once a setter got non-null text or a listener; configureButtons() reads both flags
     * together to pick the visible buttons.
     */
    boolean hasPositive = false;
    boolean hasNegative = false;

    /**
     * Layout resource id held as a long and narrowed to int by getContentLayout(); this
     * initializer has already run when either constructor body calls setContentView.
     */
    private long contentLayout = R.layout.yt_custom_alert_dialog;

    android.content.DialogInterface.OnClickListener negativeListener, positiveListener;

    public YTAlertDialog(android.content.Context context) {
        this(context, R.style.YTBaseDialogStyle);
    }

    /**
     * setContentView, initView and initData run inside the constructor, so subclass overrides of
     * these hooks run before the subclass's own field initializers.
     */
    private YTAlertDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getContentLayout());
        initView();
        initData();
    }

    public YTAlertDialog(android.content.Context context, long layoutId) {
        super(context, R.style.YTBaseDialogStyle);
        this.contentLayout = layoutId;
        setContentView(getContentLayout());
        initView();
        initData();
    }

    /**
     * Returns null instead of throwing when the id is not a string resource, so callers can fall
     * back or treat the button as unset.
     */
    private CharSequence loadString(int resId) {
        try {
            return getContext().getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Confirm shows only when hasPositive; cancel shows unless a positive button exists without a
     * negative one. Traced: nothing set gives cancel alone (count 1); positive only gives confirm
     * alone; both set gives count 2.
     */
    private void configureButtons() {
        int buttonCount = 0;
        View showButton = null;

        if (confirmButton != null) {
            if (hasPositive) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (positiveListener != null) {
                            // The dialog is dismissed before the listener runs; listeners get
                            // which = 1 here and 0 for cancel, values distinct from the
                            // DialogInterface.BUTTON_* constants.
                            positiveListener.onClick(YTAlertDialog.this, 1);
                        }
                    }
                });
                if (this.positiveText != null) {
                    confirmButton.setText(positiveText);
                }
                buttonCount++;
                showButton = confirmButton;
            } else {
                confirmButton.setVisibility(View.GONE);
                showButton = null;
            }
        }
        if (cancelButton != null) {
            if (hasPositive && !hasNegative) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick(YTAlertDialog.this, 0);
                        }
                    }
                });
                if (negativeText != null) {
                    cancelButton.setText(negativeText);
                }
                buttonCount++;
                showButton = cancelButton;
            }
        }

        // Count 2 is reached only when both buttons are non-null and visible, so case 2 can use
        // both fields; with count 1, showButton is the single visible one.
        switch (buttonCount) {
            case 1: {
                if (showButton != null) {
                    showButton.setBackgroundResource(R.drawable.yt_alertdialog_one_btn_bg_shap);
                }
            }
            break;
            case 2: {
                //两个button都显示时的background
                cancelButton.setBackgroundResource(R.drawable.yt_alertdialog_cancel_bg_shap);
                confirmButton.setBackgroundResource(R.drawable.yt_alertdialog_positive_bg_shap);
            }
            break;
            default:
                break;
        }
    }

    protected int getContentLayout() {
        return (int) contentLayout;
    }

    protected void initData() {

    }

    protected void initView() {

        confirmButton = (Button) findViewById(R.id.dialog_btn_confirm);
        cancelButton = (Button) findViewById(R.id.dialog_btn_cancel);
        messageView = (TextView) findViewById(R.id.tv_yt_alert_msg);
        titleView = (TextView) findViewById(R.id.tv_yt_alert_title);
    }

    /**
     * Runs on the first show(); stretches the window to the full default display width, whatever
     * width the theme gives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display dis = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dis.getWidth();
        getWindow().setAttributes(params);
    }

    public YTAlertDialog setMessage(int resId) {
        if (messageView != null) {
            CharSequence text = loadString(resId);
            // A missing resource yields an empty message rather than null text.
            messageView.setText(text == null ? "" : text);
        }
        return this;
    }

    public YTAlertDialog setMessage(String str) {
        if (messageView != null) {
            messageView.setText(str == null ? "" : str);
        }
        return this;
    }

    public YTAlertDialog setMessageGravity(int gravity) {
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        return this;
    }


    /**
     * An unknown resource id with a null listener leaves hasNegative false, so cancel then hides
     * only if a positive button is set.
     */
    public YTAlertDialog setNegativeButton(int negativeButtonText, final android.content.DialogInterface.OnClickListener listener) {
        this.negativeText = loadString(negativeButtonText);
        this.hasNegative = negativeText != null || listener != null;
        negativeListener = listener;
        return this;
    }

    public YTAlertDialog setNegativeButton(CharSequence negativeStr, final android.content.DialogInterface.OnClickListener listener) {
        hasNegative = negativeStr != null || listener != null;
        this.negativeText = negativeStr;
        negativeListener = listener;
        return this;
    }


    public YTAlertDialog setPositiveButton(int positiveButtonText, final android.content.DialogInterface.OnClickListener listener) {
        this.positiveText = loadString(positiveButtonText);
        this.hasPositive = positiveText != null || listener != null;
        positiveListener = listener;
        return this;
    }

    public YTAlertDialog setPositiveButton(CharSequence positiveStr, final android.content.DialogInterface.OnClickListener listener) {
        hasPositive = positiveStr != null || listener != null;
        this.positiveText = positiveStr;
        positiveListener = listener;
        return this;
    }

    /**
     * Picked over setTitle(CharSequence) for String arguments; null is ignored, keeping the
     * current text, and the title field is left unchanged.
     */
    public YTAlertDialog setTitle(String titStr) {
        if (titStr != null && titleView != null) {
            titleView.setText(titStr);
        }

        return this;
    }

    /**
     * Falls back to the default title string when the id does not resolve.
     */
    @Override
    public void setTitle(int titleId) {
        if (titleView != null) {
            title = loadString(titleId);
            titleView.setText(title == null ? loadString(R.string.yt_alert_defalut_title) : title);
        }
    }


    /**
     * Shows the default title for null; when the layout has no title view nothing happens, not
     * even storing the text.
     */
    @Override
    public void setTitle(CharSequence titleStr) {
        if (titleView != null) {
            this.title = titleStr;
            titleView.setText(title == null ? loadString(R.string.yt_alert_defalut_title) : title);
        }
    }

    /**
     * An exception from showing is logged and not rethrown, so the caller cannot tell that the
     * dialog failed to appear.
     */
    @Override
    public void show() {
        configureButtons();
        try {
            super.show();
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }
}
