/*
 * Stand-in for the ms Banner library (com.ms:Banner, not served): a looping ViewPager carousel of
 * pages made by the caller's holders, auto-turning while started. Shrunk names as called:
 * a(boolean) auto play, a(int) page count, b(int) first page, a(Transformer) page transformer,
 * a(List, HolderCreator) data and holders, a() start, a(OnBannerClickListener) taps,
 * b() start turning, c() stop turning.
 */
package com.ms.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private static final int DELAY = 3000;
    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> data = new ArrayList<>();
    private HolderCreator creator;
    private OnBannerClickListener clickListener;
    private boolean autoPlay = true;
    private int first;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.size() < 2) return;
            pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size(), true);
            handler.postDelayed(this, DELAY);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner a(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** The page count the caller shows (the data list gives the pages). */
    public Banner a(int pages) {
        return this;
    }

    public Banner b(int firstPage) {
        this.first = firstPage;
        return this;
    }

    public Banner a(ViewPager.PageTransformer transformer) {
        pager.setPageTransformer(false, transformer);
        return this;
    }

    public Banner a(List<?> list, HolderCreator creator) {
        data.clear();
        if (list != null) data.addAll(list);
        this.creator = creator;
        return this;
    }

    public Banner a(OnBannerClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    /** Builds the pages and starts. */
    public Banner a() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                BannerViewHolder holder = creator.a();
                View view = holder.createView(getContext());
                holder.onBind(getContext(), position, data.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) clickListener.a(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(Math.min(first, Math.max(0, data.size() - 1)), false);
        if (autoPlay) b();
        return this;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(listener);
    }

    /** Starts turning the pages. */
    public void b() {
        c();
        turning = true;
        handler.postDelayed(turn, DELAY);
    }

    /** Stops turning the pages. */
    public void c() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    /** The page shown (for the host's checks). */
    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return pager;
    }
}
