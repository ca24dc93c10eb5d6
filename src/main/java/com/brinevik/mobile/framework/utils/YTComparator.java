/*
 * The constructor walks the class hierarchy once, makes the annotated fields accessible and orders
 * them by priority. compare then reads each field from both objects in that order and returns the
 * first non-zero result of compareValue. compareValue uses toNumber so that numbers and numeric
 * strings are compared by value.
 */
package com.brinevik.mobile.framework.utils;

import com.brinevik.mobile.annotation.YTSort;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按 {@link YTSort} 注解排序的比较器。
 * <br/>
 * 取类（含父类）中带 @YTSort 的字段，按 priority 从小到大依次比较，前一字段相等时再比较下一字段。
 * 两个值都是数字时按数值比较，否则按 Comparable 或字符串比较；null 排在最后。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class YTComparator implements Comparator {

    private final List<Field> sortFields = new ArrayList<>();

    public YTComparator(Class clazz) {
        List<Field> fields = new ArrayList<>();
        // The walk stops before Object, and subclass fields are collected before superclass ones.
        // Collections.sort is stable, so fields of equal priority keep that order.
        for (Class c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                YTSort sort = field.getAnnotation(YTSort.class);
                if (sort != null) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        Collections.sort(fields, new Comparator<Field>() {
            @Override
            public int compare(Field f1, Field f2) {
                int p1 = f1.getAnnotation(YTSort.class).priority();
                int p2 = f2.getAnnotation(YTSort.class).priority();
                return p1 < p2 ? -1 : (p1 == p2 ? 0 : 1);
            }
        });
        sortFields.addAll(fields);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // The same reference, including both null, compares equal; a single null sorts after any
        // non-null object.
        if (o1 == o2) {
            return 0;
        }
        if (o1 == null) {
            return 1;
        }
        if (o2 == null) {
            return -1;
        }
        for (Field field : sortFields) {
            Object v1;
            Object v2;
            try {
                v1 = field.get(o1);
                v2 = field.get(o2);
            } catch (IllegalAccessException | IllegalArgumentException e) {
                continue;
            }
            int result = compareValue(v1, v2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int compareValue(Object v1, Object v2) {
        if (v1 == null && v2 == null) {
            return 0;
        }
        if (v1 == null) {
            return 1;
        }
        if (v2 == null) {
            return -1;
        }
        BigDecimal n1 = toNumber(v1);
        BigDecimal n2 = toNumber(v2);
        // Numbers and numeric strings compare by value, so the string "10" sorts after the integer
        // 9 and "2.50" equals 2.5.
        if (n1 != null && n2 != null) {
            return n1.compareTo(n2);
        }
        // Comparable is used only when v2 is an instance of v1's class. Otherwise the toString
        // forms are compared, so "abc" against "abd" gives a negative result.
        if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
            return ((Comparable) v1).compareTo(v2);
        }
        return v1.toString().compareTo(v2.toString());
    }

    private static BigDecimal toNumber(Object value) {
        if (value instanceof Number || value instanceof String) {
            String text = value.toString().trim();
            // Blank strings are not treated as numbers, so they fall through to the Comparable or
            // text comparison.
            if (text.length() == 0) {
                return null;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
