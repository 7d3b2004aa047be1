/*
 * Extra album settings: two operation marks read from the v2 keys, plus a flag for whether
 * complaints are enabled.
 */
package com.alibaba.android.uc.service.dataservice.audio.album.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.calteno.open.feeds.model.api.bean.dataitem.OpMark;

public class AudioExtensionInfo {

  @JSONField(name = "tip_region_op_mark_v2")
  public OpMark tipRegionOpMark;

  @JSONField(name = "region_op_mark_v2")
  public OpMark regionOpMark;

  @JSONField(name = "complaint_enable")
  public boolean complaintEnable;
}
