/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.wechat.utils;

/** App-extend content: extInfo is the string the app put in the message it shared. */
public class WXAppExtendObject {
    public String extInfo;
    public String filePath;
}
