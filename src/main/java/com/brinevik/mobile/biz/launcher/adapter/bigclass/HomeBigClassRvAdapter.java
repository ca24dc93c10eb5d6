/*
 * Drives the home screen's category list in a RecyclerView: each SmallClassVo row is mapped by its
 * PRDT_CLASS code to one of four row layouts, namely an agent panel with to-do counts, a two-slot
 * product recommendation card, a hot finance list, or a default view. The caller hands over rows
 * through setSmallClassList and can register an OnAgentClickListener. onCreateViewHolder inflates
 * a layout for the type from getItemViewType, and onBindViewHolder dispatches by holder class to a
 * bind method. Bind methods read login state, pending matters and reconciliation data from the
 * UserManager singleton, so rows show the state from when they were last bound. Product and "more"
 * taps resolve a relative URL through ServiceUrlManager and open the router's web view route,
 * behind a double-click guard and, where the item asks for it, a login check.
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
import com.brinevik.mobile.biz.launcher.util.ComparatorSort;
import com.brinevik.mobile.ytui.widget.NonScrollListView;
import com.brinevik.mobile.biz.login.app.BaseLoginActivity;
import com.brinevik.mobile.biz.login.entity.ReconciliationVo;
import com.brinevik.mobile.biz.login.entity.UserMatterVo;
import com.brinevik.mobile.biz.login.entity.user.MatterVo;
import com.brinevik.mobile.biz.login.utils.UserManager;
import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.common.function.bigclass.entity.SmallClassVo;
import com.brinevik.mobile.common.function.util.FastDoubleClickUtil;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.ServiceUrlManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import torvonor.iosdialog.widget.IosSureCancleDialog;

/**
 * @ClassName HomeBigClassRvAdapter
 * @Description 首页大类样式
 */
public class HomeBigClassRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used as the context for login intents, nested list adapters and the notice dialog, and as
     * the activity that starts the login screen.
     */
    private Activity activity;
    /**
     * Starts empty so getItemCount returns 0 before setSmallClassList is called; entries may be
     * null, and every bind method returns early for a null entry.
     */
    private List<SmallClassVo> smallClassList = new ArrayList<>();
    /**
     * Optional; both agent panel click handlers check it for null at click time, so a listener set
     * after binding is still used.
     */
    private OnAgentClickListener agentClickListener;
    /**
     * Shared between onCreateViewHolder and bindAgentHolder; each overwrites it with the current
     * login state just before use, so it only holds the most recent reading.
     */
    private boolean agentEnabled;
    /**
     * Holds the latest notice dialog from the hot finance list; its own button dismisses whatever
     * this field points to when the button is pressed.
     */
    IosSureCancleDialog dialog;
    /**
     * Holds the activity for the adapter's lifetime; rows stay empty until setSmallClassList
     * supplies data.
     */
    public HomeBigClassRvAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * View type 2 row: a category header plus two product slots, where the second slot is swapped
     * for a "stay tuned" image when the category has a single product.
     */
    public class RecommendHolder extends RecyclerView.ViewHolder {

        private final TextView title, rate, leftLabel, rightLabel;
        private final TextView noticeCard, label, description;
        private final LinearLayout moreLayout;
        private final TextView noticeCard2, rate2, leftLabel2, rightLabel2, label2;
        private final RelativeLayout layout1, layout2;
        private final ImageView stayTunedImage;


        /**
         * Fields without a 2 suffix belong to the first product slot and layout1; fields with the
         * suffix belong to the second slot and layout2.
         */
        public RecommendHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.recommend_title);
            noticeCard = itemView.findViewById(R.id.home_notice_card);

            label = itemView.findViewById(R.id.recommend_label);
            rate = itemView.findViewById(R.id.home_rate);
            leftLabel = itemView.findViewById(R.id.left_label);
            rightLabel = itemView.findViewById(R.id.right_label);
            description = itemView.findViewById(R.id.recommend_description);
            moreLayout = itemView.findViewById(R.id.recommend_more);
            layout1 = itemView.findViewById(R.id.rl_recommend_01);

            noticeCard2 = itemView.findViewById(R.id.home_notice_card_02);
            label2 = itemView.findViewById(R.id.recommend_label_02);
            rate2 = itemView.findViewById(R.id.home_rate_02);
            leftLabel2 = itemView.findViewById(R.id.left_lable_02);
            rightLabel2 = itemView.findViewById(R.id.right_label_02);
            layout2 = itemView.findViewById(R.id.rl_recommend_02);


            // Shown only when the product list holds exactly one entry, in place of layout2.
            stayTunedImage = itemView.findViewById(R.id.stay_tuned);
        }

    }

    /**
     * Wraps a nested NonScrollListView that receives its own HotFinanceAdapter on every bind.
     */
    public class HotFinanceHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView description;
        private final LinearLayout moreLayout;
        private final NonScrollListView listView;

        public HotFinanceHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.hot_financial_title);
            description = (TextView) itemView.findViewById(R.id.hot_financial_description);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.hot_financial_more);
            listView = itemView.findViewById(R.id.hot_financial_listview);
        }
    }

    /**
     * View type 1 row: two tappable counters, pending matters and unreconciled items, inside a
     * to-do area that is hidden when logged out.
     */
    public class AgentHolder extends RecyclerView.ViewHolder {

        private final TextView pendingCount, //待办总数
                processedCount;
        private final RelativeLayout pendingLayout, processedLayout;
        private final LinearLayout toDoList;

        private final TextView title;

        public AgentHolder(View itemView) {
            super(itemView);
            toDoList = itemView.findViewById(R.id.ll_home_to_do_list);
            title = itemView.findViewById(R.id.agent_title);
            pendingLayout = itemView.findViewById(R.id.home_pending);
            pendingCount = itemView.findViewById(R.id.home_stay);
            processedLayout = itemView.findViewById(R.id.home_processed);
            processedCount = itemView.findViewById(R.id.home_already);
        }

    }

    /**
     * Fallback row for null entries and unknown class codes; onBindViewHolder never binds it, so
     * it keeps whatever text the default_view layout defines.
     */
    public class DefaultHolder extends RecyclerView.ViewHolder {

        private final TextView defaultText;

        public DefaultHolder(View itemView) {
            super(itemView);
            defaultText = itemView.findViewById(R.id.default_text);
        }

    }

    /**
     * 动态设置 view 的显示/隐藏
     *
     * @param bVisible 显示/隐藏
     * @param view     目标view
     */
    public void setViewVisible(boolean bVisible, View view) {
        // Fresh RecyclerView.LayoutParams replace whatever the view had; the agent row is inflated
        // with no parent, so these are the only layout params it gets.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (bVisible) {
            params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
            params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            view.setVisibility(View.VISIBLE);
        } else {
            // A GONE view alone still leaves a recycled item slot; zero width and height make the
            // row take no space in the list.
            params.height = 0;
            params.width = 0;
            view.setVisibility(View.GONE);
        }
        // Applied on every call, so a row hidden earlier regains MATCH_PARENT by WRAP_CONTENT when
        // shown again.
        view.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // Reads the current list directly; after setSmallClassList the RecyclerView only picks up
        // the new size once one of the adapter's notify methods is called.
        return smallClassList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Trace: an entry with class "EN0005" returns 2, which creates a RecommendHolder from
        // recommend_home; a null entry or any other code returns -1 and falls through to
        // DefaultHolder.
        SmallClassVo smallClassVo = smallClassList.get(position);
        if (smallClassVo == null) {
            return -1;
        }

        // String comparison is written constant-first, so a null PRDT_CLASS gives -1 instead of
        // throwing.
        String prdt_class = smallClassVo.getPRDT_CLASS();
        if ("EN0004".equals(prdt_class)) {
            return 1;
        } else if ("EN0005".equals(prdt_class)) {
            return 2;
        } else if ("EN0006".equals(prdt_class)) {
            return 3;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is by holder class, not by view type; a DefaultHolder matches no branch and is
        // left as inflated.
        if (holder instanceof RecommendHolder) {
            bindRecommendHolder(holder, position);
        } else if (holder instanceof AgentHolder) {
            bindAgentHolder(holder, position);
        } else if (holder instanceof HotFinanceHolder) {
            bindHotFinanceHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The login state is read when an agent row is created and read again in bindAgentHolder,
        // which updates the row's visibility on every bind.
        if (viewType == 1) {
            // Read here so a newly created agent row is sized and shown for the current login
            // state even before its first bind.
            agentEnabled = UserManager.getInstance().isLoggedIn();
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_home, null, false);
            // Inflating with a null root drops the XML root's layout attributes, and this call
            // supplies the layout params the item needs.
            setViewVisible(agentEnabled, view);
            return new AgentHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_home, null, false);
            return new RecommendHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_hot_financial, null, false);
            return new HotFinanceHolder(view);
        }

        // Type -1 and any unexpected type end up here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.default_view, null, false);
        return new DefaultHolder(view);
    }

    /**
     * Every call re-reads login, matter and reconciliation data from UserManager, so the counts
     * change only when the row is bound again.
     */
    private void bindAgentHolder(RecyclerView.ViewHolder holder, int position) {
        SmallClassVo smallClassVo = smallClassList.get(position);
        if (smallClassVo == null) {
            return;
        }
        String eventId = "";
        String menuId = "";
        // Evaluated again on each bind because the holder may have been created while the user was
        // in a different login state.
        agentEnabled = UserManager.getInstance().isLoggedIn();
        // Logged out: the row collapses to zero size; logged in: it is restored to full width and
        // wrapped height.
        setViewVisible(agentEnabled, holder.itemView);
        if (agentEnabled) {
            ((AgentHolder) holder).toDoList.setVisibility(View.VISIBLE);
            UserMatterVo userMatter = UserManager.getInstance().getUserMatter();
            if (!StringUtil.isEmpty(smallClassVo.getPRDT_CLASS_NAME())) {
                ((AgentHolder) holder).title.setText(smallClassVo.getPRDT_CLASS_NAME());
            }
            if (userMatter != null) {
                List<MatterVo> waitList = userMatter.getWaitList();
                // Only the first wait list entry is used; its event id and total count drive the
                // pending counter. Example: TOTAL_NUM "" is shown as "0", "7" is shown as "7".
                eventId = waitList.get(0).getEVENT_ID();
                String totalNum = waitList.get(0).getTOTAL_NUM();
                if (StringUtil.isEmpty(totalNum)) {
                    totalNum = "0";
                }
                ((AgentHolder) holder).pendingCount.setText(totalNum);
                // Copied into a final local so the anonymous listener can capture the value read
                // during this bind.
                final String finalEventId = eventId;
                ((AgentHolder) holder).pendingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agentClickListener != null) {
                            agentClickListener.onAgentClick(v, finalEventId);
                        }
                    }
                });
            }

            // Reconciliation data is independent of the matter data: either counter can be filled
            // while the other keeps its previous contents.
            ReconciliationVo reconciliation = UserManager.getInstance().getReconciliation();
            if (reconciliation != null) {
                menuId = reconciliation.getMenu_id();
                String notRcnclDnum = reconciliation.getNotRcnclDnum();
                reconciliation.getMenu_url();
                if (StringUtil.isEmpty(notRcnclDnum)) {
                    notRcnclDnum = "0";
                }
                ((AgentHolder) holder).processedCount.setText(notRcnclDnum);
                // The processed panel passes the reconciliation menu id, while the pending panel
                // passes an event id, through the same onAgentClick callback.
                final String finalMenuId = menuId;
                ((AgentHolder) holder).processedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (agentClickListener != null) {
                            agentClickListener.onAgentClick(v, finalMenuId);
                        }
                    }
                });
            }

        } else {
            ((AgentHolder) holder).toDoList.setVisibility(View.GONE);
        }

    }

    /**
     * Replaces any earlier listener; passing null makes both agent panels ignore taps.
     */
    public void setOnAgentClickListener(OnAgentClickListener listener) {
        agentClickListener = listener;

    }

    /**
     * The second argument is the pending event id or the reconciliation menu id, depending on
     * which counter was tapped.
     */
    public interface OnAgentClickListener {
        void onAgentClick(View view, String menuId);
    }

    /**
     * Fills the header, the "more" link and up to two product slots; the product list is sorted in
     * place, so the caller's list order changes too.
     */
    private void bindRecommendHolder(RecyclerView.ViewHolder holder, int position) {
        SmallClassVo smallClass = smallClassList.get(position);
        if (smallClass == null) {
            return;
        }

        if (!StringUtil.isEmpty(smallClass.getPRDT_CLASS_NAME())) {
            ((RecommendHolder) holder).title.setText(smallClass.getPRDT_CLASS_NAME());
        }

        if (!StringUtil.isEmpty(smallClass.getPRDT_CLASS_DESC())) {
            ((RecommendHolder) holder).description.setText(smallClass.getPRDT_CLASS_DESC());
            ((RecommendHolder) holder).description.setVisibility(View.VISIBLE);
        } else {
            ((RecommendHolder) holder).description.setVisibility(View.GONE);
        }

        ((RecommendHolder) holder).moreLayout.setOnClickListener(null);
        // The listener is cleared just before this check so a recycled holder does not keep the
        // previous category's link when this one has no URL.
        if (!StringUtil.isEmpty(smallClass.getPRDT_CLASS_URL())) {
            ((RecommendHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login-required entries send a logged-out user to the login screen and stop
                    // there; only logged-in users, or entries without the flag, reach the
                    // double-click guard and then navigation.
                    if ("Y".equals(smallClass.getIS_NEED_LOGIN())) {
                        //判断用户是否登录
                        boolean islogin = UserManager.getInstance().isLoggedIn();
                        if (!islogin) { //未登录
                            Intent intent_log = BaseLoginActivity.resolveLoginIntent(activity);
                            activity.startActivity(intent_log);
                            return;
                        } else { //已登录
                            if (FastDoubleClickUtil.isFastDoubleClick()) {
                                return;
                            }
                        }
                    } else {
                        if (FastDoubleClickUtil.isFastDoubleClick()) {
                            return;
                        }
                    }
                    // The stored URL is passed through getResourceAbsUrl before it goes to the web
                    // view route under the "URL" extra.
                    String localUrl = ServiceUrlManager.getResourceAbsUrl(smallClass.getPRDT_CLASS_URL());
                    ARouter.getInstance().build("/h5/WebViewActivity")
                            .withString("URL", localUrl)
                            .navigation();
                }
            });
        }

        // With a null or empty list both product slots keep whatever a previous bind left in them.
        if (smallClass.getPrdtList() != null && smallClass.getPrdtList().size() > 0) {
            List<ProductVo> prdtList = smallClass.getPrdtList();
            // Ordering comes entirely from ComparatorSort; slot one shows element 0 and slot two
            // element 1 after sorting.
            Collections.sort(prdtList, new ComparatorSort());
            //第一项
            ProductVo productVo1 = prdtList.get(0);
            // Missing name or make type leaves the old text in place, while missing value, first
            // amount or description is shown as "***".
            if (productVo1 != null) {
                if (!StringUtil.isEmpty(productVo1.getPRDT_NAME())) {
                    ((RecommendHolder) holder).noticeCard.setText(productVo1.getPRDT_NAME());
                }

                if (!StringUtil.isEmpty(productVo1.getMAKE_TYPE())) {
                    ((RecommendHolder) holder).label.setText(productVo1.getMAKE_TYPE());
                }

                if (!StringUtil.isEmpty(productVo1.getPRDT_VALUE())) {
                    ((RecommendHolder) holder).rate.setText(productVo1.getPRDT_VALUE());
                } else {
                    ((RecommendHolder) holder).rate.setText("***");
                }

                if (!StringUtil.isEmpty(productVo1.getPFIRST_AMT())) {
                    ((RecommendHolder) holder).leftLabel.setText(productVo1.getPFIRST_AMT());
                } else {
                    ((RecommendHolder) holder).leftLabel.setText("***");
                }
                if (!StringUtil.isEmpty(productVo1.getPRDT_DESC())) {
                    ((RecommendHolder) holder).rightLabel.setText(productVo1.getPRDT_DESC());
                } else {
                    ((RecommendHolder) holder).rightLabel.setText("***");
                }
                ((RecommendHolder) holder).layout1.setOnClickListener(null);
                // Same clear-then-set pattern as the "more" link, so an item without PRDT_LINK_URL
                // leaves layout1 with no listener.
                if (!StringUtil.isEmpty(productVo1.getPRDT_LINK_URL())) {
                    ((RecommendHolder) holder).layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("Y".equals(productVo1.getIS_NEED_LOGIN())) {
                                //判断用户是否登录
                                boolean islogin = UserManager.getInstance().isLoggedIn();
                                if (!islogin) { //未登录
                                    Intent intent_log = BaseLoginActivity.resolveLoginIntent(activity);
                                    activity.startActivity(intent_log);
                                    return;
                                } else { //已登录
                                    //防重点击
                                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                                        return;
                                    }
                                }
                            } else {
                                if (FastDoubleClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                            }
                            String localUrl = ServiceUrlManager.getResourceAbsUrl(productVo1.getPRDT_LINK_URL());
                            ARouter.getInstance().build("/h5/WebViewActivity")
                                    .withString("URL", localUrl)
                                    .navigation();
                        }
                    });
                }

            }

            //第二项
            if (smallClass.getPrdtList().size() != 1) {
                ((RecommendHolder) holder).layout2.setVisibility(View.VISIBLE);
                ((RecommendHolder) holder).stayTunedImage.setVisibility(View.GONE);
                // This branch runs for any size other than 1, so a list of 5 shows only elements 0
                // and 1; a list of exactly 1 takes the else branch and shows the stay-tuned image
                // instead.
                ProductVo productVo2 = prdtList.get(1);
                if (!StringUtil.isEmpty(productVo2.getPRDT_NAME())) {
                    ((RecommendHolder) holder).noticeCard2.setText(productVo2.getPRDT_NAME());
                }

                if (!StringUtil.isEmpty(productVo2.getMAKE_TYPE())) {
                    ((RecommendHolder) holder).label2.setText(productVo2.getMAKE_TYPE());
                }

                if (!StringUtil.isEmpty(productVo2.getPRDT_VALUE())) {
                    ((RecommendHolder) holder).rate2.setText(productVo2.getPRDT_VALUE());
                } else {
                    ((RecommendHolder) holder).rate2.setText("***");
                }

                if (!StringUtil.isEmpty(productVo2.getPFIRST_AMT())) {
                    ((RecommendHolder) holder).leftLabel2.setText(productVo2.getPFIRST_AMT());
                } else {
                    ((RecommendHolder) holder).leftLabel2.setText("***");
                }
                if (!StringUtil.isEmpty(productVo2.getPRDT_DESC())) {
                    ((RecommendHolder) holder).rightLabel2.setText(productVo2.getPRDT_DESC());
                } else {
                    ((RecommendHolder) holder).rightLabel2.setText("***");
                }
                ((RecommendHolder) holder).layout2.setOnClickListener(null);
                if (!StringUtil.isEmpty(productVo2.getPRDT_LINK_URL())) {
                    ((RecommendHolder) holder).layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if ("Y".equals(productVo2.getIS_NEED_LOGIN())) {
                                //判断用户是否登录
                                boolean islogin = UserManager.getInstance().isLoggedIn();
                                if (!islogin) { //未登录
                                    Intent intent_log = BaseLoginActivity.resolveLoginIntent(activity);
                                    activity.startActivity(intent_log);
                                    return;
                                } else { //已登录
                                    //防重点击
                                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                                        return;
                                    }
                                }
                            } else {
                                if (FastDoubleClickUtil.isFastDoubleClick()) {
                                    return;
                                }
                            }
                            // Same login and double-click handling as the first slot, using the
                            // second product's own IS_NEED_LOGIN flag and link.
                            String url = ServiceUrlManager.getResourceAbsUrl(productVo2.getPRDT_LINK_URL());
                            ARouter.getInstance().build("/h5/WebViewActivity")
                                    .withString("URL", url)
                                    .navigation();
                        }
                    });
                }
               
            } else {
                ((RecommendHolder) holder).layout2.setVisibility(View.GONE);
                ((RecommendHolder) holder).stayTunedImage.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Rebuilds the nested list adapter on each bind and wires item taps and the "more" link for
     * the category.
     */
    private void bindHotFinanceHolder(RecyclerView.ViewHolder holder, int position) {
        HotFinanceHolder hotFinanceHolder = (HotFinanceHolder) holder;
        // Set before the null check, so even a null entry's row has a non-focusable nested list.
        hotFinanceHolder.listView.setFocusable(false);
        final SmallClassVo vo = smallClassList.get(position);
        if (vo == null) {
            return;
        }

        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_NAME())) {
            hotFinanceHolder.title.setText(vo.getPRDT_CLASS_NAME());
        }

        if (StringUtil.isEmpty(vo.getPRDT_CLASS_DESC())) {
            hotFinanceHolder.description.setVisibility(View.GONE);
        } else {
            hotFinanceHolder.description.setText(vo.getPRDT_CLASS_DESC());
            hotFinanceHolder.description.setVisibility(View.VISIBLE);
        }

        // With a null product list, the nested list keeps the adapter and item listener set by the
        // holder's previous bind.
        if (vo.getPrdtList() != null) {
            final List<ProductVo> prdtList = vo.getPrdtList();
            // A new HotFinanceAdapter is made per bind, so no nested adapter state carries over
            // between categories.
            HotFinanceAdapter adapter = new HotFinanceAdapter(activity);
            adapter.setItems(prdtList);
            hotFinanceHolder.listView.setAdapter(adapter);
            hotFinanceHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The guard runs first for every tap, including taps that end up showing the
                    // notice dialog.
                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    final ProductVo productVo = prdtList.get(position);
                    if (productVo != null) {
                        // Products with status "2" open a notice dialog instead of navigating; any
                        // other status navigates only when a link URL is present.
                        if ("2".equals(productVo.getPRDT_STATUS())) {
                            // The new dialog replaces the field value, and its confirm button
                            // dismisses the dialog held in that field.
                            dialog = new IosSureCancleDialog(activity,
                                    "温馨提示", "该功能尚在开发，敬请期待", "确定",
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }, 2);
                            dialog.setCanceledOnTouchOutside(true);
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                        } else {
                            // Unlike the recommendation card, the nested list item taps make no
                            // login check, and the entry's IS_NEED_LOGIN flag is not read here.
                            final String prdt_link_url = productVo.getPRDT_LINK_URL();
                            if (!StringUtil.isEmpty(prdt_link_url)) {
                                String url = ServiceUrlManager.getResourceAbsUrl(prdt_link_url);
                                ARouter.getInstance().build("/h5/WebViewActivity")
                                        .withString("URL", url)
                                        .navigation();
                            }
                        }

                    }
                }
            });
        }

        // The "more" link uses only the double-click guard, with no login check.
        if (!StringUtil.isEmpty(vo.getPRDT_CLASS_URL())) {
            hotFinanceHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastDoubleClickUtil.isFastDoubleClick()) {
                        return;
                    }
                    String url = ServiceUrlManager.getResourceAbsUrl(vo.getPRDT_CLASS_URL());
                    ARouter.getInstance().build("/h5/WebViewActivity")
                            .withString("URL", url)
                            .navigation();
                }
            });
        } else {
            // Cleared so a recycled holder does not open the previous category's URL.
            hotFinanceHolder.moreLayout.setOnClickListener(null);
        }

    }

    /**
     * Keeps the given list by reference, with no copy and no notify call; later changes to that
     * list, including the in-place product sorting during binds, affect it directly.
     */
    public void setSmallClassList(List<SmallClassVo> smallClassList) {
        this.smallClassList = smallClassList;
    }
}
