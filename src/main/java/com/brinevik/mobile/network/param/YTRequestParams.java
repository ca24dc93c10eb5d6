/*
 * Collects request parameters in insertion order and renders them in one of two wire forms fixed
 * at construction: TYPE_FORM gives key=value pairs joined by &, any other type gives a JSON
 * object. getContentType reports the matching header value.
 */
package com.brinevik.mobile.network.param;

import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：JSON 报文（application/json）或表单/查询串（application/x-www-form-urlencoded）
 */
public class YTRequestParams {
    public static final int TYPE_JSON = 0;
    public static final int TYPE_FORM = 1;

    /**
     * LinkedHashMap keeps insertion order; putting an existing key replaces its value but keeps
     * its first position.
     */
    protected final Map<String, Object> params = new LinkedHashMap<>();
    protected final int type;

    public YTRequestParams(int type) {
        this.type = type;
    }

    public void put(String key, Object value) {
        // A null key is dropped silently; a null value is stored.
        if (key != null) {
            // org.json drops values of types it does not know (HKEPlugin puts a Constants.CERT): enums go as their names
            params.put(key, value instanceof Enum ? ((Enum<?>) value).name() : value);
        }
    }

    /**
     * Any type other than TYPE_FORM is treated as JSON.
     */
    public String getContentType() {
        return type == TYPE_FORM ? "application/x-www-form-urlencoded" : "application/json";
    }

    public String getParamsString() {
        if (type == TYPE_FORM) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    // Only values are URL-encoded and keys go out raw; e.g. name with value "a b"
                    // becomes name=a+b, and a null value becomes the text null.
                    sb.append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (Exception e) {
                    Logs.e("YTRequestParams", e.getMessage(), e);
                }
            }
            return sb.toString();
        }
        return new JSONObject(params).toString();
    }
}
