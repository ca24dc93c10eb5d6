package com.brinevik.mobile.common.function.banner;

/**
 * Banner处理器接口
 */
public interface IBannerProcessor {
}
