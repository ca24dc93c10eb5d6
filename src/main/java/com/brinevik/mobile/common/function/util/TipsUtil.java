/*
 * Shows a one-button dialog with a tip message stored in shared preferences under tips_msg, one
 * dialog at a time; confirming removes the stored message so it is not shown again.
 */
package com.brinevik.mobile.common.function.util;

import android.content.Context;
import android.view.View;

import com.brinevik.mobile.component.spstore.SharedPreferenceUtil;
import com.brinevik.mobile.framework.utils.StringUtil;

import torvonor.iosdialog.widget.IosSureCancleDialog;

public class TipsUtil {


    /**
     * Static guard shared by all callers; it is set just before show and cleared only by the
     * confirm button.
     */
    private static boolean tipsShowing = false;

    public static void showTips(Context context) {
        String tipsMsg = SharedPreferenceUtil.getInfoFromShared("tips_msg");
        if (!StringUtil.isEmpty(tipsMsg) && !tipsShowing) {
            showTipsDialog(context, tipsMsg);
        }
    }

    private static void showTipsDialog(Context context, String tipsMsg) {
        // A one-slot array lets the click listener reach the dialog, which is only assigned after
        // the constructor returns.
        final IosSureCancleDialog[] holder = new IosSureCancleDialog[1];
        final IosSureCancleDialog tipsDialog = new IosSureCancleDialog(context, "\u6e29\u99a8\u63d0\u793a", tipsMsg,
                "\u786e\u5b9a", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                holder[0].dismiss();
                tipsShowing = false;
                SharedPreferenceUtil.removeData("tips_msg");
            }
        }, 2);
        holder[0] = tipsDialog;
        if (!tipsDialog.isShowing()) {
            tipsShowing = true;
            tipsDialog.show();
        }
    }
}
