/*
 * A bridge plugin ("showNormalPickerView") that turns a JSON payload into a list of TypeBean
 * entries, finds which entry to preselect, and opens a wheel picker through Util. When the user
 * picks an entry, the text reported by the picker is sent back through the bridge callback under
 * the name taken from the payload's "callback" field. The fields items and checkedIndex belong to
 * the plugin instance and are reset at the start of every execute call, so nothing carries over
 * from an earlier call. If the payload does not parse, nothing is shown and the callback is never
 * called.
 */
package com.brinevik.mobile.biz.launcher.plugin;

import android.app.Activity;
import android.view.View;

import com.brinevik.mobile.common.function.pickerview.Util;
import com.brinevik.mobile.common.function.pickerview.bean.TypeBean;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.h5core.jsbridge.WebViewJavascriptBridgeClient;
import com.brinevik.mobile.h5core.jsbridge.plugin.YTBasePlugin;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示pickerview的插件(简单字符串类型)
 * data：
 * title:标题
 * checkedIdFlag：当前选中项
 * callback：回调
 * list：选项列表，每项含content(显示文字)和idflag(标识)
 *
 */
public class ShowNormalPickerViewPlugin extends YTBasePlugin {

    private final String tag = "showNormalPickerView";
    /**
     * Reused across calls; execute clears it before filling it, and the same list object is handed
     * to the picker.
     */
    private ArrayList<TypeBean> items = new ArrayList<>();
    int  checkedIndex = 0;
    Util  pickerView ;

    public ShowNormalPickerViewPlugin(Activity activity, WebViewJavascriptBridgeClient webViewJavascriptBridgeClient) {
        super(activity, webViewJavascriptBridgeClient);
    }

    @Override
    public String pluginName() {
        return tag;
    }

    @Override
    public void execute(String data, final WVJBResponseCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String title = jsonObject.optString("title");
            String currentId  = jsonObject.optString("checkedIdFlag");
            final String callbackStr = jsonObject.optString("callback");
            // getJSONArray throws JSONException when "list" is missing or is not an array; the
            // catch below then ends the call with no picker shown.
            JSONArray list = jsonObject.getJSONArray("list");
            items.clear();
            checkedIndex = 0;
            for(int i =0;i<list.length();i++){
                JSONObject   item = list.getJSONObject(i);
                String content = item.optString("content");
                String  idFlag = item.optString("idflag");
                if(idFlag == null){
                    idFlag = String.valueOf(item.optInt("idflag"));
                }
                // The picker opens on the entry whose idflag equals checkedIdFlag. When
                // checkedIdFlag is empty, no entry is matched here and it opens on the first.
                if(currentId!=null&&!StringUtil.isEmpty(currentId)&&currentId.equals(idFlag)){
                    // Example: with list entries whose idflag values are "a", "b" and "c" and
                    // checkedIdFlag "b", the loop sets checkedIndex to 1. If several entries
                    // match, the last one wins because each match overwrites the value.
                    checkedIndex = i;
                }
                TypeBean typeBean = new TypeBean(idFlag, content);
                items.add(typeBean);
            }
            pickerView = new Util();
            pickerView.show(activity, title, items, checkedIndex, new Util.OnWheelViewClick() {
                                @Override
                                public void onItemSelected(View view, String text) {
                                    // callbackStr comes from the payload, so the page decides
                                    // which handler receives the chosen text.
                                    callback.onCallback(callbackStr, text);
                                }
                            });
        } catch (JSONException e) {
        }
    }
}
