/*
 * Serializable base for data objects; the fixed serialVersionUID keeps this class's stream
 * identity stable when it is recompiled.
 */
package com.brinevik.mobile.framework.entity;

import java.io.Serializable;

/**
 * 数据实体基类，可序列化（用于 Intent/Bundle 传递与对象文件存储）。
 */
public class YTBaseVo implements Serializable {

    private static final long serialVersionUID = 1L;

    public YTBaseVo() {
    }
}
