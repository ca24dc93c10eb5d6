/*
 * Public class with no fields or methods.
 */
package com.brinevik.mobile.common.function.pickerview;

public class DataModel {
}
