package com.lorvatix.mobile.sipkeyboard.layout;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * One keyboard layout from the layout JSON: keyboardParams (size, margins, titles, columns),
 * keyStyles and keyParams, plus the scale to view pixels set by applySize. The group id is the
 * id of the layout it was built from, so a child layout (mergeConfig) stays in its parent's group.
 */
public final class KeyDefinition {
    private final JSONObject params;
    private final JSONObject styles;
    private final JSONObject keyParams;
    private final int groupId;
    private KeyType keyType = KeyType.CHARACTER;
    private double scaleX = 1;
    private double scaleY = 1;

    public KeyDefinition(JSONObject layout) {
        params = copy(layout == null ? null : layout.optJSONObject("keyboardParams"));
        styles = copy(layout == null ? null : layout.optJSONObject("keyStyles"));
        keyParams = copy(layout == null ? null : layout.optJSONObject("keyParams"));
        groupId = params.optInt("id");
    }

    private static JSONObject copy(JSONObject o) {
        try {
            return o == null ? new JSONObject() : new JSONObject(o.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Applies a child layout over this one: keyboardParams entries replace, and each key entry of
     * keyStyles and keyParams is merged field by field (the child only carries what differs).
     */
    public void mergeConfig(JSONObject child) {
        if (child == null) {
            return;
        }
        merge(params, child.optJSONObject("keyboardParams"), false);
        merge(styles, child.optJSONObject("keyStyles"), true);
        merge(keyParams, child.optJSONObject("keyParams"), true);
    }

    private static void merge(JSONObject to, JSONObject from, boolean perKey) {
        if (from == null) {
            return;
        }
        Iterator<String> names = from.keys();
        while (names.hasNext()) {
            String name = names.next();
            try {
                JSONObject target = to.optJSONObject(name);
                JSONObject value = from.optJSONObject(name);
                if (perKey && target != null && value != null) {
                    merge(target, value, false);
                } else {
                    to.put(name, from.get(name));
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public boolean isVisible() {
        return params.optBoolean("visible", true);
    }

    public Bounds getBounds() {
        return new Bounds(params.optDouble("width", 750), params.optDouble("height", 432));
    }

    /**
     * Scales the layout's units to a view of width x height pixels.
     */
    public void applySize(Context context, int width, int height) {
        Bounds bounds = getBounds();
        scaleX = width / bounds.getWidth();
        scaleY = height / bounds.getHeight();
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public JSONObject getParams() {
        return params;
    }

    public JSONObject getStyles() {
        return styles;
    }

    public JSONObject getKeyParams() {
        return keyParams;
    }

    public int getGroupId() {
        return groupId;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    /**
     * Layout size in layout units.
     */
    public static final class Bounds {
        private final double width;
        private final double height;

        Bounds(double width, double height) {
            this.width = width;
            this.height = height;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }
    }
}
