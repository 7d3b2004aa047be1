/*
 * Pairs an int type with an info string read from the same-named JSON keys.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AudioShowInfo {

  @JSONField(name = "type")
  public int type;
  @JSONField(name = "info")
  public String info;
}
