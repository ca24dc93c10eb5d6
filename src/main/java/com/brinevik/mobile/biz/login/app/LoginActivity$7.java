/*
 * Click listener that closes the activity's error dialog and nothing more.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;

class LoginActivity$7 implements View.OnClickListener {
    LoginActivity loginActivity;
    @Override
    public void onClick(View v) {
        loginActivity.errorDialog.dismiss();
    }
}
