/*
 * Confirm button of the tip dialog. When the activity's checkState is 1, it posts a
 * YTBaseRequestParams(0) request to login/mobileTipsDateUp.do, using a random key from CryptoUtil
 * as the load title, and only logs the success or failure. It then dismisses sureCancelDialog.
 */
package com.brinevik.mobile.biz.h5.container;

import android.util.Log;
import android.view.View;

import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.http.APPResponseHandler;
import com.brinevik.mobile.network.http.APPRestClient;
import com.brinevik.mobile.network.param.YTBaseRequestParams;

class SureDialogListener implements View.OnClickListener {

    WebViewActivity activity;

    @Override
    public void onClick(View v) {
        if(activity.checkState==1){
            // The same random value goes to both the response handler and the post call.
            final String loadTitle = CryptoUtil.genRandomKey();


            YTBaseRequestParams mRequestParms = new YTBaseRequestParams(0);
            APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("login/mobileTipsDateUp.do"),
                    mRequestParms, new APPResponseHandler(loadTitle) {
                        @Override
                        public void onFailure(String status , String errorMsg) {
                            Log.d("WebViewActivity", "onFailure: 请求失败");
                        }

                        @Override
                        public void onSuccess(Object response) {
                            Log.d("WebViewActivity", "onSuccess: 请求成功");
                        }
                    }, loadTitle);

        }
        // Runs whether or not the request was posted.
        activity.sureCancelDialog.dismiss();
    }
}
