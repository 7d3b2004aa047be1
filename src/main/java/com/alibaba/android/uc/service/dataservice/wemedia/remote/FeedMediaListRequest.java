/*
 * Request body for the paged media list query. decode casts each incoming value into the field
 * whose @FieldId matches the number, skips ids it has no case for, and throws ClassCastException
 * on a wrong boxed type.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedMediaListRequest implements Marshal {
  //订阅状态
  @FieldId(1)
  public Integer follow_state;
  //媒体类型
  @FieldId(2)
  public Integer media_type;
  //最后一条时间戳,作为分页标记
  @FieldId(3)
  public Long last_item_timestamp=0L;
  //每页展示数量
  @FieldId(4)
  public Integer page_size=0;
  //扩展字段
  @FieldId(5)
  public Map<String,String> paramMap;
  @FieldId(6)
  public String method;

  /**
   * Decoding a null value for id 3 or 4 replaces the 0L and 0 defaults with null, because casting
   * null always succeeds.
   */
  @Override
  public void decode(int fieldNumber, Object value) {
    switch(fieldNumber) {
      case 1:
        follow_state = (Integer)value;
        break;
      case 2:
        media_type = (Integer)value;
        break;
      case 3:
        last_item_timestamp = (Long)value;
        break;
      case 4:
        page_size = (Integer)value;
        break;
      case 5:
        paramMap = (Map<String,String>)value;
        break;
      case 6:
        method = (String)value;
        break;
    }
  }
}
