/*
 * Declares an empty class in the gesture package with no members.
 */
package com.brinevik.mobile.biz.login.app.newGesture;

public class BitmapUtil {
}
