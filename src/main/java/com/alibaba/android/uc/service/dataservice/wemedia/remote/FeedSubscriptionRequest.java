/*
 * Subscription request holding a list of FeedSubscriptionMediaInfo and an integer subscribe_live.
 * Id 1 is assigned through an unchecked generic cast, so the list's element types are not checked
 * when it is decoded.
 */
package com.alibaba.android.uc.service.dataservice.wemedia.remote;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public final class FeedSubscriptionRequest implements Marshal {
  //媒体订阅信息
  @FieldId(1)
  public List<FeedSubscriptionMediaInfo> media_info;
  @FieldId(2)
  public Integer subscribe_live;

  @Override
  public void decode(int fieldNumber, Object value) {
    switch(fieldNumber) {
      case 1:
        media_info = (List<FeedSubscriptionMediaInfo>)value;
        break;
      case 2:
        subscribe_live = (Integer)value;
        break;
    }
  }
}
