/*
 * Contract for a keyboard head: one method that returns the view to display.
 */
package com.brinevik.android.widget.keyboard.head;

import android.view.View;

/**
 * 键盘头部视图，由 YTSafeKeyboard.addHeadView 放入标题区
 */
public interface IKeyboardHeadView {
    View getView();
}
