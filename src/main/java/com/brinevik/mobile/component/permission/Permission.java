package com.brinevik.mobile.component.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Names the user reads for the dangerous permissions the app asks for.
 */
public final class Permission {

    private static final Map<String, String> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put(Manifest.permission.CAMERA, "相机");
        NAMES.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
        NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置信息");
        NAMES.put(Manifest.permission.READ_PHONE_STATE, "电话");
        NAMES.put(Manifest.permission.CALL_PHONE, "电话");
        NAMES.put(Manifest.permission.READ_CONTACTS, "通讯录");
        NAMES.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        NAMES.put(Manifest.permission.READ_SMS, "短信");
    }

    private Permission() {
    }

    /**
     * The readable names of the permissions, each once, in order; an unknown permission keeps its
     * own name.
     */
    public static List<String> transformText(Context context, List<String> permissions) {
        List<String> texts = new ArrayList<>();
        for (String permission : permissions) {
            String text = NAMES.containsKey(permission) ? NAMES.get(permission) : permission;
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        return texts;
    }
}
