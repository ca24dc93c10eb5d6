/*
 * Click listener that navigates to the web-view route, passing a fixed client page, resolved to an
 * absolute resource URL, in its "URL" extra; it holds no state.
 */
package com.brinevik.mobile.biz.login.app;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinevik.mobile.network.ServiceUrlManager;

class LoginActivity$8 implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        ARouter.getInstance()
                .build("/h5/WebViewActivity")
                .withString("URL",
                        ServiceUrlManager.getResourceAbsUrl("/page/client.html#page/07/02/11/P070211.html")).navigation();
    }
}
