/*
 * Video preview request naming a space id, a file id and a quality option. decode fills them from
 * ids 1 to 3.
 */
package com.alibaba.dingtalk.cspace.idl.model.preview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpacePreviewVideoParam implements Marshal {

  /**
   * 空间id
   */
  @FieldId(1)
  public Long spaceId;
  /**
   * 文件id
   */
  @FieldId(2)
  public Long fileId;
  /**
   * 清晰度选项
   */
  @FieldId(3)
  public Integer quality;

  public CSpacePreviewVideoParam() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57271")) {
      ipChange.ipc$dispatch("57271", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1:
        spaceId = (Long) value;
        break;
      // fileId is a Long here, while the link-share models carry the file id as a String dentryId,
      // so the value at id 2 must be a Long.
      case 2:
        fileId = (Long) value;
        break;
      case 3:
        quality = (Integer) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
