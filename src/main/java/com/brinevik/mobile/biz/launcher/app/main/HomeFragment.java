/*
 * Builds the home page: an auto-flowing banner carousel, a scrolling notice bar, up to three
 * pinned top menus, and the menu grid inherited from MenuFragment. initData first shows
 * placeholder banners, then loads banners and notices. Each comes from ConfigManager's cache when
 * no update is needed, or from a server call whose raw response is saved back under its config
 * type. The fragment listens to its PullToScrollView and fades the title bar background as the
 * content scrolls. onResume refills the pinned slots and the grid, and a click on a pinned slot
 * opens the menu stored for it.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.DynamicBannersViewFlowAdapter;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.biz.launcher.entity.DynamicBannersList;
import com.brinevik.mobile.biz.launcher.entity.DynamicBannersVo;
import com.brinevik.mobile.biz.launcher.entity.NoticeList;
import com.brinevik.mobile.biz.launcher.entity.NoticeVo;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.ytui.widget.PullToScrollView;
import com.brinevik.mobile.ytui.widget.scrollbanner.BaseNoticeVo;
import com.brinevik.mobile.ytui.widget.scrollbanner.ScrollBanner;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;
import com.brinevik.mobile.ytui.widget.viewflow.RectFlowIndicator;
import com.brinevik.mobile.ytui.widget.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends MenuFragment implements View.OnClickListener,
        PullToScrollView.ScrollStateListener {

    /**
     * Expand-state changes from the scroll view are ignored; only openPercent reacts to scrolling.
     */
    @Override
    public void changed(boolean expand) {

    }

    private int bannerPosition = 0;
    /**
     * 首页通知横向滚动栏
     */
    private ScrollBanner noticeBanner;
    private PullToScrollView scrollView;
    private LinearLayout titleLayout;
    private LinearLayout headLayout;
    private ColorDrawable topBarDrawable;
    private LinearLayout topMenuLayout1;
    private LinearLayout topMenuLayout2;
    private LinearLayout topMenuLayout3;

    /**
     * Menus shown in the three pinned slots. loadTopMenus sets them and onClick reads them; null
     * means the slot is hidden and a click on it does nothing.
     */
    private DynamicMenuVo topMenu1;
    private DynamicMenuVo topMenu2;
    private DynamicMenuVo topMenu3;

    /**
     * 首页Banner
     */
    private ViewFlow bannerFlow;
    /**
     * Banner引导点
     */
    private RectFlowIndicator bannerIndicator;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void initAction() {
        super.initAction();
        // A tap casts the item to NoticeVo and shows its title in a short toast; both loadNotices
        // paths fill the bar with NoticeList entries.
        noticeBanner.setOnItemClickListener(new ScrollBanner.IScrollOnItemClickListene() {
            @Override
            public void onitemClick(BaseNoticeVo vo) {
                NoticeVo bean = (NoticeVo) vo;
                if (bean != null) ToastTools.showShort(activity, "点击的公告是：" + bean.getTitle());
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // 首页初始化Banner
        showBanners(null);
        // 加载首页Banner
        loadBanners();
        // 加载公告列表
        loadNotices();
    }

    @Override
    @SuppressLint("NewApi")
    public void initView() {
        super.initView();
        // 头部layout
        headLayout = (LinearLayout) findViewById(R.id.contentLay);
        // 搜索框
        TextView searchEtx = (TextView) findViewById(R.id.tvSearchContent);
        searchEtx.setHint("请输入您要搜索的内容");
        topBarDrawable = new ColorDrawable(getResources().getColor(R.color.top_bar_bg_color));
        // 下滚布局
        scrollView = (PullToScrollView) findViewById(R.id.ptsvRoot);

        // 头布局,滚动时背景色透明度渐变
        titleLayout = (LinearLayout) findViewById(R.id.llayoutTitle);
        scrollView.setTitleView(titleLayout);
        scrollView.setHeadView(headLayout);
        scrollView.setScrollStateListener(HomeFragment.this);

        topMenuLayout1 = (LinearLayout) findViewById(R.id.llayoutTopMenu1);
        topMenuLayout2 = (LinearLayout) findViewById(R.id.llayoutTopMenu2);
        topMenuLayout3 = (LinearLayout) findViewById(R.id.llayoutTopMenu3);

        // All three slots start hidden; loadTopMenus shows only the slots that get a menu.
        topMenuLayout1.setVisibility(View.GONE);
        topMenuLayout2.setVisibility(View.GONE);
        topMenuLayout3.setVisibility(View.GONE);
        topMenuLayout1.setOnClickListener(this);
        topMenuLayout2.setOnClickListener(this);
        topMenuLayout3.setOnClickListener(this);

        // 首页Banner
        bannerFlow = (ViewFlow) findViewById(R.id.viewFlow);
        // 首页Banner引导点
        bannerIndicator = (RectFlowIndicator) findViewById(R.id.viewFlowIndic);

        FrameLayout bannerLayout = (FrameLayout) findViewById(R.id.fl_viewFlow_banner);
        ViewGroup.LayoutParams lparam = bannerLayout.getLayoutParams();
        // Keeps the banner at a 1125:270 width-to-height ratio; a 1080-pixel-wide screen gives
        // 1080 × 270 / 1125 = 259 pixels.
        lparam.height = (int) (ScreenUtils.getScreenWidth(activity) * 270.0 / 1125);
        bannerLayout.setLayoutParams(lparam);

        // 首页通知公告滚动栏
        noticeBanner = (ScrollBanner) findViewById(R.id.sbNotice);
        noticeBanner.setScrollViewTextColor(getResources().getColor(R.color.color_2c));

        // With the immersion bar on, the status bar height is added to the filler view's top
        // margin and to the title's top padding, so the title content sits below the status bar.
        if (activity.isInitImmersionBar()) {
            int statusHeight = ScreenUtils.getStatusHeight(activity);
            ViewGroup.MarginLayoutParams params =
                    (ViewGroup.MarginLayoutParams) findViewById(R.id.view_title_fill)
                            .getLayoutParams();
            params.topMargin = params.topMargin + statusHeight;

            titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop()
                    + statusHeight, titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
        }
    }

    /**
     * 根据滚动比例设置标题栏背景透明度
     */
    @Override
    public void openPercent(float upperPercent) {
        // Alpha falls with the square of the scroll fraction, so the bar fades slowly at first: 0
        // gives 255, 0.5 gives (1 − 0.25) × 255 = 191, and 1 gives 0.
        topBarDrawable.setAlpha((int) ((1 - Math.pow(upperPercent, 2)) * 255));
        // 标题处背景色
        titleLayout.setBackgroundDrawable(topBarDrawable);
    }

    /**
     * 展示Banner
     */
    private void showBanners(List<DynamicBannersVo> banners) {
        List<DynamicBannersVo> list = banners;
        DynamicBannersViewFlowAdapter adapter = null;
        if (banners == null || banners.size() == 0) {
            list = new ArrayList<>();
            DynamicBannersVo vo = new DynamicBannersVo();
            vo.setImageUrl("drawable://" + R.drawable.new_home_banner1);
            list.add(vo);
            DynamicBannersVo vo2 = new DynamicBannersVo();
            vo2.setImageUrl("drawable://" + R.drawable.new_home_banner1);
            list.add(vo2);
            adapter = new DynamicBannersViewFlowAdapter(activity);
        } else {
            adapter = new DynamicBannersViewFlowAdapter(activity);
        }
        adapter.setItems(list);
        bannerFlow.setAdapter(adapter);
        bannerFlow.setFlowIndicator(bannerIndicator);
        bannerFlow.setAutoFlow(true);
    }

    /**
     * 加载首页Banner
     */
    private void loadBanners() {
        ConfigManager cm = ConfigManager.getInstance();
        // 是否需要更新Banner版本
        String configType = "BN";
        // When no update is needed, the cached "BN" content is read and used without a null check,
        // so the cache must hold a DynamicBannersList whenever needsConfigUpdate returns false.
        if (!cm.needsConfigUpdate(configType)) {
            // 读取缓存内容
            DynamicBannersList banners = cm.getConfigContent(configType, DynamicBannersList.class);
            List<DynamicBannersVo> list = banners.getDataList();
            // 展示Banner
            showBanners(list);
        } else { // Banner需要更新
            // The request carries INCORP_NO and CHNL_TYPE from the app config, plus BANNER_CODE
            // "01".
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("INCORP_NO", YTBaseApplication.getInstance()
                    .getConfig().getInCorpNo());
            params.put("CHNL_TYPE", YTBaseApplication.getInstance()
                    .getConfig().getBizChannel());
            params.put("BANNER_CODE", "01");
            String symmetricKey = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(
                    "app/adverListQry.do"), params,
                    new APPResponseHandler<DynamicBannersList>(DynamicBannersList.class, symmetricKey) {
                        @Override
                        public void onSuccess(DynamicBannersList respBean) {
                            // 缓存响应内容
                            ConfigManager.getInstance().saveConfigVersion("BN", getResponseString());
                            List<DynamicBannersVo> list = respBean.getDataList();
                            // 展示Banner
                            showBanners(list);
                        }

                        @Override
                        public void onFailure(String statusCode, String responseString) {
                            // On failure, the placeholder banners are shown again.
                            showBanners(null);
                        }
                    }, symmetricKey);
        }
    }

    private void loadNotices() {
        ConfigManager cm = ConfigManager.getInstance();
        // 是否需要更新Notice的版本
        String configType = "NT";
        // Same cache-or-fetch choice as loadBanners, keyed by "NT"; the cached NoticeList is also
        // used without a null check.
        if (!cm.needsConfigUpdate(configType)) {
            // 读取缓存内容
            NoticeList notices = cm.getConfigContent(configType, NoticeList.class);
            noticeBanner.setList(notices.getDataList());
            noticeBanner.startScroll();
        } else { // 公告需要更新
            YTRequestParams params = new YTBaseRequestParams(0);
            params.put("INCORP_NO", YTBaseApplication.getInstance()
                    .getConfig().getInCorpNo());
            params.put("CHNL_TYPE", YTBaseApplication.getInstance()
                    .getConfig().getBizChannel());
            // Asks for notices of type "0", starting with an empty NEXT_KEY and a PAGE_SIZE of
            // ten.
            params.put("NOTICE_TYPE", "0");
            params.put("NEXT_KEY", "");
            params.put("PAGE_SIZE", "10");
            String symmetricKey = CryptoUtil.genRandomKey();
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl(
                    "common/noticeListQry.do"), params,
                    new APPResponseHandler<NoticeList>(NoticeList.class, symmetricKey) {
                        @Override
                        public void onSuccess(NoticeList respBean) {
                            // 缓存响应内容
                            ConfigManager.getInstance().saveConfigVersion("NT", getResponseString());
                            noticeBanner.setList(respBean.getDataList());
                            noticeBanner.startScroll();
                        }

                        @Override
                        public void onFailure(String statusCode, String responseString) {
                            // On failure, a fixed JSON string is parsed with Gson into a
                            // NoticeList and scrolled in the bar; this content is not saved to the
                            // cache.
                            String res = "{\"MSG\":\"交易成功\",\"STATUS\":\"1\",\"LIST\":[{\"NOTICE_ID\":\"1\",\"IS_POPUP\":\"0\",\"NOTICE_TITLE\":\"公告1\",\"NOTICE_SORT\":\"1\",\"UPD_DATE\":\"\",\"NOTICE_TYPE\":\"0\",\"NOTICE_TITLE\":\"通知公告内容企业手机银行5.0上线\",\"END_DATE\":\"2118-8-05\",\"START_DATE\":\"2018-8-05\"},{\"NOTICE_ID\":\"1\",\"IS_POPUP\":\"0\",\"NOTICE_TITLE\":\"公告1\",\"NOTICE_SORT\":\"1\",\"UPD_DATE\":\"\",\"NOTICE_TYPE\":\"0\",\"NOTICE_TITLE\":\"通知公告内容企业手机银行4.0上线\",\"END_DATE\":\"2118-8-05\",\"START_DATE\":\"2018-8-05\"},{\"NOTICE_ID\":\"1\",\"IS_POPUP\":\"0\",\"NOTICE_TITLE\":\"公告1\",\"NOTICE_SORT\":\"1\",\"UPD_DATE\":\"\",\"NOTICE_TYPE\":\"0\",\"NOTICE_TITLE\":\"通知公告内容企业手机银行3.0上线\",\"END_DATE\":\"2118-8-05\",\"START_DATE\":\"2018-8-05\"}]}";
                            NoticeList respBean = new Gson().fromJson(res, NoticeList.class);
                            noticeBanner.setList(respBean.getDataList());
                            noticeBanner.startScroll();
                        }
                    }, symmetricKey);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadTopMenus() {
        List<DynamicMenuVo> topMenus = DynamicMenuManage.getInstance(activity).getSortedMenusByClass(
                "EM06");
        // All slots are reset before filling, so a menu removed since the last resume no longer
        // shows or stays clickable.
        topMenu1 = null;
        topMenu2 = null;
        topMenu3 = null;
        topMenuLayout1.setVisibility(View.GONE);
        topMenuLayout2.setVisibility(View.GONE);
        topMenuLayout3.setVisibility(View.GONE);
        if (topMenus != null) {
            // An empty or null list returns early, leaving all three slots GONE as reset
            // above.
            if (topMenus.size() == 0) {
                return;
            }
            // Takes the first three sorted "EM06" menus: five menus fill all three slots, while
            // one menu fills only the first slot and leaves the other two hidden.
            for (int index = 0; index < topMenus.size(); index++) {
                if (index >= 3) {
                    break;
                }
                DynamicMenuVo vo = topMenus.get(index);
                LinearLayout menuLayout = null;
                if (index == 0) {
                    topMenu1 = vo;
                    menuLayout = topMenuLayout1;
                } else if (index == 1) {
                    topMenu2 = vo;
                    menuLayout = topMenuLayout2;
                } else if (index == 2) {
                    topMenu3 = vo;
                    menuLayout = topMenuLayout3;
                }
                if (menuLayout != null) {
                    menuLayout.setVisibility(View.VISIBLE);
                    // Each slot layout has its own ivIcon and tvName. The icon path is made
                    // absolute through ServiceUrlManager and loaded with ImageLoader.
                    ImageView iconImageView = (ImageView) menuLayout.findViewById(R.id.ivIcon);
                    TextView nameTextView = (TextView) menuLayout.findViewById(R.id.tvName);
                    String iconUrl = ServiceUrlManager.getResourceAbsUrl(vo.getMenuHeadIconPath());
                    ImageLoader.getInstance().displayImage(iconUrl, iconImageView);
                    String menuName = vo.getMenuName();
                    nameTextView.setText(menuName);
                }
            }
        }
    }

    @Override
    public void onResume() {
        // 加载首页置顶功能菜单
        loadTopMenus();
        // The "EM01" menus get one extra item from createMenuItem and are bound to the grid before
        // super.onResume runs.
        menus = DynamicMenuManage.getInstance(activity).getEM01Menus();
        menus.add(createMenuItem("EM01"));
        menuAdapter.setItems(menus);
        menuView.setAdapter(menuAdapter);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // headLayout is null if initView never ran, hence the check before its background drawable
        // is cleared.
        if (headLayout != null)
            headLayout.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        // Only the three pinned slots are handled. Any other view id, or a slot with no menu,
        // returns without action; otherwise the slot's menu goes to openMenu.
        DynamicMenuVo menuVo = null;
        int id = v.getId();
        if (R.id.llayoutTopMenu1 == id) {
            if (topMenu1 == null) {
                return;
            }
            menuVo = topMenu1;
        } else if (R.id.llayoutTopMenu2 == id) {
            if (topMenu2 == null) {
                return;
            }
            menuVo = topMenu2;
        } else if (R.id.llayoutTopMenu3 == id) {
            if (topMenu3 == null) {
                return;
            }
            menuVo = topMenu3;
        } else {
            return;
        }
        openMenu(menuVo);
    }
}
