/*
 * Lays out child views left to right and wraps to a new row when the next child, margins included,
 * would pass the available width. onMeasure measures every child, groups the children into rows
 * and records each row's height in the shared rows and rowHeights lists. onLayout then walks those
 * lists to place the children, so it depends on the measure pass that ran before it. addItems
 * builds clickable text children that report their index to a listener. Both passes cast child
 * layout params to MarginLayoutParams.
 */
package com.brinevik.mobile.biz.launcher.widge;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mobile.biz.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class FlowGroupView  extends ViewGroup {


    /**
     * Filled by onMeasure and read by onLayout; entry i of rowHeights is the height of row i,
     * vertical margins included.
     */
    private List<List<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();


    public FlowGroupView(Context context) {
        super(context);
    }

    public FlowGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowGroupView(Context context, AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 15dp gives 30.5, which truncates to 30 px.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * scale) + 0.5f);
    }

    public void clear(){
        removeAllViews();
    }

    /**
     * Positions count from 0 within this names list, so a second call without clear appends views
     * whose positions start again at 0.
     */
    public void addItems(List<String> names, final OnItemClickListener listener){
        for (int i = 0; i < names.size(); i++) {
            TextView textView = new TextView(getContext());
            MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // A final copy lets the anonymous listener capture this item's index.
            final int position=i;
            // Only the left margin is converted from dp; the 10 for top and bottom is raw pixels,
            // and the right margin is 0.
            layoutParams.setMargins(dpToPx(getContext(),15),10,0,10);
            textView.setLayoutParams(layoutParams);

            textView.setBackgroundResource(R.drawable.menu_history_bg);
          textView.setText(names.get(i));
            textView.setTextColor(Color.parseColor("#FF666666"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position);
                }
            });
            addView(textView);

        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        //当前行已经使用宽度
        int currentWidthUsed = 0;

        //当前高度
        int top = 0;

        for (int i = 0, rowLength = rows.size(); i < rowLength; i++) {

            List<View> row = rows.get(i);
            //当前行高度
            int rowHeight = rowHeights.get(i);
            // Each row starts again at the left edge.
            currentWidthUsed = 0;

            for (int j = 0; j < row.size(); j++) {

                View view = row.get(j);

                // GONE children take no position and add no width.
                if(view.getVisibility() == GONE){
                    continue;
                }

                MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();

                // Left edge = width used so far + this child's left margin. After the child is
                // placed, the used width grows by the child's width plus both margins.
                int left = currentWidthUsed + layoutParams.leftMargin;
                int topMargin = top + layoutParams.topMargin;
                int right = left + view.getMeasuredWidth();
                int bottom = topMargin + view.getMeasuredHeight();

                view.layout(left, topMargin, right, bottom);
                currentWidthUsed += view.getMeasuredWidth() + layoutParams.rightMargin + layoutParams.leftMargin;

            }
            // Rows stack downward by the recorded height of the tallest child in each row.
            top += rowHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // onMeasure can run more than once per layout, so the rows are rebuilt from scratch each
        // time.
        rows.clear();
        rowHeights.clear();
        //当前行
        List<View> row = new ArrayList<>();
        int width = 0;
        int maxWidth = 0;
        int height = 0;
        int realHeight = 0;

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        int itemCount = getChildCount();
        for (int i = 0; i < itemCount; i++) {

            View view = getChildAt(i);


            // The parent's own specs are passed, so the measured size leaves out margins; they are
            // added just below.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();

            int layoutWidth = view.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
            int layoutHeight = view.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            //换行
            if ((width + layoutWidth) > widthSize) {

                // Width 300, with items of 120 each including margins: the first two use 240, and
                // the third gives 360 > 300, so it opens row two.
                maxWidth = Math.max(maxWidth, width);
                //换行
                rows.add(row);
                rowHeights.add(height);

                row = new ArrayList<>();
                row.add(view);

                realHeight += height;
                height = layoutHeight ;
                width = layoutWidth;

            } else {
                row.add(view);

                width = width + layoutWidth;
                height = Math.max(height, layoutHeight);
            }

            // The last child's row is not closed in the loop, so its width and height are added to
            // the totals here.
            if (i == itemCount - 1) {
                maxWidth = Math.max(maxWidth, width);
                realHeight += height;
            }

        }

        // The row still in progress is appended after the loop, which keeps rows and rowHeights
        // the same length. With no children, one empty row of height 0 is recorded.
        rowHeights.add(height);
        rows.add(row);

        // An EXACTLY spec uses the given size. Otherwise the width is the widest row and the
        // height is the sum of the row heights.
        setMeasuredDimension(widthModel == MeasureSpec.EXACTLY ? widthSize : maxWidth
                , heightModel == MeasureSpec.EXACTLY ? heightSize : realHeight);
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
