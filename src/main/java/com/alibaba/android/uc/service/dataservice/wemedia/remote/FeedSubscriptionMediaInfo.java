/*
 * One media entry inside a subscription request, made of id, name, type, follow flag and an
 * operation code. decode fills ids 1 to 5 by direct casts, so is_followed must arrive as a
 * Boolean; any other id is dropped.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class FeedSubscriptionMediaInfo implements Marshal {
  //媒体ID
  @FieldId(1)
  public String media_id;
  //媒体名称
  @FieldId(2)
  public String media_name;
  //媒体类型
  @FieldId(3)
  public Integer media_type;
  //用户是否订阅
  @FieldId(4)
  public Boolean is_followed;
  //操作类型参数
  @FieldId(5)
  public Integer operation;

  @Override
  public void decode(int fieldNumber, Object value) {
    switch(fieldNumber) {
      case 1:
        media_id = (String)value;
        break;
      case 2:
        media_name = (String)value;
        break;
      case 3:
        media_type = (Integer)value;
        break;
      case 4:
        is_followed = (Boolean)value;
        break;
      case 5:
        operation = (Integer)value;
        break;
    }
  }
}
