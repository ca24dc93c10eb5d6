/*
 * Callback that is told the int id of the newly selected tab.
 */
package com.brinevik.mobile.biz.launcher.listener;

public interface TabChangeListener {
    void onTabChanged(int id);
}
