package com.brinevik.mobile.h5core.h5cache.bean;

/**
 * One cached resource: its full URL, the MD5 of its content and the block it belongs to.
 */
public class H5CacheResourceVo {

    private final String url;
    private final String fileMd5;
    private final int inBlockId;

    public H5CacheResourceVo(String url, String fileMd5, int inBlockId) {
        this.url = url;
        this.fileMd5 = fileMd5;
        this.inBlockId = inBlockId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getInBlockId() {
        return inBlockId;
    }
}
