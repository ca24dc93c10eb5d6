/*
 * Declares a class with no members in the gesture package.
 */
package com.brinevik.mobile.biz.login.app.newGesture;

public class Constant {
}
