/*
 * Uses the same index-to-value mapping as NumericWheelAdapter. Values 0 to 4 become an entry from
 * NUMERALS before formatting, and any other value stays in digits. The maximum length is the
 * formatted length of NUMERALS[1], or 1 with no format.
 */
package com.brinevik.mobile.ytui.widget.wheel;

/**
 * Quarters minValue..maxValue shown with Chinese numerals through the format (e.g. "%s季度" gives
 * "一季度").
 */
public class QuaterNumericWheelAdapter extends NumericWheelAdapter {

    private static final String[] NUMERALS = {"零", "一", "二", "三", "四"};

    public QuaterNumericWheelAdapter(int minValue, int maxValue, String format) {
        super(minValue, maxValue, format);
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // With minValue 1, index 2 gives value 3, so NUMERALS[3] is passed to the format; a value
        // of 5 or more falls back to its digits.
        String text = value >= 0 && value < NUMERALS.length ? NUMERALS[value] : Integer.toString(value);
        return format != null ? String.format(format, text) : text;
    }

    @Override
    public int getMaximumLength() {
        // All entries of NUMERALS are one character long, so formatting any one of them gives the
        // width for the numeral case.
        return format != null ? String.format(format, NUMERALS[1]).length() : 1;
    }
}
