/*
 * Holds the result of a share-list query: a success flag, an error code and message, a list of
 * CSpaceShareModel records, and a total count. decode sets one field per call, chosen by @FieldId.
 */
package com.alibaba.dingtalk.cspace.idl.model.linkshare;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class CSpaceShareResultModel implements Marshal {

  /**
   * 请求是否成功
   */
  @FieldId(1)
  public Boolean success;
  /**
   * 请求错误代码
   */
  @FieldId(2)
  public Integer errorCode;
  /**
   * 请求错误信息
   */
  @FieldId(3)
  public String errorMessage;
  /**
   * 分享记录列表
   */
  @FieldId(4)
  public List<CSpaceShareModel> value;
  /**
   * 返回文档分享记录总数
   */
  @FieldId(5)
  public Long total;

  public CSpaceShareResultModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57255")) {
      ipChange.ipc$dispatch("57255", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1:
        success = (Boolean) value;
        break;
      case 2:
        errorCode = (Integer) value;
        break;
      case 3:
        errorMessage = (String) value;
        break;
      // The parameter name shadows the field, so this.value is needed to assign the field. The
      // list cast is unchecked, so wrong element types surface only when elements are read.
      case 4:
        this.value = (List<CSpaceShareModel>) value;
        break;
      case 5:
        total = (Long) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
