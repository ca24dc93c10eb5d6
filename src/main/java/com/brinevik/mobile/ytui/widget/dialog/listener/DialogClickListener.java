/*
 * Callbacks a dialog invokes after its confirm or cancel view is clicked.
 */
package com.brinevik.mobile.ytui.widget.dialog.listener;

public interface DialogClickListener {
    void onConfirmClick();
    void onCancelClick();
}
