/*
 * Carries an article id and a string map, which decode fills one field at a time using the numbers
 * 1 and 2 from the fields' @FieldId annotations.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedTemplateFrameReqParams implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String articleId;
  @FieldId(2)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // If support accepts this class's key, the arguments go to ipc$dispatch and the method returns
    // without running the switch.
    if (AndroidInstantRuntime.support(change, "86742")) {
      change.ipc$dispatch("86742", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1: articleId = (String)value; break;
      case 2: paramMap = (Map<String, String>)value; break;
    }
  }

}
