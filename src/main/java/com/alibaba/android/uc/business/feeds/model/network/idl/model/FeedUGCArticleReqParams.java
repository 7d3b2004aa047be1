/*
 * Carries an article id and a string map; decode assigns each value by the field numbers 1 and 2
 * from its @FieldId annotations.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedUGCArticleReqParams implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String articleId;
  @FieldId(2)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // Dispatch goes to ipc$dispatch only when support accepts the key; otherwise the switch below
    // runs.
    if (AndroidInstantRuntime.support(change, "86744")) {
      change.ipc$dispatch("86744", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1: articleId = (String)value; break;
      // The cast checks only that the value is a Map, so non-String entries pass here and fail
      // later, when they are read.
      case 2: paramMap = (Map<String, String>)value; break;
    }
  }

}
