/*
 * Carries a space id, a file id and an ACL string. decode maps ids 1 to 3 onto those fields,
 * casting value to Long for spaceId and to String for the other two.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceLinkShareAclModel implements Marshal {

  /**
   * 空间id
   */
  @FieldId(1)
  public Long spaceId;
  /**
   * 文件id
   */
  @FieldId(2)
  public String dentryId;
  /**
   * 分享acl
   */
  @FieldId(3)
  public String acl;

  public CSpaceLinkShareAclModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57228")) {
      ipChange.ipc$dispatch("57228", new Object[]{this, fieldId, value});
      return;
    }
    // Ids outside 1 to 3 match no case and leave the object unchanged. A value of the wrong type
    // throws ClassCastException at the cast.
    switch (fieldId) {
      case 1:
        spaceId = (Long) value;
        break;
      case 2:
        dentryId = (String) value;
        break;
      case 3:
        acl = (String) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
