/*
 * Shows a full-screen popup with four mutually exclusive filter rows, an all row and three
 * options, each with a radio view whose background shows the checked state. The constructor stores
 * the initial type and builds the view, ending with updateCheckboxes so the matching row starts
 * checked. Tapping a row dismisses the popup, updates the checks and stored type, and then reports
 * the type through WebsiteFilterSelectListener.onFilterSelected. The dismiss listener calls
 * onFilterReset, so a row pick reaches the listener as onFilterReset followed by onFilterSelected,
 * while a background tap gives only onFilterReset.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brinevik.mobile.biz.bankbranch.R;
import com.brinevik.mobile.biz.bankbranch.listener.WebsiteFilterSelectListener;

/**
 *银行网点分类查询弹窗
 */
public class WebsiteTypeSelectPopupWindow extends PopupWindow {
    //当前选中的筛选条件类型
    private int selectedType;
    /**
     * Optional; each call through it is null-checked.
     */
    private WebsiteFilterSelectListener selectListener;
    private Context context;
    /**
     * Each row pairs a radio view, whose background drawable marks it checked or unchecked, with
     * the clickable row view around it.
     */
    private View allConditionRadio;
    private View allConditionView;
    private View option1Radio;
    private View option1View;
    private View option2Radio;
    private View option2View;
    private View option3Radio;
    private View option3View;

    public WebsiteTypeSelectPopupWindow(Context context, int selectedType) {
        this.context = context;
        this.selectedType = selectedType;
        initView();
    }

    /**
     *初始化主页面的条件选择的view
     */
    private void initView() {
        final View view = LayoutInflater.from(context).inflate(R.layout.website_flit_all,null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setContentView(view);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(false);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selectListener != null) {
                    selectListener.onFilterReset();
                }
            }
        });
        // A tap on the content view that no child consumes closes the popup; with full-screen size
        // this works like tapping outside the panel.
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }

            }
        });

        // Consuming every touch except ACTION_OUTSIDE keeps taps on the panel itself from reaching
        // the content view's dismiss click.
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.llyWebsiteSelect);
        ll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() != MotionEvent.ACTION_OUTSIDE;
            }
        });

        allConditionRadio = view.findViewById(R.id.rdbtnSelectStateAll);
        allConditionView = view.findViewById(R.id.rlvFlitConditionAll);
        allConditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the four drawables by hand, with the same result as updateCheckboxes(0),
                // then dismisses and reports type 0.
                allConditionRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_selected));
                option1Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
                option2Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
                option3Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
                if (isShowing()){
                    dismiss();
                }
                selectedType = 0;
                if (selectListener != null) {
                    selectListener.onFilterSelected(selectedType);
                }
            }
        });


        option1Radio = view.findViewById(R.id.rdbtnSelectState1);
        option1View = view.findViewById(R.id.rlvFlitCondition1);
        option1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
                // The popup is dismissed before the checks change, so onFilterReset fires first;
                // selectedType then becomes 1 and is reported.
                updateCheckboxes(1);
                if (selectListener!=null){
                    selectListener.onFilterSelected(selectedType);
                }
            }
        });

        option2Radio = view.findViewById(R.id.rdbtnSelectState2);
        option2View = view.findViewById(R.id.rlvFlitCondition2);
        option2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
                updateCheckboxes(2);
                if (selectListener!=null){
                    selectListener.onFilterSelected(selectedType);
                }
            }
        });

        // All four radio views must be found before the closing updateCheckboxes call, which sets
        // a background on each of them.
        option3Radio = view.findViewById(R.id.rdbtnSelectState3);
        option3View = view.findViewById(R.id.rlvFlitCondition3);
        option3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()){
                    dismiss();
                }
                updateCheckboxes(3);
                if (selectListener!=null){
                    selectListener.onFilterSelected(selectedType);
                }
            }
        });
        //按初始类型设置默认选中状态
        updateCheckboxes(selectedType);
    }

    /**
     * 更新选择条件
     * @param type 类型
     *  0：所有 1：网点 2：取款机
     */
    public void updateCheckboxes(int type) {
        // 标记选择的类型
        this.selectedType = type;
        //0:全部；1：营业网点；2：ATM
        if (type == 0) {
           // Exactly one radio gets the selected drawable when type is 0 to 3, and any other value
           // stores the type but leaves all four unchecked. For example, type 2 checks only
           // option2Radio.
           allConditionRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_selected));
        } else {
            allConditionRadio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        }
        if (type == 1) {
            option1Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_selected));
        } else {
            option1Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        }
        if (type == 2) {
            option2Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_selected));
        } else {
            option2Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        }
        if (type == 3) {
            option3Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_selected));
        } else {
            option3Radio.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.website_checkbox_unselected));
        }
    }

    /**
     * Can be set after construction, because the dismiss and row callbacks read the field only
     * when they fire.
     */
    public void setSelectListener(WebsiteFilterSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
