package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

/**
 * Stand-in for Android-PickerView's options picker builder, with the shrunk names the code calls:
 * a(layout, listener) = setLayoutRes, a(boolean) = isDialog, b(boolean) = setOutSideCancelable,
 * a(int) = setSelectOptions, a() = build.
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private int layoutRes;
    private CustomListener customListener;
    private boolean dialog;
    private boolean outSideCancelable = true;
    private int selected;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder a(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /**
     * False still opens a Dialog here, only docked at the bottom; the library instead adds the
     * picker to the activity's decor view.
     */
    public OptionsPickerBuilder a(boolean isDialog) {
        this.dialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder b(boolean cancelable) {
        this.outSideCancelable = cancelable;
        return this;
    }

    public OptionsPickerBuilder a(int option) {
        this.selected = option;
        return this;
    }

    public OptionsPickerView a() {
        return new OptionsPickerView(context, listener, layoutRes, customListener, dialog,
                outSideCancelable, selected);
    }
}
