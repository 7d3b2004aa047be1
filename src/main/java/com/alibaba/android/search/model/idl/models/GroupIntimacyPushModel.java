/*
 * Group entry of a pushed intimacy update. decode fills the conversation id, score and
 * modification time from field ids 1 to 3 and ignores any other index.
 */
package com.alibaba.android.search.model.idl.models;

import com.selrovel.idl.FieldId;

public class GroupIntimacyPushModel implements com.selrovel.idl.Marshal {

  @FieldId(1)
  public String cid;
  @FieldId(2)
  public Double score;
  @FieldId(3)
  public Long modifidTime;

  @Override
  public void decode(int index, Object value) {
    if (index == 1) {
      cid = (String) value;
    } else if (index == 2) {
      score = (Double) value;
    } else if (index == 3) {
      modifidTime = (Long) value;
    }
  }

}
