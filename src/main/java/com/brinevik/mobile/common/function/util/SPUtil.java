/*
 * Declares a class with no fields or methods, so it has no behaviour of its own.
 */
package com.brinevik.mobile.common.function.util;

public class SPUtil {
}
