package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.functions.permission.AclMemberListActivity;
import com.alibaba.dingtalk.cspace.functions.permission.AddAclMembersActivity;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.dingtalk.cspace.idl.model.DpOrgConversationModel;
import com.alibaba.dingtalk.cspace.model.GeneralFileModel;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The send actions of a recent drive file: to a chat (type 0) or by mail (type 1), as SendHelper;
 * the member pages of a folder's permission settings.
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

    /** The member list of a folder's ACL (the permission page's members row). */
    public static void openMemberList(Activity activity, String spaceId, String folderId, long orgId, int spaceMode, int scope) {
        Intent intent = new Intent(activity, AclMemberListActivity.class);
        intent.putExtra("space_id", spaceId);
        intent.putExtra("space_category_current_folderId", folderId);
        intent.putExtra("space_org_id", orgId);
        intent.putExtra("space_mode", spaceMode);
        intent.putExtra("intent_key_scope", scope);
        activity.startActivity(intent);
    }

    /**
     * The chosen people, departments and group chats go to the add page, which shows them and, on
     * confirm, adds them to the folder's ACL and tells the open permission pages to reload.
     */
    public static void addMembers(Activity activity, String spaceId, String folderId, long orgId, int scope,
            int spaceMode, List<UserIdentityObject> users, List<OrgDeptObject> departments,
            List<MessageRecipientDataObject> conversations) {
        Intent intent = new Intent(activity, AddAclMembersActivity.class);
        intent.putExtra("space_id", spaceId);
        intent.putExtra("space_category_current_folderId", folderId);
        intent.putExtra("space_org_id", orgId);
        intent.putExtra("space_mode", spaceMode);
        intent.putExtra("intent_key_scope", scope);
        if (users != null) {
            intent.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(users));
        }
        if (departments != null) {
            intent.putParcelableArrayListExtra("choose_department_array", new ArrayList<>(departments));
        }
        if (conversations != null) {
            intent.putParcelableArrayListExtra("conversation", new ArrayList<>(conversations));
        }
        activity.startActivity(intent);
    }

    public static long getCurrentUserId() {
        return DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
    }

    /**
     * The space of an org's group conversation (SpaceNavigator.navToSpace on the conversation: its
     * space is resolved first, then the list opens); the callback hears the failure.
     */
    public static void openGroupSpace(Activity activity, DpOrgConversationModel conversation, long orgId, int mode,
            String spacePath, String groupName, ArrayList<DentryModel> repathList, final DataCallback<Void> callback,
            boolean needCreate, SpaceFileSendParam sendParam, ArrayList<GeneralFileModel> localSaveFiles) {
        OrgConversationModel model = new OrgConversationModel();
        model.cid = conversation.conversationId;
        model.cname = conversation.title;
        model.extension = conversation.extension;
        SpaceNavigator.navToSpace(activity, model, orgId, mode, spacePath, groupName, repathList, new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                callback.onDataReceived(data);
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }
        }, needCreate, sendParam, localSaveFiles);
    }
}
