/*
 * A Runnable that KeyboardView posts when a touch is lifted less than 16 ms after the press. When
 * run, it releases the pressed key through releasePressedKey().
 */
package com.lorvatix.mobile.sipkeyboard.view;

import android.view.MotionEvent;

// 按下后不足16毫秒就抬起时，延迟释放按键。
final class DelayedTouchTask implements Runnable
{
    private KeyboardView keyboardView;

    private MotionEvent event;

    DelayedTouchTask(KeyboardView keyboardView, MotionEvent event)
    {
        this.keyboardView = keyboardView;
        this.event = event;
    }

    @Override
    public final void run()
    {
        keyboardView.releasePressedKey();
    }
}
