/*
 * Turns a Dialog into a bottom-anchored picker panel. The constructor inflates a title bar with
 * cancel and OK buttons, places the subclass's createPickerView in the content area, then runs
 * initData and initAction. Showing goes through showPicker, which notifies the state listener, and
 * both buttons route to hidePicker(state), which each subclass implements to dismiss and report
 * the result. setModalMode switches between closing on outside touch through the Dialog itself and
 * a non-modal mode where onTouchEvent decides.
 */
package com.brinevik.mobile.ytui.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.brinevik.mobile.annotation.KeepNotProguard;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

public abstract class YTBasePicker extends Dialog {
    private static final String TAG = "YTBasePicker";
    public interface PickerSelectedListener {
        void selected(YTBasePicker picker, String date);
    }

    public interface PickerStateListener {
        void onShowPicker(YTBasePicker picker);

        void onHidePicker(YTBasePicker picker, PickerHideState state);
    }

    private View panelView;
    @KeepNotProguard
    protected Context mContext;

    private FrameLayout titleLayout, contentLayout;
    private Button cancelButton, okButton;

    protected PickerSelectedListener selectedListener;

    protected PickerStateListener stateListener;

    /**
     * When set, non-modal outside touches landing inside this field's on-screen bounds keep the
     * picker open, so tapping the field again does not close it.
     */
    protected EditText anchorView;

    protected boolean modal = true;



    public YTBasePicker(@NonNull Context context) {
        this(context, R.style.TranslucentNoFrameDialogStyle);
    }

    /**
     * The order matters: initView calls createPickerView, so subclass views exist before initData
     * and initAction run. A subclass's own constructor body has not run yet, though, so
     * createPickerView cannot rely on fields set there.
     */
    public YTBasePicker(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        mContext = context;
        initView();
        initData();
        initAction();
    }

    protected abstract View createPickerView();

    protected abstract String getSelectedDate();

    public void hidePicker() {
        Logs.d(TAG, "hideKeyboard");
        hidePicker(PickerHideState.CANCEL);
    }

    protected abstract void hidePicker(PickerHideState state);

    /**
     * 初始化点击事件
     */
    protected void initAction() {
        // Cancel goes through hidePicker(), which reports CANCEL, while OK reports OK so
        // subclasses deliver the selection only then.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePicker();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePicker(PickerHideState.OK);
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData() {

    }

    protected void initView() {
        panelView = LayoutInflater.from(mContext).inflate(R.layout.datepicker_panel, null);
        titleLayout = (FrameLayout) panelView.findViewById(R.id.flayout_datepicker_title);
        contentLayout = (FrameLayout) panelView.findViewById(R.id.flayout_datepicker_content);
        cancelButton = (Button) titleLayout.findViewById(R.id.btnPickerCancel);
        okButton = (Button) titleLayout.findViewById(R.id.btnPickerOK);

        setContentView(panelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.addView(createPickerView());
        getWindow().setWindowAnimations(R.style.bottom_show_dialog_anim_style);
        updateWindowLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The window only receives ACTION_OUTSIDE when FLAG_WATCH_OUTSIDE_TOUCH is set, as in
        // non-modal mode. With the anchor at screen (100, 200) sized 300 by 50, a touch at raw
        // (250, 220) is inside and keeps the picker open, while (50, 220) cancels it.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            if (anchorView != null) {
                int[] viewScreenLocation = new int[2];
                anchorView.getLocationOnScreen(viewScreenLocation);
                if (event.getRawX() < viewScreenLocation[0] || event.getRawX() > viewScreenLocation[0] + anchorView.getWidth() ||
                        event.getRawY() < viewScreenLocation[1] || event.getRawY() > viewScreenLocation[1] + anchorView.getHeight()) {
                    hidePicker();
                }
            } else {
                hidePicker();
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 是否屏幕半透明模式
     * 半透可触摸外部退出
     * 透明不可触摸外部退出
     *
     * @param modal
     */
    public void setModalMode(boolean modal) {
        this.modal = modal;
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (!modal) {
            // The flags are assigned, not combined, so earlier window flags are replaced.
            // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it.
            wl.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            setCanceledOnTouchOutside(false);
        } else {
            // Without FLAG_WATCH_OUTSIDE_TOUCH no ACTION_OUTSIDE reaches onTouchEvent, so in modal
            // mode an outside touch is handled by the Dialog's cancel-on-touch-outside rather than
            // by hidePicker.
            wl.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            setCanceledOnTouchOutside(true);
        }
        getWindow().setAttributes(wl);
    }

    public void setPickerSelectedListener(PickerSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public void setPickerStateListener(PickerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void show() {
        // Routing show() through showPicker means callers using the plain Dialog API still trigger
        // onShowPicker.
        showPicker();
    }

    /**
     * 显示选择器对话框
     */
    public void showPicker() {
        Logs.d(TAG, "showKeyboard");
        super.show();
        if (stateListener != null) {
            stateListener.onShowPicker(this);
        }
    }

    /**
     * 选择器关闭状态
     */
    enum PickerHideState {
        /**
         * 确认
         */
        OK,
        /**
         * 取消
         */
        CANCEL
    }


}
