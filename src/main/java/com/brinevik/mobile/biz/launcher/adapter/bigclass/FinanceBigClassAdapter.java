/*
 * Shows a RecyclerView of product sub-categories and picks one of three row layouts from each
 * entry's sub-category code. The host activity supplies entries through setSmallClasses.
 * getItemViewType maps each entry to a view type, onCreateViewHolder inflates the matching holder,
 * and onBindViewHolder sends it by holder class to bindHotFinanceHolder or bindRecommendHolder.
 * Hot-finance rows fill a nested product list through HotFinanceAdapter, while notice-deposit rows
 * fill up to two product cards. Taps open the "/h5/WebViewActivity" route with an absolute URL,
 * start the login screen first when an entry requires it, or show a "coming soon" dialog.
 */
package com.brinevik.mobile.biz.launcher.adapter.bigclass;

import android.app.Activity;
import android.content.Intent;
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
import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.biz.launcher.adapter.product.HotFinanceAdapter;
import com.brinevik.mobile.ytui.widget.NonScrollListView;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.common.function.bigclass.entity.SmallClassVo;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;

import java.util.ArrayList;
import java.util.List;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * 财富大品类数据适配器
 */
public class FinanceBigClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the context for the nested HotFinanceAdapter and the dialogs, and for starting the
     * login activity from click handlers.
     */
    private Activity activity;
    /**
     * Starts as an empty list, so getItemCount returns 0 until setSmallClasses is called. Entries
     * may be null, which the view type -1 and the early returns in both bind methods handle.
     */
    private List<SmallClassVo> smallClasses = new ArrayList<>();

    public FinanceBigClassAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return smallClasses.size();
    }

    /**
     * Null entries and unknown codes give -1, "EN0007" gives 0 and "EN0008" gives 1. These numbers
     * must match the branches in onCreateViewHolder, which treats anything other than 0 or 1 as
     * the default layout.
     */
    @Override
    public int getItemViewType(int position) {
        SmallClassVo smallClassVo = smallClasses.get(position);
        if (smallClassVo == null) {
            return -1;// 数据不完整，取默认布局
        }
        String prdt_class = smallClassVo.getPRDT_CLASS();// 小品类代码
        if ("EN0007".equals(prdt_class)) {// 热销理财小品类
            return 0;
        } else if ("EN0008".equals(prdt_class)) {// 最近通知存款小品类
            return 1;
        } else {
            return -1;// 未定义小品类，取默认布局
        }
    }

    /**
     * DefaultHolder matches neither branch, so default rows show only what their inflated layout
     * contains.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HotFinanceHolder) {// 热销理财订阅器
            bindHotFinanceHolder(holder, position);
        } else if (holder instanceof NoticeDepostHolder) {// 最近通知存款订阅器
            bindRecommendHolder(holder, position);
        }
    }

    /**
     * viewType -1, and any other value besides 0 and 1, falls through to the default layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {// 热销理财订阅器
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hot_financial, null, false);
            return new HotFinanceHolder(itemView);
        } else if (viewType == 1) {// 最近通知存款订阅器
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_home, null, false);
            return new NoticeDepostHolder(itemView);
        } else {// 默认布局订阅器
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_view, null, false);
            return new DefaultHolder(itemView);
        }
    }

    /**
     * Stores the caller's list by reference and does not notify the adapter, so the RecyclerView
     * shows the new list only after the caller triggers a refresh.
     */
    public void setSmallClasses(List<SmallClassVo> smallClasses) {
        this.smallClasses = smallClasses;
    }

    /**
     * 热销理财订阅器（限售/热销理财）
     */
    public class HotFinanceHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the holder is created, so each bind reuses them without
         * calling findViewById.
         */
        private final TextView hotFinancialTitle;// 小品类名称
        private final TextView hotFinancialDescription; // 小品类简介
        private final LinearLayout hotFinancialMore;// 查看更多
        private final NonScrollListView hotFinancialListView;// 热销理财产品列表

        public HotFinanceHolder(View itemView) {
            super(itemView);
            hotFinancialTitle = (TextView) itemView.findViewById(R.id.hot_financial_title);
            hotFinancialDescription = (TextView) itemView.findViewById(R.id.hot_financial_description);
            hotFinancialMore = (LinearLayout) itemView.findViewById(R.id.hot_financial_more);
            hotFinancialListView = (NonScrollListView) itemView.findViewById(R.id.hot_financial_listview);

        }
    }

    /**
     * 推存存款订阅器（理财推荐/最近通知存款）
     */
    public class NoticeDepostHolder extends RecyclerView.ViewHolder {
        /**
         * Fields without a suffix belong to the first product card, and fields ending in 02 belong
         * to the second.
         */
        private final TextView recommendTitle;// 小品类名称
        private final TextView noticeCard;// 产品名称
        private final TextView recommendLabel;// 标签
        private final TextView homeRate;// 值
        private final TextView leftLabel;// 左侧说明
        private final TextView rightLabel;// 右侧说明
        private final TextView recommendDescription;// 小品类简介
        private final LinearLayout recommendMore;// 查看更多
        // 第一个存款推荐
        private final RelativeLayout recommendLayout01;//布局入口
        // 第二个存款推荐
        private final TextView noticeCard02;// 产品名称
        private final TextView recommendLabel02;// 标签
        private final TextView homeRate02;// 值
        private final TextView leftLabel02;// 左侧说明
        private final TextView rightLabel02;// 右侧说明
        private final RelativeLayout recommendLayout02;//布局入口2

        // "敬请期待"图标
        private final ImageView stayTuned;
        /**
         * The ids resolve against the recommend_home layout inflated for view type 1.
         */
        public NoticeDepostHolder(View itemView) {
            super(itemView);
            recommendTitle = (TextView) itemView.findViewById(R.id.recommend_title);
            noticeCard = (TextView) itemView.findViewById(R.id.home_notice_card);
            recommendLabel = (TextView) itemView.findViewById(R.id.recommend_label);
            homeRate = (TextView) itemView.findViewById(R.id.home_rate);
            leftLabel = (TextView) itemView.findViewById(R.id.left_label);
            rightLabel = (TextView) itemView.findViewById(R.id.right_label);
            recommendDescription = (TextView) itemView.findViewById(R.id.recommend_description);
            recommendMore = (LinearLayout) itemView.findViewById(R.id.recommend_more);
            recommendLayout01 = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_01);

            noticeCard02 = (TextView) itemView.findViewById(R.id.home_notice_card_02);
            recommendLabel02 = (TextView) itemView.findViewById(R.id.recommend_label_02);
            homeRate02 = (TextView) itemView.findViewById(R.id.home_rate_02);
            leftLabel02 = (TextView) itemView.findViewById(R.id.left_lable_02);
            rightLabel02 = (TextView) itemView.findViewById(R.id.right_label_02);
            recommendLayout02 = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_02);

            stayTuned = (ImageView) itemView.findViewById(R.id.stay_tuned);
        }
    }

    /**
     * 默认界面订阅器
     */
    public class DefaultHolder extends RecyclerView.ViewHolder {
        private final TextView defaultText;// 默认显示文字

        /**
         * Only the default_view layout is inflated for this holder, and no bind method reads
         * defaultText.
         */
        public DefaultHolder(View itemView) {
            super(itemView);
            defaultText = (TextView) itemView.findViewById(R.id.default_text);
        }
    }

    /**
     * 绑定热销理财数据
     */
    private void bindHotFinanceHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onBindViewHolder routes only HotFinanceHolder instances here.
        HotFinanceHolder holder = (HotFinanceHolder) viewHolder;
        NonScrollListView listView = holder.hotFinancialListView;
        // Runs before the null check, so the nested list is made non-focusable even for a null
        // entry.
        listView.setFocusable(false);
        final SmallClassVo vo = smallClasses.get(position);
        if (vo == null) {
            return;
        }
        // The title is set only when non-empty, so an empty name leaves the view's current text in
        // place.
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_NAME())) {
            holder.hotFinancialTitle.setText(vo.getPRDT_CLASS_NAME());// 小品类名称
        }
        // GONE rather than INVISIBLE, so an empty description takes no room in the row.
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_DESC())) {
            holder.hotFinancialDescription.setText(vo.getPRDT_CLASS_DESC());// 小品类简介
            holder.hotFinancialDescription.setVisibility(View.VISIBLE);
        } else {
            holder.hotFinancialDescription.setVisibility(View.GONE);
        }
        // A new HotFinanceAdapter is built on every bind. When the product list is null, the list
        // view's adapter and item listener are left untouched.
        if (vo.getPrdtList() != null) {// 推荐理财产品
            final List<ProductVo> productList = vo.getPrdtList();
            HotFinanceAdapter hotFinanceAdapter = new HotFinanceAdapter(activity);
            hotFinanceAdapter.setItems(productList);
            holder.hotFinancialListView.setAdapter(hotFinanceAdapter);
            // The inner position parameter shadows the row position. It indexes productList, the
            // same list handed to the nested adapter.
            holder.hotFinancialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The double-tap guard runs before the product is read, so a rejected tap does
                    // nothing at all.
                    if (!FastDoubleClickUtil.isFastDoubleClick()) {
                        ProductVo productVo = productList.get(position);
                        if (productVo != null) {
                            String PRDT_STATUS = productVo.getPRDT_STATUS();// 产品状态
                            // Only the status "2" shows the dialog. Any other status, including
                            // null, takes the link branch.
                            if ("2".equals(PRDT_STATUS)) {// 该功能尚在开发，敬请期待
                                // The dialog is stored in the shared field so its button listener
                                // can dismiss it. Each such tap builds a new dialog and overwrites
                                // the field.
                                sureCancelDialog = new IosSureCancleDialog(activity, "温馨提示", "该功能尚在开发，敬请期待", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        sureCancelDialog.dismiss();
                                    }
                                }, 2);
                                sureCancelDialog.setCanceledOnTouchOutside(true);
                                if (!sureCancelDialog.isShowing()) {
                                    sureCancelDialog.show();
                                }
                            } else {// 跳转H5页面
                                String PRDT_LINK_URL = productVo.getPRDT_LINK_URL();
                                // A product with an empty link ignores the tap. Otherwise the link
                                // is made absolute and passed under the "URL" extra.
                                if (!StringUtil.isEmpty(PRDT_LINK_URL)) {
                                    PRDT_LINK_URL = ServiceUrlManager.getResourceAbsUrl(PRDT_LINK_URL);
                                    ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", PRDT_LINK_URL).navigation();
                                }
                            }
                        }
                    }
                }
            });
        }
        // When the sub-category has no URL, the listener is cleared so a reused holder does not
        // keep the click target of an earlier row.
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_URL())) {
            holder.hotFinancialMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FastDoubleClickUtil.isFastDoubleClick()) {
                        String PRDT_CLASS_URL = ServiceUrlManager.getResourceAbsUrl(vo.getPRDT_CLASS_URL());
                        ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", PRDT_CLASS_URL).navigation();
                    }
                }
            });
        } else {
            holder.hotFinancialMore.setOnClickListener(null);
        }
    }

    /**
     * Shared by every hot-finance row, so it always refers to the dialog created most recently.
     */
    IosSureCancleDialog sureCancelDialog;

    /**
     * 绑定最近通知存款数据
     */
    private void bindRecommendHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binds the header (title, description, "more" link) first and then up to two product
        // cards from prdtList.
        final SmallClassVo vo = smallClasses.get(position);
        if (vo == null) {
            return;
        }
        // As in the hot-finance row, the title changes only when the name is non-empty.
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_NAME())) {
            ((NoticeDepostHolder) viewHolder).recommendTitle.setText(vo.getPRDT_CLASS_NAME());// 小品类名称
        }
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_DESC())) {
            ((NoticeDepostHolder) viewHolder).recommendDescription.setText(vo.getPRDT_CLASS_DESC());// 小品类简介
            ((NoticeDepostHolder) viewHolder).recommendDescription.setVisibility(View.VISIBLE);
        } else {
            ((NoticeDepostHolder) viewHolder).recommendDescription.setVisibility(View.GONE);
        }
        // 跳转
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_URL())) {
            ((NoticeDepostHolder) viewHolder).recommendMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When IS_NEED_LOGIN is "Y" and no user is logged in, the login screen opens
                    // and the double-tap guard is skipped. In every other case the guard runs
                    // before navigation. The URL is read when the tap happens, not when the row is
                    // bound.
                    if ("Y".equals(vo.getIS_NEED_LOGIN())) {// 是否需要登录
                        if (!UserManager.getInstance().isLoggedIn()) {// 未登录
                            Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                            activity.startActivity(intent);
                            return;
                        } else {
                            if (FastDoubleClickUtil.isFastDoubleClick()) {
                                return;
                            }
                        }
                    } else {
                        if (FastDoubleClickUtil.isFastDoubleClick()) {
                            return;
                        }
                    }
                    String PRDT_CLASS_URL = ServiceUrlManager.getResourceAbsUrl(vo.getPRDT_CLASS_URL());
                    ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", PRDT_CLASS_URL).navigation();
                }
            });
        } else {
            ((NoticeDepostHolder) viewHolder).recommendMore.setOnClickListener(null);
        }
        // A null or empty product list leaves both cards as they are and returns with nothing else
        // to bind.
        if (vo.getPrdtList() != null && vo.getPrdtList().size() > 0) {// 推荐理财产品
            final List<ProductVo> productList = vo.getPrdtList();
            // A null first product skips only the first card's binding. The second card is still
            // handled below.
            final ProductVo productVo01 = productList.get(0);
            if (productVo01 != null) {
                // 第一个理财(定期理财/活期理财)
                if (!StringUtil.isEmpty(productVo01.getPRDT_NAME())) {
                    ((NoticeDepostHolder) viewHolder).noticeCard.setText(productVo01.getPRDT_NAME());// 产品名称
                }
                // Name and label are written only when non-empty, but the value and the two side
                // labels are always written and fall back to "***".
                if (!StringUtil.isEmpty(productVo01.getMAKE_TYPE())) {
                    ((NoticeDepostHolder) viewHolder).recommendLabel.setText(productVo01.getMAKE_TYPE());// 标签
                }
                ((NoticeDepostHolder) viewHolder).homeRate.setText(StringUtil.isEmpty(productVo01.getPRDT_VALUE()) ? "***" : productVo01.getPRDT_VALUE());// 值
                ((NoticeDepostHolder) viewHolder).leftLabel.setText(StringUtil.isEmpty(productVo01.getPFIRST_AMT()) ? "***" : productVo01.getPFIRST_AMT());// 左侧说明
                ((NoticeDepostHolder) viewHolder).rightLabel.setText(StringUtil.isEmpty(productVo01.getPRDT_DESC()) ? "***" : productVo01.getPRDT_DESC());// 右侧说明

                // A listener is attached only when the product has a link. Otherwise any earlier
                // listener is removed.
                if (!StringUtil.isEmpty(productVo01.getPRDT_LINK_URL())) {
                    ((NoticeDepostHolder) viewHolder).recommendLayout01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Follows the same login-then-guard order as the "more" handler, but
                            // reads the flag and link from the first product.
                            if ("Y".equals(productVo01.getIS_NEED_LOGIN())) {// 是否需要登录
                                if (!UserManager.getInstance().isLoggedIn()) {// 未登录
                                    Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                                    activity.startActivity(intent);
                                    return;
                                } else {
                                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                                        return;
                                    }
                                }
                            } else {
                                if (FastDoubleClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                            }
                            // getResourceAbsUrl turns the stored link into an absolute URL before
                            // it is handed to the web page route.
                            String PRDT_LINK_URL = ServiceUrlManager.getResourceAbsUrl(productVo01.getPRDT_LINK_URL());
                            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", PRDT_LINK_URL).navigation();
                        }
                    });
                } else {
                    ((NoticeDepostHolder) viewHolder).recommendLayout01.setOnClickListener(null);
                }
            }

            // With one product, the second card is hidden and the stayTuned image shows in its
            // place. With two or more, only indices 0 and 1 are bound: for a list of size 3,
            // products 0 and 1 appear and product 2 is never read.
            if (vo.getPrdtList().size() == 1) {// 只推荐一种产品
                ((NoticeDepostHolder) viewHolder).recommendLayout02.setVisibility(View.GONE);
                ((NoticeDepostHolder) viewHolder).stayTuned.setVisibility(View.VISIBLE);
            } else {//推荐两种产品
                ((NoticeDepostHolder) viewHolder).recommendLayout02.setVisibility(View.VISIBLE);
                ((NoticeDepostHolder) viewHolder).stayTuned.setVisibility(View.GONE);
                // 第二个理财(定期理财/活期理财)
                final ProductVo productVo02 = productList.get(1);
                // Returns with the second card already visible, leaving its texts and listener as
                // they were.
                if (productVo02 == null) {
                    return;
                }
                if (!StringUtil.isEmpty(productVo02.getPRDT_NAME())) {
                    ((NoticeDepostHolder) viewHolder).noticeCard02.setText(productVo02.getPRDT_NAME());// 产品名称
                }
                if (!StringUtil.isEmpty(productVo02.getMAKE_TYPE())) {
                    ((NoticeDepostHolder) viewHolder).recommendLabel02.setText(productVo02.getMAKE_TYPE());// 标签
                }
                ((NoticeDepostHolder) viewHolder).homeRate02.setText(StringUtil.isEmpty(productVo02.getPRDT_VALUE()) ? "***" : productVo02.getPRDT_VALUE());// 值
                ((NoticeDepostHolder) viewHolder).leftLabel02.setText(StringUtil.isEmpty(productVo02.getPFIRST_AMT()) ? "***" : productVo02.getPFIRST_AMT());// 左侧说明
                ((NoticeDepostHolder) viewHolder).rightLabel02.setText(StringUtil.isEmpty(productVo02.getPRDT_DESC()) ? "***" : productVo02.getPRDT_DESC());// 右侧说明
                // The second card's listener is set or cleared on the same rule as the first
                // card's.
                if (!StringUtil.isEmpty(productVo02.getPRDT_LINK_URL())) {
                    ((NoticeDepostHolder) viewHolder).recommendLayout02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The login flag is read from the second product, so each card can
                            // require login on its own.
                            if ("Y".equals(productVo02.getIS_NEED_LOGIN())) {// 是否需要登录
                                if (!UserManager.getInstance().isLoggedIn()) {// 未登录
                                    Intent intent = BaseLoginActivity.resolveLoginIntent(activity);
                                    activity.startActivity(intent);
                                    return;
                                } else {
                                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                                        return;
                                    }
                                }
                            } else {
                                if (FastDoubleClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                            }
                            // Opens the same web page route as the other handlers, with this
                            // product's link made absolute.
                            String PRDT_LINK_URL = ServiceUrlManager.getResourceAbsUrl(productVo02.getPRDT_LINK_URL());
                            ARouter.getInstance().build("/h5/WebViewActivity").withString("URL", PRDT_LINK_URL).navigation();
                        }
                    });
                } else {
                    ((NoticeDepostHolder) viewHolder).recommendLayout02.setOnClickListener(null);
                }
            }
        }
    }
}
