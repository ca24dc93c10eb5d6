/*
 * Handles a choice in the login type dialog by opening the matching login screen from the host
 * activity and closing the host. host must be set before a selection arrives. Cancelling does
 * nothing.
 */
package com.brinevik.mobile.biz.login.app;

import android.content.Intent;

import com.brinevik.mobile.biz.login.app.fingure.FingureLoginActivity;
import com.brinevik.mobile.biz.login.app.gestrue.GestureLoginActivity;
import com.brinevik.mobile.biz.login.entity.LoginOperatorVo;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorDialog;
import com.brinevik.mobile.ytui.widget.operatedialog.OperatorVo;

class LoginTypeSelectListener implements OperatorDialog.OperatorListener {
    BaseLoginActivity host;

    @Override
    public void onSelectOperator(OperatorVo operatorVo) {
        startLoginByType((LoginOperatorVo) operatorVo);
    }

    @Override
    public void onCancel() {

    }

    public void startLoginByType(LoginOperatorVo operator) {
        int loginType = operator.getLoginType();
        Intent intent = null;
        // Type 0 opens password login, 1 fingerprint and 2 gesture. Any other value leaves intent
        // null, so nothing starts and the host stays open.
        switch (loginType) {
            case 0:
                intent = new Intent(this.host.activity, LoginActivity.class);
                break;
            case 1:
                intent = new Intent(this.host.activity, FingureLoginActivity.class);
                break;
            case 2:
                intent = new Intent(this.host.activity, GestureLoginActivity.class);
                break;
        }
        if (intent != null) {
            this.host.startActivity(intent);
            this.host.finish();
        }
    }
}
