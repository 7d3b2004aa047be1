/*
 * Contract for an image request key carrying an original URL, an IPicBed bed strategy that may
 * rewrite it, the rewritten URL and a cache key.
 */
package com.calteno.open.imageknife.glide.loader.key;

import com.calteno.open.imageknife.picbed.IPicBed;
import com.calteno.open.imageknife.picbed.model.PicEntity;

/**
 * 可经图床改写地址的图片请求 key
 */
public interface IBedKey {

    /**
     * 原始地址（不经图床）
     */
    String getBaseUrl();

    IPicBed getBedStrategy();

    /**
     * 图床处理后的地址，无法生成时为 null
     */
    String getBedUrl();

    String getCacheKey();

    void setBedStrategy(IPicBed picBedStrategy);

    void setPicEntity(PicEntity entity);
}
