/*
 * Adapts a list of DynamicMenuVo search hits into rows that show each menu name with every
 * case-insensitive occurrence of the search keyword coloured. setData replaces the inherited items
 * list and stores the keyword together, so both are in place before the list draws. getView reuses
 * row views through a tag-held ViewHolder, hides the divider on the last row and builds the name
 * text through highlightKeyword.
 */
package com.brinevik.mobile.biz.launcher.adapter.menu;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;
import com.brinevik.mobile.common.function.menu.entity.DynamicMenuVo;
import com.brinevik.mobile.framework.adapter.YTBaseAdapter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页搜索结果的Adapter
 */
public class MenuSearchAdapter extends YTBaseAdapter {
    /** 关键字 */
    private String keyword;

    public MenuSearchAdapter(Activity context) {
        this.context = context;
    }

    /**
     * 使用ForegroundColorSpan 将匹配到的关键字设置高亮颜色（忽略大小写）
     *
     * @param content           内容
     * @param highlighterString 高亮语句
     * @return 带有高亮设置的文字
     */
    private SpannableString highlightKeyword(int color, String content, String highlighterString) {
        // Both strings are lowercased so matching ignores case, while the spans are laid on the
        // original content using offsets found in the lowercased copy; content and keyword must be
        // non-null.
        String MenuNameCompare = content.toLowerCase();
        String highLighterCompare = highlighterString.toLowerCase();


        // Pattern.quote makes regex characters in the keyword match literally. For content "Order
        // Query" and keyword "query", find() matches once with start 6 and end 11, so characters 6
        // to 10 are coloured.
        Pattern p = Pattern.compile(Pattern.quote(highLighterCompare));
        Matcher m = p.matcher(MenuNameCompare);
        SpannableString ss = new SpannableString(content);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            /** 采用色彩变换 */
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // Exclusive-exclusive flags keep the colour from spreading onto text inserted at
            // either edge of the span.
            ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public void setData(List datas, String key) {
        this.items = datas;
        this.keyword = key;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_search_result, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMenuName);
            holder.lineView = convertView.findViewById(R.id.menu_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast means setData must be given a list of DynamicMenuVo.
        final DynamicMenuVo menu = (DynamicMenuVo) items.get(position);
        //最后一个隐藏线
        if (position == items.size() - 1) {
            // Recycled rows may carry a hidden divider, so both branches set visibility
            // explicitly.
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        SpannableString ss = null;
        String name = menu.getMenuName();
        // Color.parseColor reads the literal as ARGB; the keyword is whatever the last setData
        // call stored.
        ss = highlightKeyword(Color.parseColor("#FFDEBD7C"), name, keyword);
        holder.nameView.setText(ss);

        return convertView;
    }

    class ViewHolder {
        TextView nameView;
        View lineView;
    }

}
