/*
 * Declares an empty class that has no fields, constructors of its own or methods.
 */
package com.brinevik.mobile.common.function.pickerview.bean;

public class ProvinceBean {

}
