package com.brinevik.mobile.ytui.widget.fingerprintdialog;

import android.app.Activity;
import android.widget.TextView;

import com.brinevik.mobile.framework.R;
import com.brinevik.mobile.ytui.widget.dialog.YTBaseDialog;

/**
 * 指纹验证弹窗：标题、说明和取消按钮（取消回调 onCancelClick）
 */
public class FingerPrintDialog extends YTBaseDialog {

    public FingerPrintDialog(Activity activity, String title, String description) {
        super(activity, (long) R.layout.ytui_fingerprint_dialog);
        ((TextView) findViewById(R.id.fingerprint_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.fingerprint_dialog_desc)).setText(description);
    }
}
