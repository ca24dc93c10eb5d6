package com.lorvatix.mobile.sipkeyboard.view;

import com.lorvatix.mobile.sipkeyboard.model.BubbleAlignment;

// Switch map from bubble alignment to case index, filled when the class is initialized.
final class BubbleOrdinalMap
{
    static final int[] bubbleOrdinals = new int[BubbleAlignment.values().length];

    static {
        try {
            bubbleOrdinals[BubbleAlignment.LEFT - 1] = 1;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            bubbleOrdinals[BubbleAlignment.RIGHT - 1] = 2;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            bubbleOrdinals[BubbleAlignment.CENTER - 1] = 3;
        }
        catch (NoSuchFieldError ignored) {
        }
    }

}
