/*
 * A platform NumberPicker sits below the custom layout here, while in the library the custom
 * layout must itself hold the picker's wheels.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Stand-in for Android-PickerView's one-wheel options picker: a dialog holding the caller's custom
 * layout above a platform NumberPicker with the items' texts. Shrunk names as called:
 * a(List) = setPicker, d() = show, k() = returnData, f() = dismiss.
 */
public class OptionsPickerView {

    private final OnOptionsSelectListener listener;
    private final Dialog dialog;
    private final View content;
    private final NumberPicker wheel;
    private final int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean isDialog, boolean cancelable, int selected) {
        this.listener = listener;
        this.selected = selected;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        content = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, root, false) : null;
        if (content != null) {
            root.addView(content);
        }
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (!isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        if (customListener != null && content != null) {
            customListener.a(content);
        }
    }

    public void a(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(texts.length - 1, 0));
        wheel.setDisplayedValues(texts.length > 0 ? texts : null);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    public void d() {
        dialog.show();
    }

    public void k() {
        if (listener != null) {
            // The second and third indexes are always 0, and the view passed is the custom layout,
            // where the library passes the clicked view.
            listener.a(wheel.getValue(), 0, 0, content);
        }
    }

    public void f() {
        dialog.dismiss();
    }
}
