/*
 * Compares a date string with optional start and end bounds, all parsed with the same pattern.
 * parse turns empty or malformed input into null, and compDate treats a null bound as unbounded.
 */
package com.brinevik.mobile.framework.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * 判断日期是否在区间内
     *
     * @param date    待比较日期
     * @param start   起始日期（空表示不限）
     * @param end     结束日期（空表示不限）
     * @param pattern 日期格式，如 "yyyy-MM-dd"
     * @return -1 早于起始日期；1 晚于结束日期；0 在区间内（含边界）或 date 无法解析
     */
    public static int compDate(String date, String start, String end, String pattern) {
        Date current = parse(date, pattern);
        // An unparsable date counts as in range, so the result alone does not tell it apart from a
        // real match.
        if (current == null) {
            return 0;
        }
        Date startDate = parse(start, pattern);
        // Start is checked first. Example with pattern "HH:mm": compDate("08:30", "09:00",
        // "17:00", "HH:mm") returns -1, and "17:30" would return 1.
        if (startDate != null && current.before(startDate)) {
            return -1;
        }
        Date endDate = parse(end, pattern);
        if (endDate != null && current.after(endDate)) {
            return 1;
        }
        return 0;
    }

    private static Date parse(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Strict parsing rejects out-of-range fields, such as hour 25, instead of rolling them
            // into the next unit.
            format.setLenient(false);
            return format.parse(text.trim());
        } catch (ParseException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
