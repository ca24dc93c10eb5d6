/*
 * Checks a phone number, asks the user to confirm in a YTAlertDialog, and on confirmation starts
 * an ACTION_CALL intent for that number.
 */
package com.brinevik.mobile.ytui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brinevik.mobile.framework.utils.validate.ValidateTools;
import com.brinevik.mobile.ytui.widget.dialog.YTAlertDialog;

/**
 * @描述: 弹出电话拨打框，并且拨打电话
 */
public class PhoneCallTool {

    /**
     * Dashes are stripped only for the check. "010-1234" passes, but "+86 10" returns null and no
     * dialog is shown. The number is dialed with its dashes as given.
     */
    public static final Dialog showCallDialog(final Context context, String num) {
        /*号码含有数字或者-外的其他字符，直接返回null*/
        if (!ValidateTools.isNumOnly(num.replace("-", ""))) {
            return null;
        }
        final String phoneNumber = num;
        Dialog dialog = new YTAlertDialog(context)
                .setMessage("是否拨号？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL places the call directly, which Android permits only when the app
                // holds the CALL_PHONE permission.
                Uri uri = Uri.parse("tel:" + phoneNumber);
                Intent phoneIntent = new Intent(Intent.ACTION_CALL, uri);
                context.startActivity(phoneIntent);
            }
        });
        dialog.show();
        return dialog;
    }
}
