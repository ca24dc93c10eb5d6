/*
 * Hosts fragments in one container view and switches them in two ways: showFragment hides the
 * visible siblings and shows or adds a tagged instance, so earlier fragments stay alive, while
 * changeFragment replaces the container's content. initGui makes sure the container exists before
 * the subclass's initView runs, so later transactions have a target. Each switch, and each pop
 * that has an entry to remove, then calls onFragmentChange, and onKeyDown offers keys to the
 * newest visible YTBaseFragment before the default handling.
 */
package com.brinevik.mobile.framework.app.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.framework.app.fragment.YTBaseFragment;

import java.util.List;

/**
 * 承载 Fragment 的 Activity 基类。
 * <br/>
 * Fragment 放在 id 为 {@code R.id.yt_fragment_container} 的容器中：子类布局可 include
 * {@code R.layout.yt_fragment_container}；布局中没有该容器时，initGui 会把它铺在内容之上。
 * <br/>
 * 初始化顺序：initView() → initData()；按键先交给当前显示的 {@link YTBaseFragment}。
 */
public abstract class YTFragmentActivity extends YTBaseActivity {

    /**
     * Fragment 容器 id
     */
    private static final int CONTAINER_ID = R.id.yt_fragment_container;

    @Override
    protected void initGui() {
        // A layout that already includes the container is left alone. Otherwise the container
        // layout is inflated and added over the existing content, filling the window, so
        // CONTAINER_ID resolves before initView and before any fragment transaction.
        if (findViewById(CONTAINER_ID) == null) {
            View container = getLayoutInflater().inflate(R.layout.yt_fragment_container, null);
            addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // initView runs only after the container exists, so a subclass may show its first fragment
        // from here.
        initView();
    }

    @Override
    protected void initAction() {
    }

    /**
     * 初始化界面控件
     */
    protected abstract void initView();

    /**
     * 显示指定 tag 的 Fragment：隐藏容器中其他 Fragment，已存在则显示，否则由 clazz 创建并加入
     *
     * @param tag            Fragment 标签
     * @param clazz          Fragment 类（须有无参构造）
     * @param addToBackStack 是否加入回退栈
     */
    public void showFragment(String tag, Class<?> clazz, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        // The target is looked up before the hide loop so the loop can skip it; an already visible
        // target is then not hidden and re-shown in the same transaction.
        Fragment target = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                // Only shown fragments placed in this container are hidden, and fragments in other
                // containers keep their state. Example: with A visible and B hidden, showFragment
                // for B hides A and shows B; both stay added, so their views and state survive.
                if (fragment != null && fragment != target && fragment.getId() == CONTAINER_ID
                        && !fragment.isHidden()) {
                    transaction.hide(fragment);
                }
            }
        }
        if (target == null) {
            // instantiate builds the class through its no-argument constructor; the tag is what
            // later calls use to find this instance again.
            target = Fragment.instantiate(this, clazz.getName());
            transaction.add(CONTAINER_ID, target, tag);
        } else {
            transaction.show(target);
        }
        if (addToBackStack) {
            // The back stack entry is named by the tag, and popping it reverses this transaction's
            // hide, show and add steps.
            transaction.addToBackStack(tag);
        }
        // commitAllowingStateLoss lets the switch go through even after onSaveInstanceState, at
        // the cost that the switch may be lost on state restore. The commit only schedules the
        // transaction, so onFragmentChange runs before the new fragment is actually shown.
        transaction.commitAllowingStateLoss();
        onFragmentChange();
    }

    /**
     * 以 fragment 替换容器中的内容（带切换动画）
     *
     * @param addToBackStack 是否加入回退栈
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack) {
        changeFragment(fragment, addToBackStack, true);
    }

    /**
     * 以 fragment 替换容器中的内容
     *
     * @param addToBackStack 是否加入回退栈
     * @param withAnimation  是否使用淡入淡出动画
     */
    public void changeFragment(Fragment fragment, boolean addToBackStack, boolean withAnimation) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (withAnimation) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // The class name serves as both the tag and the back stack name, so showFragment called
        // with that name can find this fragment later.
        String tag = fragment.getClass().getName();
        // replace removes every fragment currently in the container, including ones that
        // showFragment had only hidden.
        transaction.replace(CONTAINER_ID, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
        onFragmentChange();
    }

    /**
     * 回退栈中的 Fragment 数量
     */
    public int fragmentCount() {
        // This counts back stack entries, not fragments: a showFragment call without
        // addToBackStack adds a fragment but no entry.
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * 弹出回退栈顶的 Fragment
     */
    public void popBack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // popBackStack is asynchronous, so the callback again fires before the popped state is
            // visible. The count guard means the callback fires only when there is something to
            // pop.
            manager.popBackStack();
            onFragmentChange();
        }
    }

    /**
     * 清空回退栈，回到最初的 Fragment
     */
    public void clearPopBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            // A null name with the inclusive flag pops every entry, undoing all recorded
            // transactions back to the state before the first one added to the back stack.
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            onFragmentChange();
        }
    }

    /**
     * Fragment 切换后的回调
     */
    protected void onFragmentChange() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            // The most recently added visible fragment gets the key first.
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                // Fragments that are not YTBaseFragment, and hidden ones, are passed over.
                if (fragment instanceof YTBaseFragment && fragment.isVisible()) {
                    if (((YTBaseFragment) fragment).onKeyDown(keyCode, event)) {
                        return true;
                    }
                    // Only the first matching fragment is asked. If it declines, the break skips
                    // older visible fragments and the activity's default key handling runs.
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
