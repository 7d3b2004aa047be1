/*
 * Carries an article id, a tab id and a string map; decode sets each one by the field number given
 * in its @FieldId annotation, 1 to 3.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class FeedTemplatePageArticleReqParams implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String articleId;
  @FieldId(2)
  public String tabId;
  @FieldId(3)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // A true result from support hands this instance and both arguments to ipc$dispatch and
    // returns before any field is written.
    if (AndroidInstantRuntime.support(change, "86743")) {
      change.ipc$dispatch("86743", new Object[]{this, fieldId, value});
      return;
    }
    // A field number other than 1, 2 or 3 matches no case and is ignored.
    switch (fieldId) {
      case 1: articleId = (String)value; break;
      case 2: tabId = (String)value; break;
      case 3: paramMap = (Map<String, String>)value; break;
    }
  }

}
