package unnamed;

import android.content.Intent;

import com.alibaba.android.dingtalk.redpackets.models.RedPacketsClusterObject;
import com.alibaba.wukong.im.Conversation;

/**
 * After a "lucky time" red packet is paid, the server holds it until its plan time and posts it
 * then; no chat message is sent now. This tells the open screens (chat banner, lists) that a
 * cluster is now scheduled for the conversation.
 */
public class ScheduledRedPacketHelper {
    public static final String ACTION_SCHEDULED = "com.alibaba.android.dingtalk.redpackets.action.SCHEDULED";
    public static final String EXTRA_CLUSTER = "cluster";
    public static final String EXTRA_CID = "cid";
    public static final String EXTRA_PLAN_TIME = "plan_time";
    public static final String EXTRA_CANCELLED = "cancelled";

    /**
     * @param cancelled true when the plan was withdrawn instead of made
     */
    public static void onScheduled(RedPacketsClusterObject cluster, Conversation conversation, boolean cancelled) {
        if (cluster == null) {
            return;
        }
        String cid = conversation != null ? conversation.conversationId() : cluster.cid;
        AppLogger2.log("redpackets", "scheduled", "clid " + cluster.clusterId + " cid " + cid
                + " planTime " + cluster.pickPlanTime + " cancelled " + cancelled);
        Intent intent = new Intent(ACTION_SCHEDULED);
        intent.putExtra(EXTRA_CLUSTER, cluster);
        intent.putExtra(EXTRA_CID, cid);
        intent.putExtra(EXTRA_PLAN_TIME, cluster.pickPlanTime);
        intent.putExtra(EXTRA_CANCELLED, cancelled);
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }
}
