/*
 * Share payload with a description, a link and one image given by type, url, width and height,
 * each read from the named JSON keys.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioAlbumShareInfo {

  @JSONField(name = "desc")
  public String desc;
  @JSONField(name = "image")
  public Image image;
  @JSONField(name = "url")
  public String url;

  public static class Image {

    @JSONField(name = "type")
    public String type;
    @JSONField(name = "url")
    public String url;
    @JSONField(name = "width")
    public int width;
    @JSONField(name = "height")
    public int height;
  }
}
