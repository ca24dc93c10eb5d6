/*
 * Keeps a list of live activities in creation order by registering for the application's lifecycle
 * callbacks in the constructor. Creation appends an activity, destruction removes it, and clear
 * finishes the activities newest first. Every access to the list is synchronized on the list
 * itself. If the constructor gets null, nothing is registered and the list stays empty unless the
 * callbacks are invoked directly.
 */
package com.brinevik.mobile.framework.app.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Activity 栈管理：注册生命周期回调，按创建顺序记录存活的 Activity。
 */
public class YTActivityStackMgr implements Application.ActivityLifecycleCallbacks {

    private final LinkedList<Activity> activityStack = new LinkedList<>();

    public YTActivityStackMgr(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 结束栈中全部 Activity（自栈顶向下）并清空栈
     */
    public void clear() {
        List<Activity> activities;
        synchronized (activityStack) {
            // The list is copied and cleared under the lock and then finished outside it, so later
            // onActivityDestroyed removals never touch the list being iterated.
            activities = new ArrayList<>(activityStack);
            activityStack.clear();
        }
        // Walking backwards finishes the most recently created activity first; activities that are
        // already finishing are skipped.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activityStack) {
            // Removing before addLast keeps one entry per instance, even if creation is reported
            // twice, and moves that entry to the top.
            activityStack.remove(activity);
            activityStack.addLast(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activityStack) {
            activityStack.remove(activity);
        }
    }
}
