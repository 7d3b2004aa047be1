/*
 * Holds a document preview result: a URL, a status, and an error code with its message. decode
 * assigns ids 1 to 4 to those fields in declaration order.
 */
package com.alibaba.dingtalk.cspace.idl.model.preview;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class CSpacePreviewResultModel implements Marshal {

  /**
   * 文档预览URL地址
   */
  @FieldId(1)
  public String url;
  /**
   * 状态
   */
  @FieldId(2)
  public Integer status;
  /**
   * 错误码
   */
  @FieldId(3)
  public Integer errorCode;
  /**
   * 错误信息
   */
  @FieldId(4)
  public String errorMessage;

  public CSpacePreviewResultModel() {}

  @Override
  public void decode(int fieldId, Object value) {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "57268")) {
      ipChange.ipc$dispatch("57268", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1:
        url = (String) value;
        break;
      case 2:
        status = (Integer) value;
        break;
      // errorCode here is an Integer, unlike the Long resultCode in CSpacePlayMediaModel, so a
      // Long value at id 3 throws ClassCastException.
      case 3:
        errorCode = (Integer) value;
        break;
      case 4:
        errorMessage = (String) value;
        break;
    }
  }

  private static transient IpChange $ipChange;
}
