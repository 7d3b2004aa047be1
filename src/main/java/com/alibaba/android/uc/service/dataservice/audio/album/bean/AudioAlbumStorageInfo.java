/*
 * One stored variant of an item's audio, described by bitrate, size, format, quality label and the
 * address to fetch it from.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioAlbumStorageInfo {

  @JSONField(name = "bitrate")
  public int bitrate;
  @JSONField(name = "url")
  public String url;
  @JSONField(name = "size")
  public long size;
  @JSONField(name = "format")
  public String format;
  @JSONField(name = "quality")
  public String quality;

}
