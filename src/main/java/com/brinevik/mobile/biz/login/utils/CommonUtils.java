/*
 * Declares an empty utility class with no fields or methods.
 */
package com.brinevik.mobile.biz.login.utils;

public class CommonUtils {
}
