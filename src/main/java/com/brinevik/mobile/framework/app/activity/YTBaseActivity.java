package com.brinevik.mobile.framework.app.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用框架 Activity 基类。
 * <br/>
 * onCreate 中依次：设置 {@link #activity}，按 {@link #getContentLayout()} 设置界面（为 0 时不设置），
 * 然后调用 {@link #initGui()}、{@link #initAction()}、{@link #initData()}。
 * <br/>
 * 创建时注册到 EventBus、销毁时注销，子类可直接声明 {@code @Subscribe} 方法，
 * 或重写 {@link #onEvent(Object)} 接收全部事件。
 */
public abstract class YTBaseActivity extends FragmentActivity {

    /**
     * 当前 Activity
     */
    public Activity activity;

    /**
     * 上次有效点击的时间
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (isInitImmersionBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content is drawn under a translucent status bar; pages that return true pad their
            // own title by the status bar height.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int layoutId = getContentLayout();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        initGui();
        initAction();
        initData();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 界面布局资源 id，返回 0 表示不设置布局
     */
    protected abstract int getContentLayout();

    /**
     * 初始化界面控件
     */
    protected abstract void initGui();

    /**
     * 初始化控件事件
     */
    protected abstract void initAction();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 是否使用沉浸式状态栏（状态栏透明，内容延伸到状态栏下）
     */
    public boolean isInitImmersionBar() {
        return false;
    }

    /**
     * 是否为快速重复点击：距上次有效点击不足 1 秒时返回 true
     */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long span = now - lastClickTime;
        if (span > 0 && span < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * EventBus 事件回调（主线程），接收所有发布的事件；子类重写以处理关心的事件
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
    }
}
