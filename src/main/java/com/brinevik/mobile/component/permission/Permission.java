/*
 * Turns permission names into text a user can read, using labels read through the context's
 * PackageManager. The returned list keeps the order in which each text first appears.
 */
package com.brinevik.mobile.component.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限名称转为用户可读的文字
 */
public class Permission {

    /**
     * 按权限组（没有组时按权限本身）取系统的说明文字，去重后返回
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> textList = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String permission : permissions) {
            // Fallback text is the part after the last dot, so android.permission.CAMERA gives
            // CAMERA; a name with no dot is kept whole because lastIndexOf returns -1.
            String text = permission.substring(permission.lastIndexOf('.') + 1);
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                CharSequence label = null;
                if (info.group != null) {
                    PermissionGroupInfo group = pm.getPermissionGroupInfo(info.group, 0);
                    label = group.loadLabel(pm);
                }
                // A group label that is null or empty also falls back to the permission's own
                // label.
                if (label == null || label.length() == 0) {
                    label = info.loadLabel(pm);
                }
                if (label != null && label.length() > 0) {
                    text = label.toString();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // unknown permission: its short name is shown
            }
            // Several permissions of one group share one label, so they add a single entry.
            if (!textList.contains(text)) {
                textList.add(text);
            }
        }
        return textList;
    }
}
