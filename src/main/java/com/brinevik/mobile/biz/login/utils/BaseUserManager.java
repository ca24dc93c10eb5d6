/*
 * Abstract base that gives subclasses a protected user object and a protected menu object, typed U
 * and M.
 */
package com.brinevik.mobile.biz.login.utils;

public abstract class BaseUserManager<U, M> {

    protected U user;
    protected M menu;

}
