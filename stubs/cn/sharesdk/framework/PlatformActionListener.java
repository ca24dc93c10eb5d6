/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
