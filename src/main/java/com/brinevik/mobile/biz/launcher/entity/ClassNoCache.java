/*
 * Holds one static classNo shared by every caller; getClassNo returns the last value set, null
 * until then.
 */
package com.brinevik.mobile.biz.launcher.entity;

public class ClassNoCache {


    private static String classNo ;
    public static void setClassNo(String classNo){
        ClassNoCache.classNo = classNo ;
    }
    public static String getClassNo(){
        return ClassNoCache.classNo ;
    }
}
