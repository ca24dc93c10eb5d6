package com.brinevik.mobile.h5core.jsbridge;

import com.brinevik.mobile.component.logging.Logs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the page's queue: {"handlerName":"...","data":{...}|"..."}.
 * The queue the page returns from _fetchQueue() is a JSON array of them (a single object is
 * also accepted).
 */
public class WVJBMessage {

    private static final String KEY_HANDLER_NAME = "handlerName";
    private static final String KEY_DATA = "data";

    private String handlerName;
    private String data;

    public WVJBMessage(String handlerName, String data) {
        this.handlerName = handlerName;
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    /** The data as the plugins parse it: an object's JSON text, or the plain string. */
    public String getData() {
        return data;
    }

    public String serializeMessage() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_HANDLER_NAME, handlerName);
            json.put(KEY_DATA, data);
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        return json.toString();
    }

    /** Returns null when the text is no JSON message or queue. */
    public static List<WVJBMessage> deserializeMessageJSON(String messageJSON) {
        List<WVJBMessage> messages = new ArrayList<WVJBMessage>();
        try {
            String text = messageJSON.trim();
            JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Object data = item.opt(KEY_DATA);
                messages.add(new WVJBMessage(item.optString(KEY_HANDLER_NAME),
                        data == null || data == JSONObject.NULL ? null : data.toString()));
            }
        } catch (JSONException e) {
            Logs.e("Exception", e.getMessage(), e);
            return null;
        }
        return messages;
    }
}
