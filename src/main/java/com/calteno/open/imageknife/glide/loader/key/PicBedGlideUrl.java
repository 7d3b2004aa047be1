/*
 * Extends a Glide URL so that its fetch address and cache key can come from an IPicBed strategy
 * applied to a PicEntity. toStringUrl and getCacheKey use that strategy URL when one can be
 * computed, and otherwise fall back to the plain URL. Without a strategy, the cache key is built
 * from originUrl plus the entity's size. The setters therefore need to run before Glide reads the
 * key.
 */
package com.calteno.open.imageknife.glide.loader.key;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.calteno.open.imageknife.picbed.IPicBed;
import com.calteno.open.imageknife.picbed.model.PicEntity;

/**
 * glide wrap for picbed url.
 */

public class PicBedGlideUrl extends GlideUrl implements IBedKey {

  protected IPicBed mBedStrategy;

  private PicEntity picEntity;

  private String originUrl;

  private String bedUrl;

  public PicBedGlideUrl(String url) {
    this(url, Headers.DEFAULT);
  }

  public PicBedGlideUrl(String url, Headers headers) {
    super(url, headers);
  }

  @Override
  public String getBaseUrl() {
    return super.toStringUrl();
  }

  @Override
  public IPicBed getBedStrategy() {
    return mBedStrategy;
  }

  @Override
  public String getBedUrl() {
    String bedUrl = null;
    if (picEntity != null && mBedStrategy != null) {
      // The strategy URL is computed once and cached in bedUrl. Later changes to the entity or
      // strategy do not refresh it.
      bedUrl = this.bedUrl == null ? mBedStrategy.getPicBedUrl(picEntity) : this.bedUrl;
      this.bedUrl = bedUrl;
    }
    return bedUrl;
  }

  @Override
  public String getCacheKey() {
    if (getBedStrategy() == null) {
      // A null originUrl yields a null key. With originUrl set, picEntity must be set first,
      // because makeCacheKey reads its fields.
      return GlideCacheKeyHelper.makeCacheKey(this.originUrl, picEntity);
    } else {
      return getBedUrl() != null ? getBedUrl() : super.getCacheKey();
    }
  }

  @Override
  public void setBedStrategy(IPicBed picBedStrategy) {
    this.mBedStrategy = picBedStrategy;
  }

  public void setOriginUrl(String originUrl) {
    this.originUrl = originUrl;
  }

  @Override
  public void setPicEntity(PicEntity entity) {
    this.picEntity = entity;
  }

  @Override
  public String toStringUrl() {
    // Falls back to the URL given to the constructor when there is no strategy, no entity, or the
    // strategy returns null.
    return getBedUrl() != null ? getBedUrl() : super.toStringUrl();
  }

}
