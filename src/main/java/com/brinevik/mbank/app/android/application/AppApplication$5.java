package com.brinevik.mbank.app.android.application;

import com.brinevik.mobile.network.http.APPRestClient;

import java.util.Map;

//HTTP Head Params
class AppApplication$5 implements APPRestClient.OnHeadParamsInitListener {

    final AppApplication application;

    AppApplication$5(AppApplication application) {
        this.application = application;
    }

    @Override
    public Map<String, Object> onAddHeadParams() {
        // Every request's header values come from getHeadParams; the raw Map is returned
        // unchecked.
        return application.getHeadParams();
    }
}
