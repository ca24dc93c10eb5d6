/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.wechat.utils;

/** A message WeChat hands to the app; mediaObject holds its content (e.g. a WXAppExtendObject). */
public class WXMediaMessage {
    public String title;
    public String description;
    public Object mediaObject;
}
