/*
 * Click listener that dismisses the activity's confirmation dialog and does nothing else.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;

class LoginActivity$14 implements View.OnClickListener {
    LoginActivity loginActivity;
    @Override
    public void onClick(View view) {
        loginActivity.confirmDialog.dismiss();
    }
}
