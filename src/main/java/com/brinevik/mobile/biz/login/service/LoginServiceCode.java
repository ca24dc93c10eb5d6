/*
 * Declares an empty class with no fields or methods.
 */
package com.brinevik.mobile.biz.login.service;

public class LoginServiceCode {
}
