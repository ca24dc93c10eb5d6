/* Stand-in for ShareSDK (MobTech; vendor Maven only): the members the app calls. It shares nowhere but checks what would be shared and reports the share done, or the error, to the callback. */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
