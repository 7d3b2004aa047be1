/*
 * Receives pushed group nickname changes registered under id 1017 with the SyncDataHandler base
 * and turns each model into a GroupNickObject. The whole batch is then scheduled for a local bulk
 * merge with isMsg true. The ack is sent before any parsing, so the batch counts as received even
 * when it is empty or entries are skipped. A trace wraps the work and is ended in the finally
 * block on every return path.
 */
package com.alibaba.wukong.im.groupnick;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.GroupNickChangeModel;
import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncDataHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * An syncDataHandler for groupNickChangeModel
 */
public class GroupNickSyncHandler extends SyncDataHandler<GroupNickChangeModel> {
  public GroupNickSyncHandler() {
    super(1017, GroupNickChangeModel.class);
  }

  @Override
  public void onReceived(List<GroupNickChangeModel> models, SyncAck ack) {
    // Acknowledged first, so a failure while parsing or merging does not cause the server to
    // resend the batch.
    ack.success();
    WKTrace trace = null;
    try {
      trace = TraceUtil.startTrace("[SYNC] groupNick");
      // A null or empty batch is logged as a trace error; the finally block still ends the trace.
      if (models == null || models.isEmpty()) {
        trace.error("[SYNC] models empty");
        return;
      }

      // parse models
      List<GroupNickObject> groupNicks = new ArrayList<GroupNickObject>(models.size());
      for (GroupNickChangeModel model : models) {
        // Entries without a nested groupNickModel are dropped. If every entry is dropped, an empty
        // list is still passed to the merge.
        if (model == null || model.groupNickModel == null) {
          continue;
        }
        GroupNickObject object = new GroupNickObject();
        object.setConversationId(model.conversationId);
        object.setOpenId(model.openId);
        object.setGroupNick(model.groupNickModel.groupNick);
        object.setTag(model.groupNickModel.tag);
        groupNicks.add(object);
      }
      // update data
      GroupNickServiceImpl.getInstance().updateLocalGroupNicks(groupNicks, null, true);
    } finally {
      TraceUtil.endTrace(trace);
    }
  }
}
