package com.brinevik.mobile.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 排序字段标记，由 {@link com.brinevik.mobile.framework.utils.YTComparator} 在运行时读取。
 * priority 越小的字段越先参与比较。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface YTSort {

    /**
     * 排序优先级
     */
    int priority();
}
