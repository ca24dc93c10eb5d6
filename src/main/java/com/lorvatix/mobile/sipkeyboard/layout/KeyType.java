package com.lorvatix.mobile.sipkeyboard.layout;

/**
 * Kind of key a layout section is made of; the input sections ("letter", "symbol", "pureDigit",
 * "digitId", "digitMoney", "digit") are all CHARACTER.
 */
public enum KeyType {
    CHARACTER,
    SHIFT,
    DELETE,
    SWITCH_LAYOUT,
    OK,
    ICON;

    public static KeyType fromName(String name) {
        if (name == null) {
            return ICON;
        }
        switch (name) {
            case "capslock":
            case "shift":
                return SHIFT;
            case "delete":
                return DELETE;
            case "switch":
            case "back":
                return SWITCH_LAYOUT;
            case "done":
                return OK;
            case "letter":
            case "ferry_letter":
            case "symbol":
            case "digit":
            case "pureDigit":
            case "digitId":
            case "digitMoney":
                return CHARACTER;
            default:
                return ICON;
        }
    }
}
