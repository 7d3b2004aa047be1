/*
 * Holds a media playback result: a result code and message, a play URL and a status. decode writes
 * the field whose @FieldId matches the id, casting value to Long, String or Integer as the field
 * type requires.
 */
package com.alibaba.dingtalk.cspace.idl.model.preview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpacePlayMediaModel implements Marshal {

  /**
   * 错误码
   */
  @FieldId(1)
  public Long resultCode;
  /**
   * 错误信息
   */
  @FieldId(2)
  public String resultMsg;
  /**
   * 播放url
   */
  @FieldId(3)
  public String playUrl;
  /**
   * 状态
   */
  @FieldId(4)
  public Integer status;

  public CSpacePlayMediaModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57261")) {
      ipChange.ipc$dispatch("57261", new Object[]{this, fieldId, value});
      return;
    }
    // Unknown ids change nothing and return normally. decode(3, null) clears playUrl, because
    // casting null succeeds.
    switch (fieldId) {
      case 1:
        resultCode = (Long) value;
        break;
      case 2:
        resultMsg = (String) value;
        break;
      case 3:
        playUrl = (String) value;
        break;
      case 4:
        status = (Integer) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
