/*
 * Decides whether the foreground app is this app's own package or one listed in safePackages.
 * Below API 21 it reads the top activity of the most recent running task. From API 21 on it scans
 * running processes and picks the first foreground one whose processState field, looked up by
 * reflection, holds the value the code tests for. The name found is compared with the context's
 * package name and then with each list entry.
 */
package com.brinevik.mobile.framework.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.brinevik.mobile.component.logging.Logs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 防劫持
 * <br/>提供防劫持相关操作
 *
 */
public class AntiHijackingUtil {

    public static final String TAG = "AntiHijackingUtil";

    private static List<String> safePackages = new ArrayList<>();

    public static void configSafePackages(List<String> safePackages) {
    }

    /**
     * Returns the processName of the first running process that is foreground, has reason code
     * REASON_UNKNOWN and has a processState of 2. It returns an empty string when the field is
     * missing, the process list is null or no process matches.
     */
    private static String getForegroundProcessName(Context context) {
        String foregroundPackageName = "";
        Field field = null;
        ActivityManager.RunningAppProcessInfo currentInfo = null;
        try {
            // If the lookup fails, field stays null and no processes are queried.
            field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        } catch (Exception e) {
        }

        if (field != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            if (appList != null) {
                for (ActivityManager.RunningAppProcessInfo app : appList) {
                    if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && app.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN) {
                        Integer state = null;
                        try {
                            // A failed read leaves state null, so that process is skipped instead
                            // of matched.
                            state = field.getInt(app);
                        } catch (Exception e) {
                        }
                        // 2: 进程状态为栈顶(PROCESS_STATE_TOP)
                        if (state != null && state == 2) {
                            currentInfo = app;
                            break;
                        }
                    }
                }
            }

            if (currentInfo != null) {
                // checkActivity compares this process name with package names, so a process named
                // differently from its package does not match the context's package name.
                foregroundPackageName = currentInfo.processName;
            }
        }
        return foregroundPackageName;
    }

    public static boolean checkActivity(Context context) {
        boolean isIn = false;
        String packageName = "";
        // Below API 21 the task list is used; at 21 and above the process scan is used instead.
        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // 获得最近运行的task,若在Manifest中申明了 android.permission.GET_TASKS 权限就能拿到
            List<ActivityManager.RunningTaskInfo> recentTasks = null;
            try {
                // Only the most recent task is requested; without the permission, the
                // SecurityException leaves recentTasks null and packageName unchanged.
                recentTasks = am.getRunningTasks(1);
            } catch (SecurityException e) {
                Logs.e(TAG, "缺少<android.permission.GET_TASKS>权限");
            }
            if (recentTasks != null) {
                ActivityManager.RunningTaskInfo recentTask = recentTasks.get(0);
                if (recentTask != null) {
                    ComponentName topActivity = recentTask.topActivity;
                    packageName = topActivity.getPackageName();
                }
            }
        } else {
            packageName = getForegroundProcessName(context);
        }

        Logs.d(TAG, "[runningActivityPackageName]" + packageName);
        Logs.d(TAG, "[contextPackageName]" + context.getPackageName());

        // Both this check and the list check only ever set isIn to true, so a match in either one
        // is enough.
        if (context.getPackageName().equals(packageName)) {
            isIn = true;
        }

        // The loop does not stop at a match, but later entries cannot undo it because they never
        // set false.
        for (String name : safePackages) {
            if (name.equals(packageName)) {
                isIn = true;
            }
        }

        return isIn;
    }

}
