package com.lorvatix.mobile.sipkeyboard;

import com.lorvatix.mobile.sipkeyboard.model.BubbleAlignment;
import com.lorvatix.mobile.sipkeyboard.model.KeyActionType;

/**
 * Switch maps of the controller: bubble alignment (minus 1) to position case, disorder type
 * ordinal to disorder case, key action type (minus 1) to action case.
 */
final class KeySwitchMaps {
    static final int[] positionMap = new int[BubbleAlignment.values().length];
    static final int[] disorderTypeMap = new int[DisorderType.values().length];
    static final int[] actionMap = new int[KeyActionType.DONE];

    static {
        positionMap[BubbleAlignment.LEFT - 1] = 1;
        positionMap[BubbleAlignment.CENTER - 1] = 2;
        positionMap[BubbleAlignment.RIGHT - 1] = 3;
        disorderTypeMap[DisorderType.ALL.ordinal()] = 1;
        disorderTypeMap[DisorderType.ONLY_DIGITAL.ordinal()] = 2;
        disorderTypeMap[DisorderType.ONLY_LETTER.ordinal()] = 3;
        disorderTypeMap[DisorderType.NONE.ordinal()] = 4;
        // cases 1-3 input, 4 ferry letter, 5 space, 6 delete, 7-9 switch, 10 clear, 11 done
        for (int type = KeyActionType.LETTER; type <= KeyActionType.DONE; type++) {
            actionMap[type - 1] = type;
        }
    }

    private KeySwitchMaps() {
    }
}
