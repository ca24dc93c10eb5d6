/*
 * Action-sheet item listener: sets the activity's focus target to 1, then focuses the
 * customer-number field.
 */
package com.brinevik.mobile.biz.login.app;

import torvonor.iosdialog.widget.ActionSheetDialog;

class LoginActivity$3 implements ActionSheetDialog.OnSheetItemClickListener {
    LoginActivity loginActivity;
    @Override
    public void a(int which) {
        loginActivity.focusTarget = 1;
        loginActivity.customerNoEdit.requestFocus();
    }
}
