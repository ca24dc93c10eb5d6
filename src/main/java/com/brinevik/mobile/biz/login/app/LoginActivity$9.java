/*
 * Click listener: dismisses the confirmation dialog, then calls finish on the screen's activity.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;

class LoginActivity$9 implements View.OnClickListener {
    LoginActivity loginActivity;
    @Override
    public void onClick(View v) {
        loginActivity.confirmDialog.dismiss();
        loginActivity.activity.finish();
    }
}
