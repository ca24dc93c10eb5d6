package com.secidea.helper;

/**
 * Stand-in for the protector library's native registration helper (libsecidea is not
 * available). The methods it used to register now have Java bodies, so this does nothing.
 */
public class NativeHelper {
    public static void a(Class<?> clazz, int count) {
    }
}
