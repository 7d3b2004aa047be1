/*
 * Request parameters for listing shares: org id, share type, sort type, and a page window given by
 * offset and length. decode sets ids 1 to 5, casting to Long for orgId and to Integer for the
 * rest.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceListShareParam implements Marshal {

  /**
   * orgId
   */
  @FieldId(1)
  public Long orgId;
  /**
   * 分享类型
   */
  @FieldId(2)
  public Integer shareType;
  /**
   * 排序类型
   */
  @FieldId(3)
  public Integer sortType;
  /**
   * 分页起始位置
   */
  @FieldId(4)
  public Integer offset;
  /**
   * 分页长度
   */
  @FieldId(5)
  public Integer length;

  public CSpaceListShareParam() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57241")) {
      ipChange.ipc$dispatch("57241", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1:
        orgId = (Long) value;
        break;
      case 2:
        shareType = (Integer) value;
        break;
      case 3:
        sortType = (Integer) value;
        break;
      // Offset and length arrive as separate ids, so a caller can set them in either order.
      // decode(4, 20) then decode(5, 10) gives a page of length 10 starting at position 20.
      case 4:
        offset = (Integer) value;
        break;
      case 5:
        length = (Integer) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
