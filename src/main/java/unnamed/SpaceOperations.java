package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.wukong.im.Message;

/**
 * The send actions of a recent drive file: to a chat (type 0) or by mail (type 1), as SendHelper.
 */
public final class SpaceOperations {

    private SpaceOperations() {
    }

    public static void sendToContact(Activity activity, long orgId, CSpaceRecentFileModel model, String sourceFrom,
            String biz, String statisticKey, Message imMessage) {
        SendHelper.sendToContact(activity, orgId, model, sourceFrom, biz, statisticKey, imMessage);
    }

    /**
     * The member page of one role of a shared folder. No such page is in this tree (nothing
     * implements SpaceShareBaseActivity's member list), so nothing opens.
     */
    public static void openMemberList(Activity activity, long orgId, String folderCid, int from, String folderName,
            int shareRole, int role, int remainingQuota) {
    }

    /** The conversation's member picker for an @-mention; the seed comes back with the choice. */
    public static void openAtSelector(Context context, String conversationId, long atSeed) {
        SpaceNavigator.navToConversationMember(context, conversationId, atSeed);
    }

    public static void openSpace(Activity activity, long orgId, CSpaceRecentFileModel model) {
        SendHelper.sendToContact(activity, orgId, model);
    }
}
