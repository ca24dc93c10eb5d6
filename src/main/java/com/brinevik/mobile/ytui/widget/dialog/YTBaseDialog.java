/*
 * Dialog built from a layout whose confirm and cancel views, when present, dismiss it and then
 * report to a DialogClickListener. show() and dismiss() are reference-counted: only the first
 * show() opens the window, and only the dismiss() that brings the count back to zero closes it.
 * For example, show, show, dismiss leaves it open with count 1; one more dismiss closes it.
 */
package com.brinevik.mobile.ytui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.ytui.widget.dialog.listener.DialogClickListener;

public class YTBaseDialog extends Dialog {
    protected View confirmView, cancelView;

    /**
     * Number of show() calls not yet matched by dismiss(); kept at zero or above.
     */
    private int showCount = 0;//计数器，记录未关闭的show调用次数

    private long contentLayout = R.layout.default_dialog;

    protected DialogClickListener clickListener;

    public YTBaseDialog(android.content.Context context) {
        this(context, R.style.YTBaseDialogStyle);
    }

    private YTBaseDialog(Context context, int theme) {
        super(context, theme);
        setContentView(getContentLayout());
        bindViews();
        setupExtras();
        bindListeners();
    }

    public YTBaseDialog(android.content.Context context, long layoutId) {
        super(context, R.style.YTBaseDialogStyle);
        this.contentLayout = layoutId;
        setContentView(getContentLayout());
        bindViews();
        setupExtras();
        bindListeners();
    }

    private void bindViews() {
        confirmView = findViewById(R.id.dialog_btn_confirm);
        cancelView = findViewById(R.id.dialog_btn_cancel);
    }

    private void setupExtras() {

    }

    /**
     * A click goes through the counted dismiss(), so while extra show() calls are outstanding the
     * dialog stays up, yet the listener still fires.
     */
    private void bindListeners() {
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onConfirmClick();
                    }
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (clickListener != null) {
                        clickListener.onCancelClick();
                    }
                }
            });
        }
    }

    /**
     * Extra calls clamp at zero and call super.dismiss() again rather than going negative, so a
     * later show() opens the window once more.
     */
    @Override
    public void dismiss() {
        //使用计数器进行判断，计数归零时才真正关闭
        showCount--;
        if (showCount < 0) {
            showCount = 0;
        }
        if (showCount == 0) {
            super.dismiss();
        }
    }

    protected int getContentLayout() {
        return (int)contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Display dis = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = dis.getWidth();
        getWindow().setAttributes(params);
    }
    /**
     * Read at click time, so it can be set or replaced after construction.
     */
    public void setDialogClickListener(DialogClickListener listener){
        this.clickListener = listener;
    }

    @Override
    public void show() {
        if(showCount == 0){
            super.show();
        }
        showCount++;
    }
}
