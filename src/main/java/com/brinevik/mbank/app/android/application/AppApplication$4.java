package com.brinevik.mbank.app.android.application;

import com.brinevik.mobile.network.param.YTBaseRequestParams;

import java.util.Map;

//公共请求参数配置
class AppApplication$4 implements YTBaseRequestParams.OnParamsInitListener {

    final AppApplication application;

    AppApplication$4(AppApplication application) {
        this.application = application;
    }

    @Override
    public Map<String, Object> onAddCommonParams() {
        // Every request's common parameters come from getCommonParams; the raw Map is
        // returned unchecked.
        return application.getCommonParams();
    }
}
