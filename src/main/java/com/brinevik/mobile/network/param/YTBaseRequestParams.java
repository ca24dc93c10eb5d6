/*
 * Adds app-wide common fields to JSON parameter sets: a static listener is asked for them in the
 * constructor. The String constructor then copies a page's JSON object over them, key by key.
 */
package com.brinevik.mobile.network.param;

import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * 业务请求参数：JSON 报文创建时先放入公共参数
 */
public class YTBaseRequestParams extends YTRequestParams {
    private static OnParamsInitListener paramsInitListener;

    public YTBaseRequestParams(int type) {
        super(type);
        // Form parameter sets never get common fields, and nothing is added while no listener is
        // set.
        if (type == TYPE_JSON && paramsInitListener != null) {
            Map<String, Object> commonParams = paramsInitListener.onAddCommonParams();
            if (commonParams != null) {
                params.putAll(commonParams);
            }
        }
    }

    /**
     * 由 JSON 字符串构建（H5 页面传入的参数），其中的值覆盖公共参数
     */
    public YTBaseRequestParams(String jsonParams) {
        // Common fields go in first, so page keys put afterwards replace any with the same name.
        this(TYPE_JSON);
        try {
            // Malformed or null input throws here and lands in the catch, so the object keeps only
            // the common fields.
            JSONObject json = new JSONObject(jsonParams);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                put(key, json.get(key));
            }
        } catch (Exception e) {
            Logs.e("YTBaseRequestParams", e.getMessage(), e);
        }
    }

    public static OnParamsInitListener getParamsInitListener() {
        return paramsInitListener;
    }

    public static void setParamsInitListener(OnParamsInitListener listener) {
        paramsInitListener = listener;
    }

    public interface OnParamsInitListener {
        Map<String, Object> onAddCommonParams();
    }
}
