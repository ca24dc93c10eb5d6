package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Key action types (the JSON "type" of a key) and the content kinds of setKeyContent. The
 * controller's KeySwitchMaps.actionMap is indexed by an action type minus 1.
 */
public final class KeyActionType {
    public static final int LETTER = 1;
    public static final int SYMBOL = 2;
    public static final int NUMBER = 3;
    /** one-shot capital letter: inputs the letter, then switches back to the small letters */
    public static final int FERRY_LETTER = 4;
    public static final int SPACE = 5;
    public static final int DELETE = 6;
    public static final int SHIFT = 7;
    public static final int CAPS_LOCK = 8;
    public static final int SWITCH = 9;
    public static final int CLEAR = 10;
    public static final int DONE = 11;
    /** content kinds: label of the done keys, styled label of the switch keys, space key icon */
    public static final int CUSTOM_TEXT = 12;
    public static final int STYLED_TEXT = 13;
    public static final int CUSTOM_IMAGE = 14;

    private KeyActionType() {
    }

    /**
     * @return the action type for a JSON key type name, 0 for an unknown name
     */
    public static int fromName(String name) {
        switch (name) {
            case "letter": return LETTER;
            case "symbol": return SYMBOL;
            case "digit": return NUMBER;
            case "ferry_letter": return FERRY_LETTER;
            case "space": return SPACE;
            case "delete": return DELETE;
            case "shift": return SHIFT;
            case "capslock": return CAPS_LOCK;
            case "switch":
            case "back": return SWITCH;
            case "clear": return CLEAR;
            case "done": return DONE;
            default: return 0;
        }
    }
}
