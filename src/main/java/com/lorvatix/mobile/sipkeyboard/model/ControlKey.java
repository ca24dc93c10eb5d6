package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Function key: shows its label, or its icon when it has no label.
 */
public class ControlKey extends Key2 {
    String label;
    String iconName;
    String pressedIconName;

    public String getLabel() { return label; }
    public String getIconName() { return iconName; }
    public String getPressedIconName() { return pressedIconName; }
}
