/*
 * Vertical notice ticker built from two stacked TextViews that take turns. Each run of
 * scrollRunnable toggles flipped, writes the next list item into the view sliding in, slides both
 * views by translationY, then reposts itself on the Handler after interval ms. index, flipped and
 * scrolling are the shared state between the runnable, startScroll/stopScroll and the
 * attach/detach callbacks. setList seeds textView2 with the first item. A tap on either view hands
 * the item stored in its tag to the click listener.
 */
package com.brinevik.mobile.ytui.widget.scrollbanner;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.ui.R;

import java.util.List;

/**
 * 公告滚动组件
 *
 */

public class ScrollBanner<T extends BaseNoticeVo> extends LinearLayout {
    public interface IScrollOnItemClickListene<T extends BaseNoticeVo> {
        public void onitemClick(T vo);
    }

    private TextView textView1;
    private TextView textView2;

    /**
     * 滚动暂停间隔
     */
    private int interval = 3000;
    private Handler handler;
    /**
     * Remembers that scrolling was requested, so onAttachedToWindow can resume the loop after a
     * detach removed its pending post.
     */
    private boolean scrolling;
    /**
     * 滚动数据列表
     */
    private List<T> list;
    /**
     * 滚动list index
     */
    private int index = 0;
    /**
     * 标识当前 显示的 textView
     */
    private boolean flipped;
    /**
     * 滚动距离（单位 粒度）
     */
    private int scrollDistance = 100;
    /**
     * 平移动画属性
     */
    private int translationYStart, translationYEnd;
    /**
     * 另一个滚动条平移动画属性
     */
    private int translationY2Start, translationY2End;
    /**
     * 数据项点击监听
     */
    private IScrollOnItemClickListene itemClickListener;

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to this view and returns it, so the
        // lookups search the banner itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_scroll_banner, this);
        textView1 = (TextView) view.findViewById(R.id.tv_banner1);
        textView2 = (TextView) view.findViewById(R.id.tv_banner2);
        textView1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item written by setList or scrollRunnable. A null item leaves a
                // null tag, so the tap is ignored.
                if (null != itemClickListener && null != v.getTag() && v.getTag() instanceof BaseNoticeVo) {
                    itemClickListener.onitemClick((BaseNoticeVo) v.getTag());
                }
            }
        });
        textView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener && null != v.getTag() && v.getTag() instanceof BaseNoticeVo) {
                    itemClickListener.onitemClick((BaseNoticeVo) v.getTag());
                }
            }
        });
        handler = new Handler();
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 设置数据项
     *
     * @param list
     */
    public void setList(List<T> list) {
        this.list = list;
        // Only textView2 is seeded, and it is left unchanged if the first item or its text is
        // null. index is not reset, so the next tick continues from the old position, wrapping to
        // 0 if that position is beyond the new size.
        if (null != list && list.size() > 0 && textView2 != null) {
            if (null == list.get(0) || null == list.get(0).getNoticeText())
                return;
            textView2.setText(list.get(0).getNoticeText());
            textView2.setTag(list.get(0));
        }
    }

    public void setOnItemClickListener(IScrollOnItemClickListene callback) {
        this.itemClickListener = callback;
    }

    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // A null or empty list returns before reposting, which ends the loop until startScroll
            // posts it again.
            if (null == list || list.size() <= 0) return;
            // true means textView2 slides in on this tick; false means textView1 does.
            flipped = !flipped;
            // Wraps the cursor; with three items the ticks read 0, 1, 2, 0, 1 and so on.
            if (index >= list.size()) {
                index = 0;
            }
            if (flipped) {
                BaseNoticeVo vo = list.get(index++);
                textView2.setText(null == vo ? null : vo.getNoticeText());
                textView2.setTag(vo);
            } else {
                BaseNoticeVo vo = list.get(index++);
                textView1.setText(null == vo ? null : vo.getNoticeText());
                textView1.setTag(vo);
            }
            // translationY is in pixels. With scrollDistance 100 and flipped true, textView1 moves
            // 0 to -100 (out the top) while textView2 moves 100 to 0 (in from below). With flipped
            // false the roles swap.
            translationYStart = flipped ? 0 : scrollDistance;
            translationYEnd = flipped ? -scrollDistance : 0;
            ObjectAnimator.ofFloat(textView1, "translationY", translationYStart, translationYEnd).setDuration(1000).start();
            translationY2Start = flipped ? scrollDistance : 0;
            translationY2End = flipped ? 0 : -scrollDistance;
            ObjectAnimator.ofFloat(textView2, "translationY", translationY2Start, translationY2End).setDuration(1000).start();

            // Reposts itself until stopScroll or detach. The slide lasts 1000 ms, so an interval below that
            // starts the next slide before the previous one ends.
            handler.postDelayed(scrollRunnable, interval);
        }
    };

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setScrollViewTextColor(int color) {
        try {
            if (textView1 != null) {
                textView1.setTextColor(color);
            }
            if (textView2 != null) {
                textView2.setTextColor(color);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    /**
     * 设置文字大小
     *
     * @param textSize
     */
    public void setScrollViewTextSize(float textSize) {
        try {
            if (textView1 != null) {
                textView1.setTextSize(textSize);
            }
            if (textView2 != null) {
                textView2.setTextSize(textSize);
            }
        } catch (Exception e) {
            Logs.e("Exception", e.getMessage(), e);
        }
    }

    public void startScroll() {
        startScroll(3000);
    }

    /**
     * interval is read on every repost, so it also changes the delay of a loop that is already
     * running.
     */
    public void startScroll(int interval) {
        this.interval = interval;
        scrolling = true;
        handler.post(scrollRunnable);
    }

    public void stopScroll() {
        scrolling = false;
        // Removes only the pending post; a slide already animating runs to its end.
        handler.removeCallbacks(scrollRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps the resumed loop from running alongside a post still in the queue.
        if (scrolling) {
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The scrolling flag is kept, so reattaching resumes the ticker.
        handler.removeCallbacks(scrollRunnable);
        super.onDetachedFromWindow();
    }
}
