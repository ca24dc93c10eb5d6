package com.brinevik.mobile.h5core.h5cache.bean;

/**
 * The version of one resource block; status STATUS_DONE once its resource list is stored.
 */
public class H5CacheVersionVo {

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_DONE = 1;

    private final int blockId;
    private final String version;
    private final int status;

    public H5CacheVersionVo(int blockId, String version, int status) {
        this.blockId = blockId;
        this.version = version;
        this.status = status;
    }

    public int getBlockId() {
        return blockId;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }
}
