/*
 * Fills one row of the hot-finance product list from the ProductVo at the requested position in
 * the base adapter's items list. Each getView call inflates its own hot_financial_item row, looks
 * up its text views and three tag containers, and copies the product fields into them. Text fields
 * are written only when the value is non-empty. Each tag container is shown when its value is
 * present and removed from the layout when it is not.
 */
package com.brinevik.mobile.biz.launcher.adapter.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.bigclass.entity.ProductVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;
import com.brinevik.mobile.framework.utils.StringUtil;

/**
 * 热门理财的适配器
 */

public class HotFinanceAdapter extends YTBaseAdapter {

    /**
     * Used only to get the LayoutInflater for each row; set once by the constructor.
     */
    Context context;

    public HotFinanceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds the row for the item at position. The item must be a ProductVo, or the cast below
     * throws ClassCastException.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //加载layout文件
        View view = LayoutInflater.from(context).inflate(R.layout.hot_financial_item, null);
        //初始化控件
        TextView finance_title = (TextView) view.findViewById(R.id.finance_title);//标题
        TextView finance_income = (TextView) view.findViewById(R.id.finance_income);//年化收益率
        TextView finance_limit = (TextView) view.findViewById(R.id.finance_limit);//投资期限
        TextView txt_description = (TextView) view.findViewById(R.id.txt_description);//描述
        TextView purchase_amount = (TextView) view.findViewById(R.id.purchase_amount);//起买点
        TextView bt_purchase = (TextView) view.findViewById(R.id.bt_purchase);//按钮

        LinearLayout mark_01 = (LinearLayout) view.findViewById(R.id.mark_01);
        LinearLayout mark_02 = (LinearLayout) view.findViewById(R.id.mark_02);
        LinearLayout mark_03 = (LinearLayout) view.findViewById(R.id.mark_03);
        TextView text_01 = (TextView) view.findViewById(R.id.mark_one);
        TextView text_02 = (TextView) view.findViewById(R.id.mark_two);
        TextView text_03 = (TextView) view.findViewById(R.id.mark_three);

        //判断各个字段是否为空
        ProductVo productVo = (ProductVo) items.get(position);

        // When a field is empty, its view is left untouched and keeps whatever text the layout
        // gives it.
        if (!StringUtil.isEmpty(productVo.getPRDT_NAME())) {
            finance_title.setText(productVo.getPRDT_NAME());
        }

        if (!StringUtil.isEmpty(productVo.getPRDT_VALUE())) {//如果年化收益率不为空
            finance_income.setText(productVo.getPRDT_VALUE());
            // A value holding "-", such as a range like "3.5%-4.2%", is longer than a single rate,
            // so it is shrunk to 20 (scaled pixels, the default unit of setTextSize) to fit the
            // slot.
            if (productVo.getPRDT_VALUE().contains("-")) {//包含“-”时使用较小字号
                finance_income.setTextSize(20);
            }
        }

        if (!StringUtil.isEmpty(productVo.getPRDLIFECYCLE())) {
            finance_limit.setText(productVo.getPRDLIFECYCLE());
        }

        if (!StringUtil.isEmpty(productVo.getPRDT_DESC())) {
            txt_description.setText(productVo.getPRDT_DESC());
        }

        if (!StringUtil.isEmpty(productVo.getPFIRST_AMT())) {
            purchase_amount.setText(productVo.getPFIRST_AMT());
        }

        if (!StringUtil.isEmpty(productVo.getBTN_TEXT())) {
            bt_purchase.setText(productVo.getBTN_TEXT());
        }

        // Each mark container wraps one tag label. GONE removes an empty tag from the layout, so
        // the remaining tags close up instead of leaving a gap.
        if (!StringUtil.isEmpty(productVo.getPRDT_TYPE())) {
            mark_01.setVisibility(View.VISIBLE);
            text_01.setText(productVo.getPRDT_TYPE());
        } else {
            mark_01.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(productVo.getINCOME_TYPE())) {
            mark_02.setVisibility(View.VISIBLE);
            text_02.setText(productVo.getINCOME_TYPE());
        } else {
            mark_02.setVisibility(View.GONE);
        }

        if (!StringUtil.isEmpty(productVo.getRISK_NAME())) {
            mark_03.setVisibility(View.VISIBLE);
            text_03.setText(productVo.getRISK_NAME());
        } else {
            mark_03.setVisibility(View.GONE);
        }
        return view;

    }
}
