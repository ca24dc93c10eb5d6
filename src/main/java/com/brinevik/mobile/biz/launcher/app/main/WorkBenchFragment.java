/*
 * Drives the workbench tab: a banner carousel with dot indicators, read from the local banner
 * table by code "EM03", and the current user's pending, weekly, handled and service-reminder
 * counts. onResume reapplies the skin header, reloads the banners and refreshes the counts.
 * onHiddenChanged refreshes only the counts when the tab is shown again, and both ask MainActivity
 * to refresh its login mode. initView must find the views before initData attaches the click
 * listeners. onClick relies on the event IDs and message URL that refreshMatterCounts captured
 * last.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.RecycleScrollView;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.biz.launcher.listener.SearchBarAlphaChangeListener;
import com.brinevik.mobile.biz.launcher.util.CustomViewHolder;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.banner.BannerDao;
import com.brinevik.mobile.common.function.banner.DynamicBannersVo;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.common.skin.SkinReader;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;

import java.util.ArrayList;
import java.util.List;

public class WorkBenchFragment extends MenuFragment implements View.OnClickListener {
    private Banner banner;
    private ColorDrawable topBgDrawable;
    private RelativeLayout contentLayout;

    private TextView waitNumText;
    private TextView weekNumText;
    private LinearLayout alreadyLayout;
    private LinearLayout pendingLayout;
    private LinearLayout serviceMsgLayout;

    private TextView pendingText;
    private TextView processText;
    private TextView remindText;

    // banner指示器
    LinearLayout indicatorLayout;
    // banner布局
    private LinearLayout bannerLayout;
    /**
     * Holds one dot per banner in banner order; the page listener indexes into it modulo the
     * banner count.
     */
    private List<ImageView> indicatorViews = new ArrayList();
    /**
     * The last page reported by onPageSelected, used to switch the previous dot off;
     * buildIndicators resets it to 0.
     */
    private int currentPosition = 0;
    private int selectedIndicatorRes = R.drawable.shape_big_white_radius;
    private int unselectedIndicatorRes = R.drawable.shape_white_radius;

    private MainActivity mainActivity;

    private SearchBarAlphaChangeListener searchBarListener;

    /**
     * Taken from the first entry of each matter list by refreshMatterCounts; they stay null until
     * that runs with data.
     */
    private String waitEventId, handledEventId, msgEventUrl;
    private String waitTotal, weekTotal, handledTotal, msgTotal;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, or this cast throws. It must also implement
        // SearchBarAlphaChangeListener, or the check below throws.
        mainActivity = (MainActivity) activity;

        if (activity instanceof SearchBarAlphaChangeListener) {
            searchBarListener = (SearchBarAlphaChangeListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_workbench;
    }

    @Override
    public void initAction() {
        super.initAction();
    }

    @Override
    public void initData() {
        super.initData();
        alreadyLayout.setOnClickListener(this);
        pendingLayout.setOnClickListener(this);
        serviceMsgLayout.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        super.initView();
        topBgDrawable = new ColorDrawable(getResources().getColor(R.color.top_bg_color));

        contentLayout = (RelativeLayout) findViewById(R.id.contentLay);
        RecycleScrollView ptsvRoot = (RecycleScrollView) findViewById(R.id.ptsvRoot);
        // A bare placeholder view serves as the title; the scroll view still reports alpha changes
        // through the listener.
        ptsvRoot.setTitleView(new View(activity));
        ptsvRoot.setHeadView(contentLayout);
        ptsvRoot.setScrollStateListener(new RecycleScrollView.ScrollStateListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
            }

            @Override
            public void onTitleAlphaChanged(float alpha) {
                // Inverts and scales the title alpha into the 0–255 range. For example, 1 gives 0
                // and 0.25 gives (0.75 × 255) = 191.25, truncated to 191.
                searchBarListener.onAlphaChanged((int) ((1 - alpha) * 255));
            }
        });

        bannerLayout = (LinearLayout) findViewById(R.id.banner_layout);
        banner = (Banner) findViewById(R.id.workbench_banner);
        // banner指示器
        indicatorLayout = (LinearLayout) findViewById(R.id.workbench_banner_indicator);
        waitNumText = (TextView) findViewById(R.id.tx_wait_num);
        weekNumText = (TextView) findViewById(R.id.tx_week_num);
        pendingLayout = (LinearLayout) findViewById(R.id.ll_pending);
        alreadyLayout = (LinearLayout) findViewById(R.id.ll_already);
        serviceMsgLayout = (LinearLayout) findViewById(R.id.ll_service_msg);
        pendingText = (TextView) findViewById(R.id.text_workbench_pending);
        processText = (TextView) findViewById(R.id.text_workbench_process);
        remindText = (TextView) findViewById(R.id.text_workbench_remind);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshMatterCounts();
            mainActivity.refreshLoginMode();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume redraws the header, rebuilds the banner and indicators, and rereads the
        // counts.
        applyTopBackground();
        loadBanners();
        refreshMatterCounts();
        mainActivity.refreshLoginMode();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The three view IDs are distinct, so at most one of these separate checks runs per click.
        if (R.id.ll_pending == viewId) {
            //进行跳转
            openDynamicMenu(waitEventId);
        }

        if (R.id.ll_already == viewId) {
            //进行跳转
            openDynamicMenu(handledEventId);
        }
        // The stored message URL is resolved through getResourceAbsUrl before it is passed to the
        // web view route.
        if (R.id.ll_service_msg == viewId) {
            //进行消息跳转
            ARouter.getInstance()
                    .build("/h5/WebViewActivity")
                    .withString("URL", ServiceUrlManager.getResourceAbsUrl(msgEventUrl))
                    .navigation();
        }
    }

    private void applyTopBackground() {
        // Skin type "D" keeps the layout's own background; any other type replaces it with
        // WorkbenchTop.png from the skin.
        if (!SkinReader.getInstance().getSkinType().equals("D")) {
            BitmapDrawable drawable = SkinReader.getInstance().loadSkinDrawable(activity, "WorkbenchTop.png");
            contentLayout.setBackground(drawable);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the root background and the banner reference; loadBanners looks the banner up
        // again if the view is reused.
        if (null != rootView) {
            rootView.setBackgroundDrawable(null);
        }
        if (banner != null) {
            banner.clearAnimation();
            banner.clearDisappearingChildren();

            banner = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) {
            banner.c();
        }
    }

    /**
     * Looks up the menu by event ID, forces the login flag to "Y" and the use type to "H", then
     * hands it to openMenu.
     */
    private void openDynamicMenu(String targetId) {
        DynamicMenuDao menuDao = new DynamicMenuDao();
        DynamicMenuVo menuData = menuDao.queryMenuById(targetId);
        menuData.setIsNeedLogin("Y");
        menuData.setMenuUseType("H");
        openMenu(menuData);
    }

    private void showBanners(final List<DynamicBannersVo> banners) {
        if (null != banners) {
            // An empty list returns before the indicators are rebuilt, so any existing dots stay
            // as they were.
            if (banners.size() < 1) {
                return;
            }
            // The dots are built before the banner is configured, so their count equals
            // banners.size() when page events arrive.
            buildIndicators(banners, indicatorLayout, indicatorViews);
            banner.a(false).a(banners.size()).b(0)
                    .a(Transformer.m)
                    .a(banners, new HolderCreator<BannerViewHolder>() {
                        @Override
                        public BannerViewHolder a() {
                            return new CustomViewHolder();
                        }
                    }).a();
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (indicatorViews != null && indicatorViews.size() > 0) {
                        // The modulo keeps page positions inside the dot list. With 3 banners,
                        // moving from page 2 to page 3 turns dot 2 off and dot (3 + 3) % 3 = 0 on.
                        indicatorViews.get((currentPosition + banners.size()) % banners.size()).setImageResource(unselectedIndicatorRes);
                        indicatorViews.get((position + banners.size()) % banners.size()).setImageResource(selectedIndicatorRes);
                        currentPosition = position;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            banner.a(new OnBannerClickListener() {
                @Override
                public void a(int position) {
                    // An empty link is ignored. Links that start with "http" are flagged as
                    // third-party pages, and every link is resolved through getResourceAbsUrl.
                    String targetUrl = banners.get(position).getLink();
                    if (StringUtil.isEmpty(targetUrl)) return;

                    boolean is3thUrl = targetUrl.startsWith("http");
                    targetUrl = ServiceUrlManager.getResourceAbsUrl(targetUrl);
                    ARouter.getInstance().build("/h5/WebViewActivity")
                            .withString("URL", targetUrl)
                            .withBoolean("is3thPage", is3thUrl)
                            .navigation();
                }
            });
        }
    }

    private void buildIndicators(List<DynamicBannersVo> banners, LinearLayout layout, List<ImageView> views) {
        // Clearing the dots and resetting the position keeps dot 0 as the highlighted one after a
        // rebuild.
        layout.removeAllViewsInLayout();
        views.clear();
        currentPosition = 0;
        if (banners == null || banners.size() <= 0) {
            return;
        }
        // 添加指示器
        for (int i = 0; i < banners.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so each dot gets 4 px on either side.
            params.leftMargin = 4;
            params.rightMargin = 4;
            // Only the first dot starts selected, matching currentPosition 0.
            imageView.setImageResource(i == 0 ? selectedIndicatorRes : unselectedIndicatorRes);
            views.add(imageView);
            layout.addView(imageView, params);
        }
    }

    /**
     * 从本地表中读取工作台banner数据并展示，没有数据时隐藏banner布局
     */
    private void loadBanners() {
        BannerDao bannerDao = new BannerDao();
        indicatorViews.clear();
        List<DynamicBannersVo> bannersVoList = bannerDao.queryByCode("EM03");
        if (null != bannersVoList && bannersVoList.size() > 0) {
            // The reference may have been nulled by onDestroy or by a previous empty load, so it
            // is looked up again.
            if (banner == null) {
                banner = (Banner) findViewById(R.id.workbench_banner);
            }
            bannerLayout.setVisibility(View.VISIBLE);
            showBanners(bannersVoList);
            // A single banner hides the indicator row; two or more show it.
            if (bannersVoList.size() == 1) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no data the banner's animation is cleared, the reference is dropped and the
            // whole banner block is hidden.
            if (banner != null) {
                banner.clearAnimation();
                banner.clearDisappearingChildren();
            }
            banner = null;
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private void refreshMatterCounts() {
        // With no matter data the texts and stored IDs keep their previous values.
        UserMatterVo matterVo = UserManager.getInstance().getUserMatter();
        if (null != matterVo) {
            List<MatterVo> waitList = matterVo.getWaitList();
            List<MatterVo> hanldList = matterVo.getHanldList();
            List<MatterVo> weekList = matterVo.getWeekList();
            List<MatterVo> msgList = matterVo.getMsgList();

            // Only element 0 of each list is read, for its total and its event ID or URL.
            waitTotal = waitList.get(0).getTOTAL_NUM();
            waitEventId = waitList.get(0).getEVENT_ID();

            weekTotal = weekList.get(0).getTOTAL_NUM();

            handledTotal = hanldList.get(0).getTOTAL_NUM();
            handledEventId = hanldList.get(0).getEVENT_ID();

            msgTotal = msgList.get(0).getTOTAL_NUM();
            msgEventUrl = msgList.get(0).getEVENT_URL();

            waitNumText.setText(waitTotal);
            weekNumText.setText(weekTotal);

            // The label and the count each get their own font colour; the count sits in
            // parentheses after three non-breaking spaces.
            String pending = "<font color = '#222222' size = 16>待处理&nbsp&nbsp&nbsp(</font><font color = '#FD3C20' size = 16>" + waitTotal + "</font><font color = '#222222' size = 16>)</font>";
            pendingText.setText(Html.fromHtml(pending));
            String alread = "<font color = '#222222' size = 16>已处理&nbsp&nbsp&nbsp(</font><font color = '#FD3C20' size = 16>" + handledTotal + "</font><font color = '#222222' size = 16>)</font>";
            processText.setText(Html.fromHtml(alread));
            String remind = "<font color = '#222222' size = 16>服务提醒&nbsp&nbsp&nbsp(</font><font color = '#FD3C20' size = 16>" + msgTotal + "</font><font color = '#222222' size = 16>)</font>";
            remindText.setText(Html.fromHtml(remind));
        }
    }
}
