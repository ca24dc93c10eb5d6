/*
 * Builds and refreshes the home screen on every resume. Header art, the middle ad carousel and the
 * menu grids come from local stores. Notices come from a config cache, or from a network query
 * when the cache needs an update. Product classes are read from external storage and then merged
 * with a network product list before the list is drawn. Several steps depend on each other:
 * onAttach casts the host activity that later lifecycle methods use, initView looks up the views
 * the loaders write into, and onResume must create bannerDao in loadTopBanner before
 * loadMiddleBanners reads it. Scrolling the root view drives the host's search bar transparency,
 * and the ad carousel is paused and resumed with the fragment.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.ms.banner.holder.HolderCreator;
import com.ms.banner.listener.OnBannerClickListener;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.bigclass.HomeBigClassRvAdapter;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.FullyLinearLayoutManager;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.RecycleScrollView;
import com.brinevik.mobile.biz.launcher.adapter.menu.DynamicMenuFarGridViewAdapter;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.biz.launcher.app.message.MessageContentVo;
import com.brinevik.mobile.biz.launcher.app.message.MessageInfoVo;
import com.brinevik.mobile.biz.launcher.app.message.MessageNoticeManager;
import com.brinevik.mobile.biz.launcher.entity.FinancePdtListVo;
import com.brinevik.mobile.biz.launcher.entity.FinancePdtVo;
import com.brinevik.mobile.biz.launcher.listener.SearchBarAlphaChangeListener;
import com.brinevik.mobile.biz.launcher.util.CustomViewHolder;
import com.brinevik.mobile.biz.launcher.widge.UPMarqueeView;
import com.brinevik.mobile.common.function.banner.BannerDao;
import com.brinevik.mobile.common.function.banner.DynamicBannersVo;
import com.brinevik.mobile.common.function.bigclass.BigClassManager;
import com.brinevik.mobile.common.function.bigclass.entity.BigClassVo;
import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.common.function.bigclass.entity.SmallClassVo;
import com.brinevik.mobile.common.function.cacheconfig.ConfigManager;
import com.brinevik.mobile.common.function.menu.DynamicMenuManage;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.common.skin.SkinReader;
import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.app.application.YTBaseApplication;
import com.brinevik.mobile.framework.utils.ScreenUtils;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.network.param.YTRequestParams;
import com.brinevik.mobile.ytui.widget.NonScrollGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Relies on members it does not declare, such as activity, menuItems, menuGridAdapter,
 * menuGridView, iconResMap, menuListener and onMenuClick, which come from MenuFragment.
 */
public class HomeFragment2 extends MenuFragment {

    /**
     * Filled by loadMenus and cleared in onPause; the favourite grid's click handler indexes this
     * list by grid position, so it must stay in the same order as the adapter's items.
     */
    protected List<DynamicMenuVo> favMenus = new ArrayList<>();// 收藏的功能菜单
    /**
     * loadMenus makes menuItems this very list object, so appending the extra entry and clearing
     * in onPause act on both names at once.
     */
    protected List<DynamicMenuVo> defaultMenus = new ArrayList<>();// 全部可用菜单
    /**
     * Loaded in refreshBigClasses, then changed in place: applyFinanceProducts replaces or removes
     * the finance class, and showBigClasses sorts it.
     */
    List<SmallClassVo> smallClassList;
    /**
     * Created by loadTopBanner and reused by loadMiddleBanners, so loadTopBanner has to run first,
     * as onResume does.
     */
    private BannerDao bannerDao;
    /**
     * Set by a cast in onAttach, so a host that is not a MainActivity fails there rather than
     * later in onHiddenChanged or onResume.
     */
    private MainActivity mainActivity;
    // 通知信息
    private UPMarqueeView noticeMarqueeView;
    private LinearLayout noticeLayout;
    /*广告*/
    private Banner adBanner;
    private LinearLayout adIndicatorLayout;
    private LinearLayout adLayout;
    /*顶部功能*/
    // 收藏的功能菜单
    private NonScrollGridView favGridView;
    private RelativeLayout topLayout;
    private ImageView topBgImage;
    private ImageView bannerImage;
    /**
     * Read inside the click handler at click time, so a click always uses the link from the most
     * recent loadTopBanner call.
     */
    private String bannerLink;
    // 保存Indicator导航栏dot的image列表
    private List<ImageView> indicatorViews = new ArrayList<>();
    // 指示器选中与未选中的图片
    private int selectedIndicatorRes = R.drawable.shape_big_white_radius;
    private int unselectedIndicatorRes = R.drawable.shape_white_radius;
    /**
     * Last page position reported by the carousel, kept so the next selection can turn the
     * previous dot back to the unselected image; createIndicators resets it to 0 along with the
     * dots.
     */
    private int currentPage = 0;
    /**
     * Index of the finance class in the sorted class list, set by showBigClasses; it keeps its
     * previous value when no finance class is present.
     */
    private int financeClassPosition = 0;

    private RecyclerView bigClassRecyclerView;
    private HomeBigClassRvAdapter bigClassAdapter;
    private SearchBarAlphaChangeListener searchBarListener;
    /**
     * Created from the top colour resource in initView.
     */
    private ColorDrawable topBgDrawable;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_home2;
    }

    /**
     * Turns the notice response into maps keyed NoticeTitle, NoticeContent and NoticeInfo. A null
     * response, null list or empty list produces an empty list, which showNoticeList turns into a
     * hidden notice bar.
     */
    private void showNotices(MessageContentVo messageContent) {

        final List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        // 为了防止空指针异常
        if (messageContent != null && messageContent.getLIST() != null && messageContent.getLIST().size() > 0) {
            Iterator<MessageInfoVo> iterator = messageContent.getLIST().iterator();
            while (iterator.hasNext()) {
                MessageInfoVo vo = iterator.next();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("NoticeTitle", vo.getNEWS_TYPE_TITLE());
                map.put("NoticeContent", vo.getNOTICE_CONT());
                map.put("NoticeInfo", vo);
                list.add(map);
                // The size check comes after the add, so at most three notices are kept; for
                // example, five notices yield the first three.
                if (list.size() >= 3) {
                    break;
                }
            }
        }

        showNoticeList(list);
    }

    /**
     * A null or empty list returns without touching the carousel. Otherwise it rebuilds the dots,
     * hands the list to the carousel, and attaches page and click listeners that both read this
     * same list.
     */
    private void showBanners(final List<DynamicBannersVo> dynamicBanners) {
        if (dynamicBanners != null) {
            if (dynamicBanners.size() < 1) {
                return;
            }

            // adIndicatorLayout显示指定个白点
            createIndicators(dynamicBanners, adIndicatorLayout, indicatorViews);
            // The banner count and the list are passed to the carousel, along with a holder
            // creator that returns a new CustomViewHolder each time it is asked.
            adBanner.a(false)
                    .a(dynamicBanners.size())
                    .b(0)
                    .a(Transformer.m)
                    .a(dynamicBanners, new HolderCreator<BannerViewHolder>() {

                        @Override
                        public BannerViewHolder a() {
                            return new CustomViewHolder();
                        }
                    }).a();
            adBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    if (indicatorViews != null && indicatorViews.size() > 0) {
                        // Adding the size before the modulo keeps the index in range for positions
                        // just outside the list. With 3 banners, position 4 maps to (4+3)%3 = 1
                        // and position -1 maps to (-1+3)%3 = 2.
                        indicatorViews.get((currentPage + dynamicBanners.size()) % dynamicBanners.size()).setImageResource(
                                unselectedIndicatorRes);
                        indicatorViews.get((position + dynamicBanners.size()) % dynamicBanners.size()).setImageResource(
                                selectedIndicatorRes);
                        // Stored so that the next selection can clear this dot.
                        currentPage = position;
                    }
                }
            });

            adBanner.a(new OnBannerClickListener() {
                @Override
                public void a(int position) {
                    // The clicked position indexes the same list the carousel was built from. An
                    // empty link is ignored; otherwise the link is made absolute by
                    // ServiceUrlManager and opened through the WebView route.
                    String link = dynamicBanners.get(position).getLink();
                    if (StringUtil.isEmpty(link)) {
                        return;
                    }
                    String finalUrl = ServiceUrlManager.getResourceAbsUrl(link);
                    ARouter.getInstance().build("/h5/WebViewActivity")
                            .withString("URL", finalUrl)
                            .navigation();
                }
            });
        }
    }

    /**
     * Removes the old dots, empties the shared view list and resets currentPage, then adds one dot
     * per banner with only the first shown as selected. For example, 3 banners give 3 dots with
     * index 0 highlighted.
     */
    private void createIndicators(List<DynamicBannersVo> dynamicBanners, LinearLayout indicatorLayout, List<ImageView> indicatorViews) {
        indicatorLayout.removeAllViewsInLayout();
        indicatorViews.clear();
        currentPage = 0;

        if (dynamicBanners != null && dynamicBanners.size() > 0) {
            for (int i = 0; i < dynamicBanners.size(); i++) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams imageLayoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // LinearLayout margins are in pixels, so the 4-pixel gap on each side does not
                // scale with screen density.
                imageLayoutParam.leftMargin = 4;
                imageLayoutParam.rightMargin = 4;
                // 设置选中的indicator图片
                imageView.setImageResource(i == 0 ? selectedIndicatorRes : unselectedIndicatorRes);

                indicatorViews.add(imageView);
                indicatorLayout.addView(imageView,
                        imageLayoutParam);
            }
        }
    }

    /**
     * Looks the menu up by id in the local menu table, then marks it as needing login and sets its
     * use type to "H" before passing it to the shared click handling. These changes apply to the
     * object returned by the DAO.
     */
    private void openMenu(String menuId) {
        DynamicMenuDao menuDao = new DynamicMenuDao();
        DynamicMenuVo menu = menuDao.queryMenuById(menuId);
        menu.setIsNeedLogin("Y");
        menu.setMenuUseType("H");

        onMenuClick(menu);
    }


    /**
     * Shows the bar only when there are notices. The click listener is attached either way; it
     * maps the clicked position back into the notices list, whose order matches the views built
     * from it.
     */
    private void showNoticeList(final List<Map<String, Object>> notices) {
        if (notices != null && notices.size() > 0) {
            final List<View> views = createNoticeViews(notices);
            noticeMarqueeView.setViews(views);
            noticeLayout.setVisibility(View.VISIBLE);
        } else {
            noticeLayout.setVisibility(View.GONE);
        }

        noticeMarqueeView.setOnItemClickListener(new UPMarqueeView.OnItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                MessageInfoVo vo = (MessageInfoVo) notices.get(position).get("NoticeInfo");
                MessageNoticeManager.getInstance(activity).queryNoticeDetails(vo);
            }
        });
    }

    /**
     * Inflates one item_view row per notice and fills only its title; the notice content stored in
     * the map is not displayed.
     */
    private List<View> createNoticeViews(List<Map<String, Object>> notices) {
        final List<View> views = new ArrayList<View>();
        for (Map<String, Object> map : notices) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.item_view, null);
            // 设置滚动的单个布局
            TextView tv1 = (TextView) view.findViewById(R.id.tv1);
            tv1.setTextSize(13);
            tv1.setTextColor(getResources().getColor(R.color.textcolor));
            // 进行对控件赋值
            tv1.setText(map.get("NoticeTitle").toString());
            // 添加到循环滚动数组里面去
            views.add(view);
        }
        return views;
    }

    /**
     * Uses the first banner stored under code "EM00". With image type "G" it plays the image as a
     * GIF in topBgImage; otherwise it sets the bitmap as the header background. With no banner,
     * skin type "D" gets the bundled header drawable, and any other skin loads IndexTop.png from
     * the skin and shows bannerImage only when a preference flag equals "Y".
     */
    private void loadTopBanner() {
        // 首页顶部广告banner
        bannerDao = new BannerDao();
        List<DynamicBannersVo> topBannerList = bannerDao.queryByCode("EM00");
        if (topBannerList != null && topBannerList.size() > 0) {
            final String imageUrl = ServiceUrlManager.getResourceAbsUrl(topBannerList.get(0).getImageUrl());
            bannerLink = topBannerList.get(0).getLink();
            bannerImage.setVisibility(View.VISIBLE);
            if (topBannerList.get(0).getImage_type().equals("G")) {
                topBgImage.setVisibility(View.VISIBLE);
                // Deferred with post so that topLayout has been laid out; before layout getHeight
                // returns 0 and the GIF view would collapse.
                topLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        int height = topLayout.getHeight();
                        ViewGroup.LayoutParams params = topBgImage.getLayoutParams();
                        params.height = height;
                        topBgImage.setLayoutParams(params);
                        Glide.with(activity)
                                .asGif()
                                .load(imageUrl)
                                .into(topBgImage);
                    }
                });
            } else {
                // Hidden in this branch because the bitmap is drawn as the layout background
                // instead of into topBgImage.
                topBgImage.setVisibility(View.GONE);
                Glide.with(activity)
                        .asBitmap()
                        .load(imageUrl)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                BitmapDrawable topBitmap = new BitmapDrawable(bitmap);
                                topLayout.setBackground(topBitmap);
                            }
                        });
            }

            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtil.isEmpty(bannerLink)) {
                        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl(bannerLink))
                                .navigation();
                    }
                }
            });
        } else {
            String skinType = SkinReader.getInstance().getSkinType();
            topBgImage.setVisibility(View.GONE);
            if (skinType.equals("D")) {
                topLayout.setBackground(getResources().getDrawable(R.drawable.new_main_top_bg));
            } else {
                BitmapDrawable topBitmap = SkinReader.getInstance().loadSkinDrawable(activity, "IndexTop.png");
                topLayout.setBackground(topBitmap);

                // A missing preference comes back as the default empty string, which is not "Y",
                // so the image stays hidden.
                String isShow = SharedPreferenceUtil.getInfoFromShared("IS_EXIST_ADVERTISING", "");
                if (!isShow.equals("Y")) {
                    bannerImage.setVisibility(View.GONE);
                } else {
                    bannerImage.setVisibility(View.VISIBLE);
                    bannerImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The target URL is read from preferences at click time, so a change
                            // to the stored value takes effect without reloading.
                            String url = SharedPreferenceUtil.getInfoFromShared("ADVERTISBANNER_URL");
                            if (!StringUtil.isEmpty(url)) {
                                ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", ServiceUrlManager.getResourceAbsUrl(url)).navigation();
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Builds the favourite grid only when favMenus has entries; with none, the grid's previous
     * adapter is left in place. A click opens the menu only while menuListener is set.
     */
    private void setupFavMenuGrid() {
        if (favMenus != null && favMenus.size() > 0) {
            DynamicMenuFarGridViewAdapter adapter = new DynamicMenuFarGridViewAdapter(activity);
            adapter.setItems(favMenus);
            adapter.setFarLayout(true);
            adapter.setIconResMap(iconResMap);
            favGridView.setAdapter(adapter);
            favGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DynamicMenuVo menuVo = (DynamicMenuVo) favMenus.get(position);
                    if (menuListener != null) {
                        onMenuClick(menuVo);
                    }
                }
            });
        }
    }

    /**
     * 理财产品数据处理
     */
    private void applyFinanceProducts(List<FinancePdtVo> financeList) {
        // Nothing is drawn without class data. Otherwise this finds the first class with code
        // EN0006. A non-null product list replaces that class's products, while a null list (the
        // failure path) removes the class. Then the classes are drawn.
        if (smallClassList == null || smallClassList.size() <= 0) {
            return;
        }
        SmallClassVo financeClass = null;
        int financeClassIndex = 0;
        //找到理财类别对应的index
        for (int i = 0; i < smallClassList.size(); i++) {
            if (smallClassList.get(i).getPRDT_CLASS().equals("EN0006")) {
                financeClass = (SmallClassVo) smallClassList.get(i);
                financeClassIndex = i;
                break;
            }
        }
        if (financeList != null) {
            // convertProducts returns null for an empty list, so an empty response leaves the
            // finance class in place with a null product list.
            List<ProductVo> myList = convertProducts(financeList);
            //产品显示
            if (financeClass != null) {
                financeClass.setPrdtList(myList);
                //更换理财类产品数据
                smallClassList.set(financeClassIndex, financeClass);
            }
        } else if (financeClass != null) {
            //接口错误导致理财没有数据，所以直接删除
            smallClassList.remove(financeClassIndex);
        }
        showBigClasses(smallClassList);
    }

    /**
     * Maps each service item to a display item. The value shows "min-max" when both bounds are
     * present and differ (for example "3.5%" and "4.2%" give "3.5%-4.2%"), a single value when
     * they are equal, and the minimum text alone when either bound is empty. The cycle is the
     * length and unit joined by a space.
     */
    private List<ProductVo> convertProducts(List<FinancePdtVo> financeList) {
        List<ProductVo> myList = new ArrayList<>();
        if (financeList != null && financeList.size() > 0) {
            for (int i = 0; i < financeList.size(); i++) {
                ProductVo oneVo = new ProductVo();
                FinancePdtVo serviceVo = financeList.get(i);
                String prdName = serviceVo.getPRDNAME();
                if (!StringUtil.isEmpty(prdName)) {
                    oneVo.setPRDT_NAME(prdName);
                }
                //产品净值
                String maxBenchmarkText = serviceVo.getMAX_BENCHMARK_TEXT();
                String minBenchmarkText = serviceVo.getBENCHMARK_TEXT();
                if (!StringUtil.isEmpty(maxBenchmarkText) && !StringUtil.isEmpty(minBenchmarkText)) {
                    if (!maxBenchmarkText.equals(minBenchmarkText)) {
                        oneVo.setPRDT_VALUE(minBenchmarkText + "-" + maxBenchmarkText);
                    } else {
                        oneVo.setPRDT_VALUE(maxBenchmarkText);
                    }
                } else {
                    oneVo.setPRDT_VALUE(minBenchmarkText);
                }
                //产品期限、起售金额
                String productDeadline = serviceVo.getPRDLIFECYCLE();
                String productDeadlineUnit = serviceVo.getPRDCYCLE_UNIT();
                String rangeText = serviceVo.getRATE_TEXT();

                String initialMoney = serviceVo.getPFIRST_AMT_DESC();

                String tremText = serviceVo.getTREM_TEXT();
                //产品收益
                oneVo.setPRDT_DESC(rangeText);
                oneVo.setTREM_TEXT(tremText);
                //产品周期
                oneVo.setPRDLIFECYCLE(productDeadline + " " + productDeadlineUnit);
                //起售金额
                oneVo.setPFIRST_AMT(initialMoney);
                //组件属性
                oneVo.setPRDT_TYPE(serviceVo.getPRD_TYPE());// PRD_TYPE
                oneVo.setINCOME_TYPE(serviceVo.getINCOME_TYPE());// 收益类型
                oneVo.setRISK_NAME(serviceVo.getRISK_NAME());// 风险
                oneVo.setBTN_TEXT(serviceVo.getBTN_TEXT());

                //产品详情链接
                String linkUrl = serviceVo.getLINK_URL();
                if (!StringUtil.isEmpty(linkUrl)) {
                    oneVo.setPRDT_LINK_URL(linkUrl);
                }
                myList.add(oneVo);
            }

        } else {
            // A null or empty input gives null, not an empty list.
            return null;
        }
        return myList;
    }

    /**
     * Shows the carousel for banners stored under code "EM01", looking the view up again if an
     * earlier call cleared the field. The dots are hidden when there is exactly one banner. With
     * no banners it hides the section and sets adBanner to null, which makes onStart and onStop
     * skip it.
     */
    private void loadMiddleBanners() {
        indicatorViews.clear();
        List<DynamicBannersVo> topBannerList = bannerDao.queryByCode("EM01");
        if (topBannerList != null && topBannerList.size() > 0) {
            if (adBanner == null) {
                adBanner = (Banner) findViewById(R.id.home_ads_banner);
            }
            adLayout.setVisibility(View.VISIBLE);
            showBanners(topBannerList);
            if (topBannerList.size() == 1) {
                adIndicatorLayout.setVisibility(View.GONE);
            } else {
                adIndicatorLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (adBanner != null) {
                adBanner.clearAnimation();
                adBanner.clearDisappearingChildren();
            }
            adBanner = null;
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * menuItems is assigned the same list as defaultMenus, and the entry built by buildMenu for
     * "EM01" is appended to it. The grid is then given the combined list.
     */
    private void loadMenus() {
        defaultMenus = DynamicMenuManage.getInstance(activity).getAllMenus();
        favMenus = DynamicMenuManage.getInstance(activity).getTopFavorMenus();

        menuItems = defaultMenus;
        //末尾追加更多菜单
        menuItems.add(buildMenu("EM01"));

        menuGridAdapter.setItems(menuItems);
        menuGridView.setAdapter(menuGridAdapter);

    }

    /**
     * Sorts the list in place by SmallClassVo's natural ordering, then records where the finance
     * class ended up; if several match, the last one wins. The adapter is set again on every call,
     * so the recycler always shows the latest list.
     */
    private void showBigClasses(List<SmallClassVo> list) {
        if (list != null && list.size() > 0) {
            Collections.sort(list);
            for (int j = 0; j < list.size(); j++) {
                if (list.get(j) == null) {
                    continue;
                }
                String classType = list.get(j).getPRDT_CLASS();
                if (!StringUtil.isEmpty(classType) && classType.equals("EN0006")) {
                    financeClassPosition = j;
                }
            }
            bigClassAdapter.setSmallClassList(list);
            bigClassRecyclerView.setAdapter(bigClassAdapter);
            bigClassAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When the cached "NT" config is current, it is shown directly and no request is made.
     * Otherwise the notice list is queried with type "0" and the app's channel. A success stores
     * the raw response as the new "NT" config and shows it; a failure shows nothing, which hides
     * the bar.
     */
    private void loadNotices() {

        if (!ConfigManager.getInstance().needsConfigUpdate("NT")) {
            MessageContentVo messageContent =
                    ConfigManager.getInstance().getConfigContent("NT", MessageContentVo.class);
            showNotices(messageContent);
            return;
        }

        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("NOTICE_TYPE", "0");
        params.put("CHNL_TYPE", YTBaseApplication.getInstance().getConfig().getBizChannel());
        // The same generated key goes both to the response handler and to the post call, so
        // request and response use one key.
        final String randomKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("common/noticeListQry.do"), params, new APPResponseHandler(
                MessageContentVo.class, randomKey) {

            // Not an override; onSuccess calls it after casting the entity.
            public void handleNoticeList(MessageContentVo messageContent) {
                ConfigManager.getInstance().saveConfigVersion("NT", this.getResponseString());
                showNotices(messageContent);
            }

            @Override
            public void onFailure(String responseCode, String responseMessage) {
                showNotices((MessageContentVo) null);
            }

            @Override
            public void onSuccess(Object responseEntity) {
                handleNoticeList((MessageContentVo) responseEntity);
            }
        }, randomKey);
    }
    /**
     * 加载理财产品列表
     */
    private void loadFinanceProducts() {
        // Sends an empty parameter set. A success passes HOME_LIST on, and a failure passes null,
        // which makes applyFinanceProducts drop the finance class.
        YTBaseRequestParams params = new YTBaseRequestParams(0);
        final String randomKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("finance/finProIndexList.do"),
                params,
                new APPResponseHandler(FinancePdtListVo.class, randomKey) {

                    public void handleFinanceList(FinancePdtListVo financeList) {
                        // A response whose HOME_LIST is null takes the same removal path as a
                        // failed request.
                        List<FinancePdtVo> list = financeList.getHOME_LIST();
                        applyFinanceProducts(list);
                    }

                    @Override
                    public void onFailure(String responseCode,
                                          String responseMessage) {
                        //获取失败理财产品reset默认数据，传空
                        applyFinanceProducts(null);
                    }

                    @Override
                    public void onFinish() {
                        // Only delegates; no extra work runs when the request finishes.
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(Object responseEntity) {
                        handleFinanceList((FinancePdtListVo) responseEntity);
                    }
                }, randomKey);
    }


    /**
     * Reads the stored class data; without it nothing changes. The class list is drawn only once
     * the product request completes, inside applyFinanceProducts, so a request that never returns
     * leaves the list undrawn.
     */
    public void refreshBigClasses() {
        BigClassVo bigClassVo = (BigClassVo) BigClassManager.getInstance(activity).loadFromExternalStorage();
        if (bigClassVo != null) {
            smallClassList = bigClassVo.getHomeList();
            loadFinanceProducts();
        }
    }

    @Override
    public void initAction() {
        super.initAction();
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        // Looks up the header, grid, banner and notice views used by the loaders, wires scrolling
        // to the host's search bar, pads the title filler for the status bar, and prepares the
        // class list recycler.
        super.initView();

        // 顶部区域
        topBgImage = (ImageView) findViewById(R.id.top_bg_image);
        topLayout = (RelativeLayout) findViewById(R.id.home_fragment_top);
        topBgDrawable = new ColorDrawable(getResources().getColor(R.color.top_bg_color));
        // 常用快捷功能
        favGridView = (NonScrollGridView) findViewById(R.id.gridview_fav);
        adBanner = (Banner) findViewById(R.id.home_ads_banner);// 广告栏图像
        adIndicatorLayout = (LinearLayout) findViewById(R.id.home_ads_indicator);// 广告指示标记
        adLayout = (LinearLayout) findViewById(R.id.home_advertisement);// 广告栏
        noticeLayout = (LinearLayout) findViewById(R.id.home_notice);// 公告栏
        noticeMarqueeView = (UPMarqueeView) findViewById(R.id.up_notice);// 公告滚动
        bannerImage = (ImageView) findViewById(R.id.banner_img_url);

        RecycleScrollView ptsvRoot = (RecycleScrollView) findViewById(R.id.ptsvRoot);
        ptsvRoot.setTitleView(new View(activity));
        ptsvRoot.setHeadView(topLayout);
        ptsvRoot.setScrollStateListener(new RecycleScrollView.ScrollStateListener() {

            @Override
            public void onTitleAlphaChanged(float mOffsetAlpha) {
                // Maps the offset a to an alpha of (1 - a²) * 255, truncated to an int. For
                // example, a = 0 gives 255, a = 0.5 gives 191 and a = 1 gives 0, so the bar fades
                // quickly near the end of the scroll.
                searchBarListener.onAlphaChanged((int) ((1 - Math.pow(mOffsetAlpha, 2)) * 255));
            }

            @Override
            public void onExpandStateChanged(boolean isExpand) {
            }
        });

        // Only in immersive mode is the filler view pushed down by the status bar height; the
        // margin is added to the existing value, so each run of initView adds it again.
        if (activity.isInitImmersionBar()) {
            int statusHeight = ScreenUtils.getStatusHeight(activity);
            View view = findViewById(R.id.view_title_fill);
            ViewGroup.MarginLayoutParams fillParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            fillParams.topMargin += statusHeight;
        }

        bigClassRecyclerView = (RecyclerView) findViewById(R.id.home_big_class_rv);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);
        bigClassRecyclerView.setLayoutManager(layoutManager);
        bigClassRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the recycler does not scroll on its own, and scrolling is
        // left to the outer RecycleScrollView.
        bigClassRecyclerView.setNestedScrollingEnabled(false);
        bigClassAdapter = new HomeBigClassRvAdapter(activity);
        // The agent entries in the class list open menus by id through openMenu.
        bigClassAdapter.setOnAgentClickListener(new HomeBigClassRvAdapter.OnAgentClickListener() {
            @Override
            public void onAgentClick(View view, String menuId) {
                openMenu(menuId);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (MainActivity) activity;

        try {
            searchBarListener = (SearchBarAlphaChangeListener) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adBanner != null) {
            adBanner.clearAnimation();
            adBanner.clearDisappearingChildren();
            adBanner = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            mainActivity.showTitleBar();
            mainActivity.refreshLoginMode();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        menuItems.clear();
        defaultMenus.clear();
        favMenus.clear();
    }

    /**
     * 每次页面回来时更新公告栏、服务栏、轮播图
     */
    @Override
    public void onResume() {
        // The order matters: bannerDao is created before the middle banners use it, and favMenus
        // is filled before the favourite grid reads it. Notices and finance products may arrive
        // later through network callbacks.
        super.onResume();
        // 加载公告、公告详情展示、理财产品、广告、收藏快捷、默认全部快捷
        loadTopBanner();
        loadNotices();
        loadMenus();
        setupFavMenuGrid();
        loadMiddleBanners();
        refreshBigClasses();
        mainActivity.refreshLoginMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adBanner != null) {
            adBanner.b();
        }
    }

    @Override
    public void onStop() {
        // 广告轮播暂停
        super.onStop();
        if (adBanner != null) {
            adBanner.c();
        }
    }
}
