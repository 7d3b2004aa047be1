/*
 * Assigns one role to a list of members in a conversation and carries the messages to send about
 * it. decode fills conversationId, openIds, role and sendMessageModels from ids 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public final class UpdateRoleModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 角色人员openId */
  @com.selrovel.idl.FieldId(2)
  public List<Long> openIds;
  /** 角色id */
  @com.selrovel.idl.FieldId(3)
  public Integer role;
  /** consoles send */
  @com.selrovel.idl.FieldId(4)
  public List<SendMessageModel> sendMessageModels;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7808")) {
      change.ipc$dispatch("7808", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        this.openIds = (List<Long>) value;
        break;
      case 3:
        this.role = (Integer) value;
        break;
      case 4:
        // Id 4 holds a list of SendMessageModel objects rather than a single one as in the
        // ban-word models, and the cast does not check the list's elements.
        this.sendMessageModels = (List<SendMessageModel>) value;
        break;
    }
  }
}
