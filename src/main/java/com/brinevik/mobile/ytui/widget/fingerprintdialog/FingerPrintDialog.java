package com.brinevik.mobile.ytui.widget.fingerprintdialog;

import android.app.Activity;
import android.widget.TextView;

import com.brinevik.mobile.ui.R;
import com.brinevik.mobile.ytui.widget.dialog.YTBaseDialog;

/**
 * Asks for a fingerprint: a title, a description and a cancel button (DialogClickListener's
 * onCancelClick); the caller dismisses it when the fingerprint is read.
 */
public class FingerPrintDialog extends YTBaseDialog {

    public FingerPrintDialog(Activity activity, String title, String description) {
        super(activity, (long) R.layout.ytui_fingerprint_dialog);
        ((TextView) findViewById(R.id.tv_fingerprint_title)).setText(title);
        ((TextView) findViewById(R.id.tv_fingerprint_desc)).setText(description);
    }
}
