/*
 * Holds the state the nearby-filter listener classes share: the context, filter listener, four
 * option views and the chosen option index.
 */
package com.brinevik.mobile.biz.bankbranch.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.brinevik.mobile.biz.bankbranch.listener.WebsiteFilterSelectListener;

public class NearBySelectPopupWindow extends PopupWindow {
    Context context;
    WebsiteFilterSelectListener selectListener;
    View firstOptionView;
    View secondOptionView;
    View thirdOptionView;
    View fourthOptionView;

    int selectedIndex;
}
