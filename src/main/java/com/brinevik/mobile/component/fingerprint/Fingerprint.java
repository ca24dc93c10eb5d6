/*
 * An app-side, immutable copy of one enrolled fingerprint, holding its name, finger ID, group ID
 * and device ID. It is filled in by FingerPrintController through reflection.
 */
package com.brinevik.mobile.component.fingerprint;

/**
 * 已录入的一枚指纹：系统中的编号、组和名称；toString 用于比较录入的指纹是否变化
 */
public class Fingerprint {
    private final CharSequence name;
    private final int fingerId;
    private final int groupId;
    private final long deviceId;

    public Fingerprint(CharSequence name, int fingerId, int groupId, long deviceId) {
        this.name = name;
        this.fingerId = fingerId;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    public CharSequence getName() {
        return name;
    }

    public int getFingerId() {
        return fingerId;
    }

    public int getGroupId() {
        return groupId;
    }

    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        // All four fields are included, so any change in name, ID, group or device gives a
        // different string.
        return "Fingerprint{name=" + name + ", fingerId=" + fingerId + ", groupId=" + groupId + ", deviceId=" + deviceId + "}";
    }
}
