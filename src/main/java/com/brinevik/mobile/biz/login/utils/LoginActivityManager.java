/*
 * Keeps a process-wide list of activities so a whole flow can be closed at once. finishAll ends
 * every tracked activity, while finishLoginActivities ends only BaseLoginActivity instances and
 * keeps the rest.
 */
package com.brinevik.mobile.biz.login.utils;

import android.app.Activity;

import com.brinevik.mobile.biz.login.app.BaseLoginActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 需要登录的Activity管理类
 */
public class LoginActivityManager {

    /**
     * Created on the first add; holds strong references until one of the finish methods removes
     * them.
     */
    private List<Activity> activities;

    private static LoginActivityManager instance;

    public static synchronized LoginActivityManager getInstance() {
        if (instance == null) {
            instance = new LoginActivityManager();
        }
        return instance;
    }

    /**
     * 添加Activity到容器中
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new LinkedList<Activity>();
        }
        activities.add(activity);
    }

    /**
     * Each tracked activity gets RESULT_OK before it finishes.
     */
    public void finishAll() {
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
            activities.clear();
        }
    }

    /**
     * continue skips the remove, so non-login activities stay tracked, while finished login
     * activities and null entries are removed. Example: [login A, B, null] becomes [B], and only A
     * is finished.
     */
    public void finishLoginActivities() {
        if (activities != null) {
            Iterator<Activity> iterator = activities.iterator();
            while (iterator.hasNext()) {
                Activity activity = iterator.next();
                if (activity != null) {
                    if (activity instanceof BaseLoginActivity) {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    } else {
                        continue;
                    }
                }
                iterator.remove();
            }
        }
    }

}
