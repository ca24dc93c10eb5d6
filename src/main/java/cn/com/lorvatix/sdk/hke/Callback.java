/*
 * Receives the asynchronous call's value, or the HKEException it failed with.
 */
package cn.com.lorvatix.sdk.hke;

import cn.com.lorvatix.sdk.hke.util.Keep;

/**
 * 异步接口的结果回调, 在主线程调用
 */
@Keep
public interface Callback<T> {
    void onResult(T result);

    void onError(HKEException e);
}
