package com.brinevik.mobile.biz.h5.plugin.common;

import com.secidea.helper.NativeHelper;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.AppJSResponseHandler;

class HttpPostProxyPlugin$1
  extends AppJSResponseHandler
{
  final HttpPostProxyPlugin val$f;
  final WVJBResponseCallback val$a;
  final String val$b;
  final String val$e;

  // native方法由NativeHelper提供
  static
  {
    NativeHelper.a(HttpPostProxyPlugin$1.class, 57);
  }

  HttpPostProxyPlugin$1(HttpPostProxyPlugin plugin, String localUrl, WVJBResponseCallback callback, String callbackId, String extra) { super(localUrl); val$f = plugin; val$a = callback; val$b = callbackId; val$e = extra; }
  
  /** The answer body (or the gateway's status JSON) to the page's success function. */
  @Override
  public void onSuccess(String resultData, String localFileName) {
    val$a.onJsonTypeCallback(val$b, resultData);
  }

  /** The failure's message to the page's failure function. */
  @Override
  public void onFailure(int statusCode, String errMsg) {
    val$a.onCallback(val$e, APPResponseError.getCustomErrorMsg(statusCode));
  }
}
