/*
 * Builds the finance page: a banner image at the top, a grid of menu entries, and a list of
 * product categories in which one category gets its products from a server call. On each resume,
 * loadFinanceClasses reads the categories from storage through BigClassManager and then posts a
 * product-list request. On success or failure, updateFinanceClass merges the reply into the shared
 * smallClasses list, and showBigClasses sorts that list and hands it to the adapter. Scrolling the
 * root view turns the title alpha into a search-bar alpha for the host activity, which onAttach
 * requires to implement SearchBarAlphaChangeListener. The grid's menu list is rebuilt on resume
 * and cleared on pause.
 */
package com.brinevik.mobile.biz.launcher.app.main;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.bigclass.FinanceBigClassAdapter;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.FullyLinearLayoutManager;
import com.brinevik.mobile.biz.launcher.adapter.layoutManager.RecycleScrollView;
import com.brinevik.mobile.biz.launcher.app.base.MenuFragment;
import com.brinevik.mobile.biz.launcher.entity.FinancePdtListVo;
import com.brinevik.mobile.biz.launcher.entity.FinancePdtVo;
import com.brinevik.mobile.biz.launcher.listener.SearchBarAlphaChangeListener;
import com.brinevik.mobile.common.function.banner.BannerDao;
import com.brinevik.mobile.common.function.banner.DynamicBannersVo;
import com.brinevik.mobile.common.function.bigclass.BigClassManager;
import com.brinevik.mobile.common.function.bigclass.entity.BigClassVo;
import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.common.function.bigclass.entity.SmallClassVo;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.common.function.menu.sqlite.DynamicMenuDao;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;
import com.brinevik.mobile.ytui.widget.toast.ToastTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FinanceFragment2 extends MenuFragment {

    private ColorDrawable topBgDrawable;
    private RelativeLayout homeTopLayout;
    private SearchBarAlphaChangeListener searchBarListener;
    private RecyclerView bigClassRecycler;
    private FinanceBigClassAdapter bigClassAdapter;
    /**
     * Category list set in loadFinanceClasses and edited in place by updateFinanceClass and
     * showBigClasses; it keeps its previous value when storage yields no BigClassVo.
     */
    List<SmallClassVo> smallClasses;
    private ImageView topBgImage;

    /**
     * 更新理财产品列表
     */
    private void updateFinanceClass(List<FinancePdtVo> productList) {
        // If the stored categories are null or empty, the reply is ignored and nothing is redrawn.
        if (smallClasses != null && smallClasses.size() > 0) {
            int position = 0;
            SmallClassVo smallClassVo = null;
            // Takes the first category whose class code equals "EN0007"; every entry checked
            // before the match must have a non-null class code, since equals is called on it.
            for (int i = 0; i < smallClasses.size(); i++) {
                if (smallClasses.get(i).getPRDT_CLASS().equals("EN0007")) {
                    smallClassVo = smallClasses.get(i);
                    position = i;
                    break;
                }
            }
            // A non-null reply replaces that category's products. A null reply, which is what the
            // failure path passes, removes the category so it is not shown at all; for example [A,
            // EN0007, B] becomes [A, B]. An empty reply list converts to null and is stored as the
            // category's product list.
            if (productList != null) {
                List<ProductVo> list = convertToProductVos(productList);
                if (smallClassVo != null) {
                    smallClassVo.setPrdtList(list);
                    smallClasses.set(position, smallClassVo);
                }
            } else if (smallClassVo != null) {
                smallClasses.remove(position);
            }
            // Redraws even when no "EN0007" category was found, so the sorted stored categories
            // still appear.
            showBigClasses(smallClasses);
        }
    }

    private void showBigClasses(List<SmallClassVo> smallClasses) {
        if (smallClasses != null && smallClasses.size() > 0) {
            // 排序小分类
            Collections.sort(smallClasses);
            bigClassAdapter.setSmallClasses(smallClasses);
            // The adapter is attached on each call and then notified, so the first call with data
            // is also the first time the list has an adapter at all.
            bigClassRecycler.setAdapter(bigClassAdapter);
            bigClassAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Maps server product records to ProductVo display items in the same order. It returns null
     * rather than an empty list when the input is null or empty.
     */
    private List<ProductVo> convertToProductVos(List<FinancePdtVo> productList) {
        List<ProductVo> list = new ArrayList<>();
        if (productList != null && productList.size() > 0) {
            for (int j = 0; j < productList.size(); j++) {
                ProductVo vo = new ProductVo();
                FinancePdtVo finance = productList.get(j);

                // 产品名称
                String prdtName = finance.getPRDNAME();
                // The name and link are copied only when non-empty; otherwise those ProductVo
                // fields stay unset.
                if (!StringUtil.isEmpty(prdtName)) {
                    vo.setPRDT_NAME(prdtName);
                }
                String maxIncomeRate = finance.getMAX_BENCHMARK_TEXT();
                String steadyIncomeRate = finance.getBENCHMARK_TEXT();
                // When both benchmark texts exist and differ, they join as a range "steady-max";
                // for example "3.5%" and "4.2%" become "3.5%-4.2%". Equal values show once. If
                // either is empty, the steady text alone is used, even when it is the empty one.
                if (!StringUtil.isEmpty(maxIncomeRate) && !StringUtil.isEmpty(steadyIncomeRate)) {
                    if (!maxIncomeRate.equals(steadyIncomeRate)) {
                        maxIncomeRate = steadyIncomeRate + "-" + maxIncomeRate;
                    }
                    vo.setPRDT_VALUE(maxIncomeRate);
                } else {
                    vo.setPRDT_VALUE(steadyIncomeRate);
                }

                // 理财周期
                String periodTime = finance.getPRDLIFECYCLE();
                String periodUnit = finance.getPRDCYCLE_UNIT();
                String incomeRate = finance.getRATE_TEXT();
                String prdtAmt = finance.getPFIRST_AMT_DESC();
                String minIncomeRate = finance.getTREM_TEXT();
                vo.setPRDT_DESC(incomeRate);
                vo.setTREM_TEXT(minIncomeRate);
                // Period text joins value and unit with a space, e.g. "180" and "天" give "180 天";
                // by Java string concatenation, a null part appears as "null".
                vo.setPRDLIFECYCLE(periodTime + " " + periodUnit);
                vo.setPFIRST_AMT(prdtAmt);

                vo.setPRDT_TYPE(finance.getPRD_TYPE());
                vo.setINCOME_TYPE(finance.getINCOME_TYPE());
                vo.setRISK_NAME(finance.getRISK_NAME());
                vo.setBTN_TEXT(finance.getBTN_TEXT());

                String linkUrl = finance.getLINK_URL();
                if (!StringUtil.isEmpty(linkUrl)) {
                    vo.setPRDT_LINK_URL(linkUrl);
                }
                list.add(vo);
            }
            return list;
        }
        return null;
    }

    /**
     * 查询理财列表
     */
    private void loadFinanceList() {
        YTBaseRequestParams requestParam = new YTBaseRequestParams(0);
        // A fresh random key is made per request and the same key goes both to the response
        // handler and to post.
        String symmetricKey = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("finance/finProIndexList.do"), requestParam,

                new APPResponseHandler<FinancePdtListVo>(FinancePdtListVo.class, symmetricKey) {

                    @Override
                    public void onSuccess(FinancePdtListVo respBean) {
                        // 刷新理财产品
                        List<FinancePdtVo> financeList = respBean.getFINANCE_LIST();
                        updateFinanceClass(financeList);
                    }

                    @Override
                    public void onFailure(String statusCode, String responseString) {
                        // A "security.sercret.empty" status is only logged; any other failure
                        // shows the response text in a long toast. Either way
                        // updateFinanceClass(null) runs and drops the "EN0007" category.
                        if ("security.sercret.empty".equals(statusCode)) {
                            Logs.d("密钥", "" + responseString);
                        } else {
                            ToastTools.showLong(activity, "" + responseString);
                        }
                        updateFinanceClass(null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                }, symmetricKey);
    }

    /**
     * 加载顶部Banner
     */
    public void loadBanner() {
        // Only the first banner stored under code "EM0201" is used. When none is stored, the top
        // image and its click handler are left as they were.
        BannerDao dao = new BannerDao();
        List<DynamicBannersVo> banners = dao.queryByCode("EM0201");
        if (banners != null && banners.size() > 0) {
            // 获取图片URL
            String imgUrl = ServiceUrlManager.getResourceAbsUrl(banners.get(0).getImageUrl());
            // 获取链接URL
            final String linkUrl = ServiceUrlManager.getResourceAbsUrl(banners.get(0).getLink());
            Glide.with(activity).asBitmap().load(imgUrl).into(topBgImage);

            topBgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the link through the ARouter path "/h5/WebViewActivity" with the
                    // URL extra; an empty link makes the tap do nothing.
                    if (!StringUtil.isEmpty(linkUrl)) {
                        ARouter.getInstance().build("/h5/WebViewActivity")
                                .withString("URL", linkUrl)
                                .navigation();
                    }
                }
            });
        }
    }

    /**
     * 加载理财分类
     */
    public void loadFinanceClasses() {
        // When storage has nothing, neither categories nor products are loaded, and the list shown
        // keeps its previous content.
        BigClassVo bigClassVo = (BigClassVo) BigClassManager.getInstance(activity).loadFromExternalStorage();
        if (bigClassVo != null) {
            // 设置理财目录列表
            smallClasses = bigClassVo.getFinanceList();

            /** 查询理财产品列表 */
            loadFinanceList();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_finance2;
    }

    @Override
    public void initView() {
        super.initView();

        topBgImage = (ImageView) findViewById(R.id.finance_top_bg);
        homeTopLayout = (RelativeLayout) findViewById(R.id.home_fragment_top);
        final TextView searchTv = (TextView) findViewById(R.id.tvSearchContent);
        topBgDrawable = new ColorDrawable(getResources().getColor(R.color.top_bg_color));

        RecycleScrollView scrollView = (RecycleScrollView) findViewById(R.id.ptsvRoot);
        // An empty View is passed as the title view, while homeTopLayout is the head view that the
        // scroll view tracks.
        scrollView.setTitleView(new View(activity));
        scrollView.setHeadView(homeTopLayout);
        scrollView.setScrollStateListener(new RecycleScrollView.ScrollStateListener() {
            @Override
            public void onExpandStateChanged(boolean expand) {

            }

            @Override
            public void onTitleAlphaChanged(float alpha) {
                // Inverts the title alpha and scales it to 0–255: alpha 0 gives 255, 0.25 gives
                // 191, and 1 gives 0. searchBarListener is set in onAttach, which runs before the
                // view exists.
                searchBarListener.onAlphaChanged((int) (255 * (1 - alpha)));
            }
        });

        bigClassRecycler = (RecyclerView) findViewById(R.id.finance_big_class_rv);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(activity);

        bigClassRecycler.setLayoutManager(layoutManager);
        bigClassRecycler.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll on its own inside the outer scroll
        // view.
        bigClassRecycler.setNestedScrollingEnabled(false);
        // The adapter is created here but attached only when showBigClasses receives a non-empty
        // list.
        bigClassAdapter = new FinanceBigClassAdapter(activity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement SearchBarAlphaChangeListener; otherwise attaching fails
        // with a RuntimeException.
        if (activity instanceof SearchBarAlphaChangeListener) {
            searchBarListener = (SearchBarAlphaChangeListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing on pause lets onResume refill menuList without duplicates. After a resume,
        // menus refers to menuList, so both calls clear the same list.
        menus.clear();
        menuList.clear();
    }

    /**
     * Grid items built on resume: at most five stored menus plus one item from createMenuItem.
     */
    protected List<DynamicMenuVo> menuList = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        loadFinanceClasses();
        loadBanner();
        // Loads the menus for subclass "EM02" and keeps the first five; for example, eight stored
        // entries yield five, and the appended item makes six.
        menus = new DynamicMenuDao().queryMenusBySubClass("EM02");
        if (menus != null && !menus.isEmpty()) {
            for (int index = 0; index < menus.size(); index++) {
                if (index < 5)
                    menuList.add(menus.get(index));
            }
        }
        // menus now refers to menuList, so the appended item lands in menuList too and is cleared
        // with it on pause.
        menus = menuList;
        menus.add(createMenuItem("EM02"));
        menuAdapter.setItems(menus);
        menuView.setAdapter(menuAdapter);
    }

}
