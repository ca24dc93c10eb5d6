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
        // Each constant minus one gives its slot. A missing field is ignored, so the remaining
        // entries are still filled.
        try {
            keyTypeOrdinals[KeyType.CHARACTER - 1] = 1;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.SHIFT - 1] = 2;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.DELETE - 1] = 3;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.SWITCH_LAYOUT - 1] = 4;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.OK - 1] = 5;
        }
        catch (NoSuchFieldError ignored) {

        }
        try {
            keyTypeOrdinals[KeyType.ICON - 1] = 6;
        }
        catch (NoSuchFieldError ignored) {

        }
    }
}
