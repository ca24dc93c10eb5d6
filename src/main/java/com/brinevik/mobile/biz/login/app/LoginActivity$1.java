/*
 * Action-sheet item listener: any selected index opens the activity's help web page.
 */
package com.brinevik.mobile.biz.login.app;

import torvonor.iosdialog.widget.ActionSheetDialog;

class LoginActivity$1 implements ActionSheetDialog.OnSheetItemClickListener {
    LoginActivity loginActivity;
    @Override
    public void a(int which) {
        loginActivity.openHelpPage();
    }
}
