/*
 * Shows an options wheel for a list of TypeBean items using a custom layout. show ignores a null
 * or empty list. Otherwise showPicker builds the picker, stores it in the pickerView field and
 * passes it the list, then show calls d() on it. The selection listener maps the chosen index back
 * to the list and hands that item's code to the OnWheelViewClick callback. The layout's finish and
 * cancel buttons act on whatever picker the field holds at click time.
 */
package com.brinevik.mobile.common.function.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brinevik.mobile.common.function.R;
import com.brinevik.mobile.common.function.pickerview.bean.TypeBean;
import com.brinevik.mobile.framework.utils.StringUtil;

import java.util.ArrayList;

/**
 * 描述：自定义选择滚轮View<br>
 * 
 */
public class Util {

    /**
     * Each show call replaces this field, and the button listeners read it when clicked, so they
     * act on the latest picker.
     */
    private OptionsPickerView pickerView;

    @SuppressWarnings("rawtypes")
	private void showPicker(Context context, final String mTitle, final ArrayList<TypeBean> mList, int index, final OnWheelViewClick mCallBack) {
        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                // Only the first wheel's index is used. For example, options1=2 sends
                // mList.get(2).getCode().
                String data = mList.get(options1).getCode();

                mCallBack.onItemSelected(v, data);
            }
        })
                .a(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void a(View v) {
                        TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tv_cancel = (TextView) v.findViewById((R.id.iv_cancel));
                        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);

                        // With a null or empty title, the layout's own title text stays in place.
                        if (!StringUtil.isEmpty(mTitle)) {
                            tv_title.setText(mTitle);
                        }

                        tv_finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish calls k() and then f(); cancel calls only f().
                                pickerView.k();
                                pickerView.f();
                            }
                        });

                        tv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickerView.f();
                            }
                        });
                    }
                })


                .a(false)
                .b(true)
                .a(index)
                .a();

        // The list is given to the picker only after it is built, because the field is assigned by
        // the builder chain.
        pickerView.a(mList);
    }


	public void show(Context context, final String mTitle, final ArrayList<TypeBean> mlist, int index, final OnWheelViewClick mCallBack) {
        // With a null or empty list no picker is built and d() is never called.
        if (mlist != null && mlist.size() > 0) {

            showPicker(context, mTitle, mlist, index, mCallBack);
            pickerView.d();
        }
    }

    /**
     * Receives the view passed by the selection listener and the code of the selected TypeBean.
     */
    public interface OnWheelViewClick {
        void onItemSelected(View view, String data);
    }

    /**
     * Receives the formatted time string produced by TimeSelectListener.
     */
    public interface TimerPickerCallBack {
        void onTimeSelected(String timer);
    }
}
