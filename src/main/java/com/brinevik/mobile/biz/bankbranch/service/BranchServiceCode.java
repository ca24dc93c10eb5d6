/*
 * Declares a public class with no fields or methods.
 */
package com.brinevik.mobile.biz.bankbranch.service;

public class BranchServiceCode {
}
