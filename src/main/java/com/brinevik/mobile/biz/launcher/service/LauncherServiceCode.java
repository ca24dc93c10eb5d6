/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.brinevik.mobile.biz.launcher.service;

public class LauncherServiceCode {

}
