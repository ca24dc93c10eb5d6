/*
 * Holds only constants, and the private constructor blocks instances. Each value must match the
 * keyboardParams.id that a layout JSON gives, which KeyView reads.
 */
package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Layout ids (keyboardParams.id) of the built-in layouts.
 */
public final class KeyIds {
    public static final int SYMBOLS = 2;
    public static final int DIGITS_ID = 3;
    public static final int DIGITS_MONEY = 4;
    public static final int DIGITS = 5;
    public static final int LETTERS_LOWER = 11;
    public static final int LETTERS_UPPER = 12;
    public static final int LETTERS_FERRY = 13;

    private KeyIds() {
    }
}
