/*
 * Turns a scaled KeyDefinition into a flat list of keys in row order, then keeps their changing
 * state: which character each input key shows, which keys are pressed or disabled, and which need
 * redrawing. The constructor places every key and fills in its text. setDisordered and
 * copyStateFrom rewrite the character order, while setPressed and setKeyContent change single
 * keys, and each adds keys to the dirty set that drawing code reads. The definition's scales are
 * read once here, and they stay 1 unless applySize ran first.
 */
package com.lorvatix.mobile.sipkeyboard.model;

import android.graphics.Color;
import android.graphics.Typeface;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;
import com.lorvatix.mobile.sipkeyboard.layout.KeyDefinition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A built keyboard layout: its keys placed in view pixels from a KeyDefinition.
 * <p>
 * Rows follow keyboardParams.columns. A key's params and style are the "normalInputKey" or
 * "normalFunctionKey" entry, then every "key_r_a_b" range covering it, then its own "key_r_c"
 * entry. Its leftMargin is the gap from the previous key (the layout's leftMargin before the
 * first key, keySpacing after that); rows are rowSpacing apart below topMargin. Input keys take
 * their characters in order from digitTitles, letterTitles or symbolTitles.
 */
public final class KeyView {
    /**
     * Layout order, row by row and left to right; findKey and copyStateFrom rely on this order.
     */
    private final List<Key2> keys = new ArrayList<>();
    /**
     * Keys to redraw; being a set, marking a key twice counts it once, which isFullRedrawRequired
     * depends on.
     */
    private final Set<Key2> dirtyKeys = new LinkedHashSet<>();
    private final int id;
    private final int group;
    private final double viewWidth;
    private final double viewHeight;
    private final int backgroundColor;
    private final boolean popupEnabled;
    private final boolean spaceEnabled;
    private final boolean disorderOnSwitch;
    private final String letterTitles;
    private final String symbolTitles;
    private final String digitTitles;
    private final InputTimeSource inputTimeSource;

    public KeyView(KeyDefinition definition, SIPKeyboardType layoutType, InputTimeSource inputTimeSource) {
        this.inputTimeSource = inputTimeSource;
        JSONObject p = definition.getParams();
        // Positions are summed in layout units and multiplied by these only when each key is
        // placed.
        double sx = definition.getScaleX();
        double sy = definition.getScaleY();
        id = p.optInt("id");
        group = definition.getGroupId();
        viewWidth = p.optDouble("width", 750) * sx;
        viewHeight = p.optDouble("height", 432) * sy;
        backgroundColor = color(p.optString("backgroundColor"), Color.LTGRAY);
        popupEnabled = p.optBoolean("isShowBubble", false);
        spaceEnabled = p.optBoolean("isSpaceEnabled", true);
        disorderOnSwitch = p.optBoolean("disorderOnSwitch", false);
        letterTitles = p.optString("letterTitles");
        symbolTitles = p.optString("symbolTitles");
        digitTitles = p.optString("digitTitles");

        JSONArray columns = p.optJSONArray("columns");
        // rowNumber, when given, overrides the length of columns; a row past the end of columns
        // gets 0 keys from optInt.
        int rows = p.optInt("rowNumber", columns == null ? 0 : columns.length());
        double y = p.optDouble("topMargin", 0);
        // Next free slot per input group: letters and one-shot capitals share index 0, symbols use
        // 1, digits 2.
        int[] slots = new int[4];
        for (int r = 0; r < rows && columns != null; r++) {
            double x = 0;
            double rowHeight = 0;
            for (int c = 0; c < columns.optInt(r); c++) {
                // The type is read before the base entry is merged in, so it must come from a
                // range or the key's own entry, not from normalInputKey or normalFunctionKey.
                JSONObject kp = keyEntry(definition.getKeyParams(), r, c);
                int type = KeyActionType.fromName(kp.optString("type"));
                // Action types 1 to 4 (letter, symbol, digit, one-shot capital) are input keys.
                boolean input = type >= KeyActionType.LETTER && type <= KeyActionType.FERRY_LETTER;
                String base = input ? "normalInputKey" : "normalFunctionKey";
                kp = merged(definition.getKeyParams().optJSONObject(base), kp);
                JSONObject ks = merged(definition.getStyles().optJSONObject(base),
                        keyEntry(definition.getStyles(), r, c));
                Key2 key;
                if (input) {
                    CharKey2 charKey = new CharKey2();
                    // Slots count the keys of one group across all rows, so the fifth letter key
                    // gets slot 4 and, unshuffled, the fifth character of letterTitles.
                    int slotGroup = type == KeyActionType.FERRY_LETTER ? 0 : type - 1;
                    charKey.slot = slots[slotGroup]++;
                    charKey.titleIndex = charKey.slot;
                    charKey.inputTimeSource = inputTimeSource;
                    key = charKey;
                } else {
                    ControlKey controlKey = new ControlKey();
                    // A style without "title" leaves the label null, which makes the key show its
                    // icon.
                    controlKey.label = ks.has("title") ? ks.optString("title") : null;
                    JSONArray image = ks.optJSONArray("image");
                    if (image != null) {
                        controlKey.iconName = image.optString(0);
                        // The second image entry is the pressed icon, and it falls back to the
                        // normal one.
                        controlKey.pressedIconName = image.optString(1, controlKey.iconName);
                    }
                    key = controlKey;
                }
                key.type = type;
                // A key's own leftMargin wins; otherwise the first key takes the layout leftMargin
                // and later keys take keySpacing. With leftMargin 10, keySpacing 6 and width 60,
                // the second key starts at 10 + 60 + 6 = 76 units.
                x += kp.optDouble("leftMargin", c == 0 ? p.optDouble("leftMargin", 0) : p.optDouble("keySpacing", 0));
                key.x = x * sx;
                key.y = y * sy;
                key.width = kp.optDouble("width", 0) * sx;
                key.height = kp.optDouble("height", 0) * sy;
                x += kp.optDouble("width", 0);
                // The tallest key sets the row's height.
                rowHeight = Math.max(rowHeight, kp.optDouble("height", 0));
                key.targetLayoutId = kp.optInt("target");
                key.positionFixed = kp.optBoolean("positionFixed", false);
                JSONArray desc = kp.optJSONArray("desc");
                if (desc != null) {
                    key.descriptions = new String[desc.length()];
                    for (int i = 0; i < desc.length(); i++) {
                        key.descriptions[i] = desc.optString(i);
                    }
                }
                applyStyle(key, ks, sx, sy);
                keys.add(key);
            }
            // With topMargin 8, keys 90 high and rowSpacing 12, the second row starts at 8 + 90 +
            // 12 = 110 units.
            y += rowHeight + p.optDouble("rowSpacing", 0);
        }
        // Texts and a full dirty set are ready before the first draw.
        refreshTexts();
        markAllKeysDirty();
    }

    /**
     * Colour arrays hold the normal colour, then the pressed one, which defaults to the normal
     * colour. Font, corner, border and bubble font sizes all scale by the horizontal factor sx.
     */
    private static void applyStyle(Key2 key, JSONObject ks, double sx, double sy) {
        JSONArray bg = ks.optJSONArray("backgroundColor");
        JSONArray fg = ks.optJSONArray("color");
        key.backgroundColor = color(bg == null ? null : bg.optString(0), Color.WHITE);
        key.pressedBackgroundColor = color(bg == null ? null : bg.optString(1), key.backgroundColor);
        key.textColor = color(fg == null ? null : fg.optString(0), Color.BLACK);
        key.pressedTextColor = color(fg == null ? null : fg.optString(1), key.textColor);
        key.textSize = ks.optDouble("fontSize", 36) * sx;
        key.cornerRadius = ks.optDouble("cornerRadius", 0) * sx;
        key.borderWidth = ks.optDouble("borderWidth", 0) * sx;
        key.borderColor = color(ks.optString("borderColor"), Color.TRANSPARENT);
        key.shadowColor = color(ks.optString("shadowColor"), Color.TRANSPARENT);
        // shadowOffset is an "x,y" string; a value that does not split into exactly two parts
        // leaves the offset null.
        String[] offset = ks.optString("shadowOffset").split(",");
        if (offset.length == 2) {
            key.shadowOffset = new double[]{Double.parseDouble(offset[0].trim()) * sx,
                    Double.parseDouble(offset[1].trim()) * sy};
        }
        key.bubbleAlignment = BubbleAlignment.fromName(ks.optString("bubbleType"));
        key.bubbleTextX = ks.optDouble("bubblePaddingLeft", 70);
        key.bubbleTextY = ks.optDouble("bubblePaddingTop", 80);
        key.bubbleTextSize = ks.optDouble("bubbleFontSize", 72) * sx;
    }

    /**
     * Empty or missing values, and strings Color.parseColor rejects, give the fallback.
     */
    private static int color(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    /**
     * The ranges "key_r_a_b" covering column c of row r, then the key's own "key_r_c".
     */
    private static JSONObject keyEntry(JSONObject all, int r, int c) {
        // Starts empty, so a key with no entries gets an empty object rather than null.
        JSONObject result = new JSONObject();
        String prefix = "key_" + r + "_";
        Iterator<String> names = all.keys();
        while (names.hasNext()) {
            String name = names.next();
            // Takes the text after "key_<r>_". A range name such as key_1_0_4 leaves "0_4", two
            // parts, while the key's own key_1_3 leaves one part and is skipped here. Row 1 does
            // not pick up key_10_2, because that name lacks the "key_1_" prefix.
            String[] parts = name.substring(Math.min(prefix.length(), name.length())).split("_");
            if (name.startsWith(prefix) && parts.length == 2
                    && c >= Integer.parseInt(parts[0]) && c <= Integer.parseInt(parts[1])) {
                // Ranges are merged one after another, so where two cover the same column, the
                // later one in iteration order wins a shared field.
                result = merged(result, all.optJSONObject(name));
            }
        }
        // The key's own entry is merged last and overrides every range.
        return merged(result, all.optJSONObject(prefix + c));
    }

    /**
     * Shallow merge into a new object: over's fields replace base's, nested objects are not
     * combined, and either side may be null.
     */
    private static JSONObject merged(JSONObject base, JSONObject over) {
        JSONObject result = new JSONObject();
        for (JSONObject o : new JSONObject[]{base, over}) {
            if (o == null) {
                continue;
            }
            Iterator<String> names = o.keys();
            while (names.hasNext()) {
                String name = names.next();
                try {
                    result.put(name, o.get(name));
                } catch (org.json.JSONException ignored) {
                }
            }
        }
        return result;
    }

    private String titlesFor(int type) {
        switch (type) {
            case KeyActionType.SYMBOL:
                return symbolTitles;
            case KeyActionType.NUMBER:
                return digitTitles;
            default:
                return letterTitles;
        }
    }

    /**
     * Missing titles come back from optString as an empty string, so every text becomes empty; an
     * index past the end of the titles also gives an empty text.
     */
    private void refreshTexts() {
        for (Key2 key : keys) {
            if (key instanceof CharKey2) {
                CharKey2 charKey = (CharKey2) key;
                // Letter and one-shot capital keys both read letterTitles.
                String titles = titlesFor(key.type);
                charKey.text = charKey.titleIndex < titles.length()
                        ? String.valueOf(titles.charAt(charKey.titleIndex)) : "";
            }
        }
    }

    private boolean inGroup(Key2 key, int type) {
        // One-shot capitals count as letters, so shuffling LETTER moves them too, matching their
        // shared slot counter.
        int keyType = key.type == KeyActionType.FERRY_LETTER ? KeyActionType.LETTER : key.type;
        return key instanceof CharKey2 && keyType == type;
    }

    /**
     * Shuffles (true) or restores (false) the characters of the input keys of one type;
     * positionFixed keys keep theirs.
     */
    public void setDisordered(int type, Boolean disordered) {
        // Free keys are collected in layout order with their slots; after an optional shuffle, the
        // i-th key takes the i-th slot. With slots 0, 1, 2 shuffled to 2, 0, 1, the first key
        // shows the third character.
        List<CharKey2> group = new ArrayList<>();
        List<Integer> indexes = new ArrayList<>();
        for (Key2 key : keys) {
            // Fixed keys stay out of the permutation, so they keep their titleIndex and no free
            // key can take their character.
            if (inGroup(key, type) && !key.positionFixed) {
                group.add((CharKey2) key);
                indexes.add(((CharKey2) key).slot);
            }
        }
        // null and false both put each free key back on its own slot.
        if (Boolean.TRUE.equals(disordered)) {
            Collections.shuffle(indexes, new SecureRandom());
        }
        for (int i = 0; i < group.size(); i++) {
            group.get(i).titleIndex = indexes.get(i);
        }
        refreshTexts();
        markAllKeysDirty();
    }

    /**
     * Takes over the character order of another layout of the same shape (small and capital
     * letters), so switching case keeps the shuffled places.
     */
    public void copyStateFrom(KeyView other) {
        // Keys are paired by list position, so both layouts need the same key order; pairs where
        // either side is not an input key are skipped.
        for (int i = 0; i < keys.size() && i < other.keys.size(); i++) {
            if (keys.get(i) instanceof CharKey2 && other.keys.get(i) instanceof CharKey2) {
                ((CharKey2) keys.get(i)).titleIndex = ((CharKey2) other.keys.get(i)).titleIndex;
            }
        }
        refreshTexts();
        markAllKeysDirty();
    }

    public String getText(CharKey2 key) {
        return key.text;
    }

    /**
     * Returns the first enabled key under the point in layout order, or null when the point hits
     * no enabled key.
     */
    public Key2 findKey(float x, float y) {
        for (Key2 key : keys) {
            if (key.enabled && key.contains(x, y)) {
                return key;
            }
        }
        return null;
    }

    /**
     * A null key does nothing; otherwise only this one key becomes dirty, so a press does not
     * trigger a full redraw.
     */
    public void setPressed(Key2 key, boolean pressed) {
        if (key == null) {
            return;
        }
        key.state = pressed ? KeyState.PRESSED : KeyState.NORMAL;
        dirtyKeys.add(key);
    }

    /**
     * Sets the label of the keys a content kind applies to: CUSTOM_TEXT the done keys,
     * STYLED_TEXT the switch keys, CUSTOM_IMAGE the space keys (a null text shows their icon).
     */
    public void setKeyContent(int kind, int color, String text, Integer text2Start, Integer text2End,
                              int bold, Typeface typeface) {
        // CUSTOM_TEXT maps to done keys, STYLED_TEXT to switch keys, and any other kind to space
        // keys.
        int target = kind == KeyActionType.CUSTOM_TEXT ? KeyActionType.DONE
                : kind == KeyActionType.STYLED_TEXT ? KeyActionType.SWITCH : KeyActionType.SPACE;
        for (Key2 key : keys) {
            if (key instanceof ControlKey && key.type == target) {
                ((ControlKey) key).label = text;
                if (typeface != null) {
                    // bold is passed as the Typeface style; a null typeface keeps the current one.
                    key.typeface = Typeface.create(typeface, bold);
                }
                dirtyKeys.add(key);
            }
        }
    }

    /**
     * Only NUMBER keys change, and findKey skips the disabled ones.
     */
    public void setNumericKeysEnabled(boolean enabled) {
        for (Key2 key : keys) {
            if (key.type == KeyActionType.NUMBER) {
                key.enabled = enabled;
            }
        }
    }

    /**
     * The live set, not a copy; nothing in this class removes keys from it.
     */
    public Set<Key2> getDirtyKeys() {
        return dirtyKeys;
    }

    public void markAllKeysDirty() {
        dirtyKeys.addAll(keys);
    }

    /**
     * A full redraw (background included) is due while every key is dirty.
     */
    public boolean isFullRedrawRequired() {
        // The set only ever holds keys of this layout, so equal sizes mean every key is dirty, as
        // right after construction.
        return dirtyKeys.size() == keys.size();
    }

    public int getId() { return id; }
    public int getLayoutId() { return id; }
    public int getLayoutGroup() { return group; }
    public int getBackgroundColor() { return backgroundColor; }
    public boolean isPopupEnabled() { return popupEnabled; }
    public boolean isSpaceEnabled() { return spaceEnabled; }
    public boolean isDisorderOnSwitch() { return disorderOnSwitch; }
    /**
     * Token for a space character, from the same source the input keys use.
     */
    public long getSpaceInputTime() { return inputTimeSource.getInputTime(" "); }
    public double getHeight() { return viewHeight; }
    /**
     * Truncates the scaled height to whole pixels, so 431.9 gives 431.
     */
    public int getKeyboardHeight() { return (int) viewHeight; }
    public double getViewWidth() { return viewWidth; }
    public double getViewHeight() { return viewHeight; }
}
