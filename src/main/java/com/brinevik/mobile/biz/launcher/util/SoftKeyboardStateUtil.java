/*
 * Detects the soft keyboard opening and closing by checking, on every global layout of the
 * activity's decor view, the height of the visible display frame. attachListener builds an
 * instance, whose constructor registers the layout listener, and then sets the callback. A drop of
 * more than 200 px is reported as shown and a rise of more than 200 px as hidden, each with the
 * size of the change. Smaller changes are ignored without moving the stored baseline.
 */
package com.brinevik.mobile.biz.launcher.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Activity是否已经获得软键盘状态
 */
public class SoftKeyboardStateUtil {

    public interface OnSoftKeyBoardChangeListener
    {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }

    /**
     * Zero means no baseline has been recorded yet, so the first layout only stores the height.
     */
    private int lastHeight;
    private View decorView;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyboardStateUtil(Activity activity)
    {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int recentHeight = r.height();
                if (lastHeight != 0)
                {
                    if (lastHeight != recentHeight)
                    {
                        // Example: with a baseline of 1800 and a new height of 1100, the drop of
                        // 700 exceeds 200, so onKeyboardShown(700) fires and the baseline becomes
                        // 1100. A later return to 1800 reports onKeyboardHidden(700).
                        if (lastHeight - recentHeight > 200)
                        {
                            if (listener != null)
                            {
                                listener.onKeyboardShown(lastHeight - recentHeight);
                            }
                            lastHeight = recentHeight;
                        }
                        else if (recentHeight - lastHeight > 200)
                        {
                            if (listener != null)
                            {
                                listener.onKeyboardHidden(recentHeight - lastHeight);
                            }
                            lastHeight = recentHeight;
                        }
                        else
                        {
                            // 高度变化不大时不更新记录的高度
                            return;
                        }
                    }
                }
                // Reached on the first layout and whenever the height is unchanged.
                lastHeight = recentHeight;
            }
        });
    }

    /**
     * The listener is set after the layout listener is registered, and the null checks skip any
     * callback that fires before then.
     */
    public static void attachListener(Activity activity, SoftKeyboardStateUtil.OnSoftKeyBoardChangeListener listener)
    {
        SoftKeyboardStateUtil softKeyboardStateHelper = new SoftKeyboardStateUtil(activity);
        softKeyboardStateHelper.setListener(listener);
    }

    private void setListener(OnSoftKeyBoardChangeListener listener)
    {
        this.listener = listener;
    }

}
