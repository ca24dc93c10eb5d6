/*
 * Maps a KeyboardViewType to a new panel built from the caller's Builder. NUMBER, MONEY, IDCARD
 * and NUMBER_ABC share NumberPanel, which receives the view type as well, as TelKeyboardView does;
 * every call builds a fresh instance.
 */
package com.brinevik.android.widget.keyboard;

import com.brinevik.android.widget.keyboard.assist.KeyboardViewType;
import com.brinevik.android.widget.keyboard.panel.AbcKeyboardView;
import com.brinevik.android.widget.keyboard.panel.BasePanel;
import com.brinevik.android.widget.keyboard.panel.LetterPanel;
import com.brinevik.android.widget.keyboard.panel.NumberPanel;
import com.brinevik.android.widget.keyboard.panel.SignPanel;
import com.brinevik.android.widget.keyboard.panel.TelKeyboardView;

/**
 * 键盘工厂类.
 * 用于根据属性生成键盘.
 */
final class KeyboardFactory {

    /**
     * 创建键盘视图的工厂方法.
     *
     * @param viewType          键盘类型
     * @param builder           键盘的构建参数
     *
     * @return                  成功返回键盘的实例, 失败返回null
     */
    static BasePanel createKeyboard(KeyboardViewType viewType, BasePanel.Builder builder) {
        // A null viewType throws NullPointerException here, as any switch on an enum does.
        switch (viewType) {
            case NUMBER:
            case MONEY:
            case IDCARD:
            case NUMBER_ABC:
                return new NumberPanel(builder, viewType);
            case ABC_ALL:
                return new AbcKeyboardView(builder);
            case LETTER_NUMBER:
                return new LetterPanel(builder);
            case SIGN_ABC:
                return new SignPanel(builder);
            case TEL:
                return new TelKeyboardView(builder, viewType);
            // A null result makes refreshKeyboard log the failure and keep the panel it already
            // shows.
            default:
                return null;
        }
    }

}
