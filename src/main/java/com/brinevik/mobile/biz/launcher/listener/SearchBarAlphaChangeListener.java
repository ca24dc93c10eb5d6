/*
 * Callback that receives a new alpha value for the search bar as an int.
 */
package com.brinevik.mobile.biz.launcher.listener;

public interface SearchBarAlphaChangeListener {
    void onAlphaChanged(int alpha);
}
