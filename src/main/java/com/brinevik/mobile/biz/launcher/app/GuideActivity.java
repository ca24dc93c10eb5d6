/*
 * Runs the first-launch guide: four fragment pages in a ViewPager, a row of tappable dots, and an
 * enter button that leads to MainActivity. initGui builds the fragments and adapter, initData
 * builds one dot per fragment, and initAction wires the enter button and the page listener. The
 * dots need the fragments, so initGui must run before initData. currentIndex is shared by the dot
 * clicks and the page listener, and always names the dot currently drawn as selected.
 */
package com.brinevik.mobile.biz.launcher.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gyf.barlibrary.ImmersionBar;
import com.brinevik.mobile.biz.launcher.FragmentAdapter;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.app.main.MainActivity;
import com.brinevik.mobile.biz.launcher.fragment.GuideFirstFragment;
import com.brinevik.mobile.biz.launcher.fragment.GuideFourthFragment;
import com.brinevik.mobile.biz.launcher.fragment.GuideSecendFragment;
import com.brinevik.mobile.biz.launcher.fragment.GuideThirdFragment;
import com.brinevik.mobile.framework.app.activity.YTBaseActivity;
import com.brinevik.mobile.framework.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends YTBaseActivity implements View.OnClickListener {

    private ViewPager viewPager;

    //底部小点图片
    private ImageView[] dotViews;
    //底部小点的父容器
    ViewGroup dotsContainer;
    /**
     * Page order of the guide. Its size sets the number of dots and the valid range for page
     * indexes.
     */
    List<Fragment> fragments;
    private List<View> pageViews;
    private ImageButton enterButton;
    /**
     * Index of the dot shown as selected (disabled). Only initDots and updateDots change it.
     */
    private int currentIndex;
    private GuideFirstFragment firstFragment;
    private GuideSecendFragment secondFragment;
    private GuideThirdFragment thirdFragment;
    private GuideFourthFragment fourthFragment;
    private boolean initialized = false;
    private Button startButton;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_guide;
    }

    /**
     * One dot per fragment. The dot's enabled flag is what tells the selected dot apart, and its
     * tag holds its page index for onClick. Margins of 5 are raw pixels, not dp.
     */
    private void initDots() {
        dotsContainer = (ViewGroup) findViewById(R.id.welcome_guide_ll_dots);
        dotViews = new ImageView[fragments.size()];
        for (int i = 0; i < fragments.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.guide_dot);
            dotViews[i] = imageView;
            dotViews[i].setEnabled(true);
            dotViews[i].setOnClickListener(this);
            dotViews[i].setTag(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;

            dotsContainer.addView(imageView, layoutParams);
        }

        //默认选中第一个小点
        currentIndex = 0;
        // Page 0 is shown first, so its dot starts disabled to mark it as selected.
        dotViews[currentIndex].setEnabled(false);


    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            //设置底部小点选中状态
            updateDots(position);
            // Pages 0 to 2 hide the enter button. Page 3 shows it and hides the dots. Page 2 shows
            // the dots again, because swiping back from page 3 always selects page 2 first. Pages
            // 0 and 1 need not touch the dots for the same reason.
            switch (position) {
                case 0:
                case 1:
                    enterButton.setVisibility(View.GONE);
                    break;
                case 2:
                    enterButton.setVisibility(View.GONE);
                    dotsContainer.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    enterButton.setVisibility(View.VISIBLE);
                    dotsContainer.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Ignores out-of-range pages and the page already marked. It does not change currentIndex
     * itself; the dots follow through updateDots.
     */
    private void setCurrentPage(int page) {
        if (page < 0 || page >= fragments.size())
            return;
        if (currentIndex == page) {
            return;
        }
        viewPager.setCurrentItem(page);
    }

    /**
     * Moves the selected mark, for example from currentIndex 0 to position 2: dot 2 is disabled,
     * dot 0 is enabled again, and currentIndex becomes 2. The same-position guard matters because
     * a dot click can reach here twice, from the page listener and from onClick. Whichever call
     * runs first moves the dots, and the second does nothing.
     */
    private void updateDots(int position) {
        if (position < 0 || position >= fragments.size())
            return;
        if (currentIndex == position) {
            return;
        }
        //更新底部小点状态
        dotViews[position].setEnabled(false);
        dotViews[currentIndex].setEnabled(true);

        currentIndex = position;
    }


    @Override
    protected void initAction() {
        // Finishing after starting MainActivity keeps the guide out of the back stack.
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                GuideActivity.this.finish();
            }
        });
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    protected void initData() {
        // Needs fragments, which initGui creates.
        initDots();
    }

    @Override
    protected void initGui() {
        startButton = new Button(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = AndroidUtil.dip2px(activity, 50);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        startButton.setLayoutParams(lp);
        startButton.setBackgroundResource(R.drawable.guide_btn);

        // Shown only while page 3 is selected, as set by pageChangeListener.
        enterButton = (ImageButton) findViewById(R.id.guide_third_wellcome);
        firstFragment = new GuideFirstFragment();
        secondFragment = new GuideSecendFragment();
        thirdFragment = new GuideThirdFragment();
        fourthFragment = new GuideFourthFragment();
        pageViews = new ArrayList<View>();
        fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        fragments.add(fourthFragment);

        FragmentAdapter adapter1 = new FragmentAdapter(getSupportFragmentManager(), fragments);

        viewPager = (ViewPager) findViewById(R.id.welcome_guide_viewpager);
        viewPager.setAdapter(adapter1);

    }

    /**
     * Only the dots register this listener, so the tag is always their Integer page index.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        setCurrentPage(position);
        updateDots(position);
    }


    class ViewPagerAdapter extends PagerAdapter {

        private List<View> pageViews;

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            if (pageViews != null) {
                return pageViews.size();
            } else {
                return 0;
            }

        }


        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

    }

    /**
     * ImmersionBar is set up after super.onCreate so it applies to the created window.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).init();
    }

    /**
     * Clears the fragment fields and asks the runtime for a garbage collection once the guide is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        firstFragment = null;
        secondFragment = null;
        thirdFragment = null;
        fourthFragment = null;
        System.gc();
    }
}
