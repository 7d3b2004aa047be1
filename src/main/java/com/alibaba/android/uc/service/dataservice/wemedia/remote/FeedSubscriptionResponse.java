/*
 * Response to the subscription calls, laid out like the media list response: status, message, sign
 * and data_str under ids 1 to 4. decode casts each value into its field and skips unknown ids.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedSubscriptionResponse implements Marshal {
  //响应状态
  @FieldId(1)
  public Integer status;
  //响应消息
  @FieldId(2)
  public String message;
  //签名
  @FieldId(3)
  public String sign;
  @FieldId(4)
  public String data_str;

  @Override
  public void decode(int fieldNumber, Object value) {
    switch(fieldNumber) {
      case 1:
        status = (Integer)value;
        break;
      case 2:
        message = (String)value;
        break;
      case 3:
        sign = (String)value;
        break;
      case 4:
        data_str = (String)value;
        break;
    }
  }
}
