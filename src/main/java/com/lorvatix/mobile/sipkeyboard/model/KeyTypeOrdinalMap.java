package com.lorvatix.mobile.sipkeyboard.model;

import com.lorvatix.mobile.sipkeyboard.layout.KeyType;

// Switch map from key type to case index, filled when the class is initialized.
final class KeyTypeOrdinalMap
{
    /**
     * Sized by the number of key types. A slot left at 0 matches no case in a switch over this
     * array.
     */
    static final int[] keyTypeOrdinals = new int[KeyType.values().length];

    static
    {
        // Each constant's ordinal gives its slot. A missing field is ignored, so the remaining
        // entries are still filled.
        try {
            keyTypeOrdinals[KeyType.CHARACTER.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.SHIFT.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.DELETE.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.SWITCH_LAYOUT.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.OK.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.ICON.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {

        }
    }
}
