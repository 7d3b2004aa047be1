/*
 * Holds the result of a link-share ACL call: a code and message, the short link, the ACL, file and
 * space ids, and an inherit flag. decode fills one field per call, keyed by the same number as the
 * field's @FieldId, so a caller decodes each received id and value pair in turn.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpaceLinkShareAclResultModel implements Marshal {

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
   * 分享link
   */
  @FieldId(3)
  public String shortLink;
  /**
   * 分享acl
   */
  @FieldId(4)
  public String acl;
  /**
   * 文件id
   */
  @FieldId(5)
  public String dentryId;
  /**
   * 空间id
   */
  @FieldId(6)
  public Long spaceId;
  /**
   * 是否继承目录acl
   */
  @FieldId(7)
  public Boolean inherit;

  public CSpaceLinkShareAclResultModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57236")) {
      ipChange.ipc$dispatch("57236", new Object[]{this, fieldId, value});
      return;
    }
    // Case numbers must stay equal to the @FieldId values above. A null value passes every cast
    // and clears the field.
    switch (fieldId) {
      case 1:
        resultCode = (Long) value;
        break;
      case 2:
        resultMsg = (String) value;
        break;
      case 3:
        shortLink = (String) value;
        break;
      case 4:
        acl = (String) value;
        break;
      case 5:
        dentryId = (String) value;
        break;
      case 6:
        spaceId = (Long) value;
        break;
      case 7:
        inherit = (Boolean) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
