package com.lorvatix.mobile.sipkeyboard.model;

/**
 * Input key. slot is its place among the keys of its title group; titleIndex picks its
 * character from the group's titles and differs from slot while the group is shuffled.
 */
public class CharKey2 extends Key2 {
    int slot;
    int titleIndex;
    String text;
    InputTimeSource inputTimeSource;

    /**
     * @return the token the cryptor records for this key's current text
     */
    public long getInputTime() {
        return inputTimeSource.getInputTime(text);
    }
}
