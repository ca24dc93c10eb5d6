package com.lorvatix.mobile.sipedit;

import com.lorvatix.mobile.sipedit.internal.InputFilter2;
import com.lorvatix.mobile.sipedit.internal.SipEditTextBase;

/**
 * Amount rule: digits and one point, not first; at most intPartMaxLen integer digits (0 = no
 * limit) and decimalPrecision decimals.
 */
public class AmountKeyboard implements InputFilter2 {
    private int intPartMaxLen;
    private int decimalPrecision;

    public AmountKeyboard(int intPartMaxLen, int decimalPrecision) {
        this.intPartMaxLen = intPartMaxLen;
        this.decimalPrecision = decimalPrecision;
    }

    @Override
    public boolean accept(SipEditTextBase edit, String input) {
        String text = edit.getText().toString();
        int point = text.indexOf('.');
        if (".".equals(input)) {
            return !text.isEmpty() && point < 0 && decimalPrecision > 0;
        }
        if (input.length() != 1 || !Character.isDigit(input.charAt(0))) {
            return false;
        }
        if (point >= 0) {
            return text.length() - point - 1 < decimalPrecision;
        }
        // a lone 0 is replaced by the next digit, so it does not count
        return intPartMaxLen <= 0 || "0".equals(text) || text.length() < intPartMaxLen;
    }

    public void setIntPartMaxLen(int intPartMaxLen) {
        this.intPartMaxLen = intPartMaxLen;
    }

    public int getIntPartMaxLen() {
        return intPartMaxLen;
    }

    public void setDecimalPrecision(int decimalPrecision) {
        this.decimalPrecision = decimalPrecision;
    }

    public int getDecimalPrecision() {
        return decimalPrecision;
    }
}
