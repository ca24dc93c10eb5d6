/*
 * Base fragment that inflates its layout, runs the initView, initAction and initData hooks once
 * the view exists, and stays registered with the default EventBus from onCreate until onDestroy.
 * The host reference is set only when the fragment is attached to a YTFragmentActivity. finish
 * either pops the top back stack entry or removes this fragment directly. onKeyDown is the hook
 * the host activity asks first for key events.
 */
package com.brinevik.mobile.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用框架 Fragment 基类，宿主须为 {@link YTFragmentActivity}。
 * <br/>
 * onCreateView 按 {@link #getContentLayout()} 创建 {@link #rootView}；视图创建后依次调用
 * {@link #initView()}、{@link #initAction()}、{@link #initData()}。
 * <br/>
 * 创建时注册到 EventBus、销毁时注销，子类重写 {@link #onEvent(Object)} 接收事件。
 */
public abstract class YTBaseFragment extends Fragment {

    /**
     * 宿主 Activity
     */
    protected YTFragmentActivity activity;

    /**
     * 根视图
     */
    protected View rootView;

    /**
     * 上次有效点击的时间
     */
    private long lastClickTime;

    @Override
    public void onAttach(Context context) {
        // A host of any other type leaves activity null instead of failing a cast, so subclasses
        // that use it depend on a YTFragmentActivity host.
        if (context instanceof YTFragmentActivity) {
            activity = (YTFragmentActivity) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids EventBus's error on a second registration. Because
        // registration is tied to onCreate and onDestroy, it lasts across view recreation.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getContentLayout();
        // A layout id of 0 gives no view, and with a null view the framework skips onViewCreated,
        // so the init hooks do not run.
        rootView = layoutId != 0 ? inflater.inflate(layoutId, container, false) : null;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run on each view creation, for example again when a replaced fragment returns
        // from the back stack, so they must tolerate being called more than once.
        initView();
        initAction();
        initData();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 界面布局资源 id
     */
    protected abstract int getContentLayout();

    /**
     * 初始化界面控件
     */
    protected void initView() {
    }

    /**
     * 初始化控件事件
     */
    protected void initAction() {
    }

    /**
     * 初始化数据
     */
    protected void initData() {
    }

    /**
     * 在根视图中查找控件
     */
    public View findViewById(int id) {
        // Lookups made before onCreateView, or when there is no layout, return null instead of
        // throwing.
        return rootView == null ? null : rootView.findViewById(id);
    }

    /**
     * 关闭本 Fragment：在回退栈中时弹出，否则直接移除
     */
    public void finish() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // When any entry exists, the top entry is popped, whichever fragment it belongs to; when
        // there is none, this fragment is removed in a new transaction.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /**
     * 是否为快速重复点击：距上次有效点击不足 1 秒时返回 true
     */
    public boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        long span = now - lastClickTime;
        // A click within 1000 ms of the last accepted one returns true without moving the
        // timestamp. Example: clicks at 0, 500 and 1200 ms; the click at 500 is rejected and the
        // one at 1200 is accepted, since 1200 − 0 ≥ 1000. Because lastClickTime starts at 0, the
        // first click is accepted.
        if (span > 0 && span < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /**
     * 按键事件，由宿主 {@link YTFragmentActivity#onKeyDown(int, KeyEvent)} 转交
     *
     * @return true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Declining by default lets the host activity fall back to its own handling.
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
