/*
 * Sends and checks cloud-space file links from an Android activity. SpaceLinkSender turns a
 * DentryModel into a SpaceLinkDo, adds the org id and org name, and resolves the space name either
 * locally or through SpaceRPC.infoSpace. It then opens the IM forward page with that link as its
 * single entity. SpaceLinkRecaller validates a link and its conversation, stops early for
 * cooperation spaces without ACL, and otherwise builds an ACL member from the conversation. Both
 * use the base class's mActivity and dialog helpers and report through an optional
 * ApiEventListener, falling back to toasts when none is set.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceOrgCache;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceSpaceModel;
import com.alibaba.dingtalk.cspace.idl.model.spaceacl.CSpaceAclMemberModel;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.ActivityUtils;
import com.alibaba.dingtalk.cspace.utils.CSpaceUtils;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.OrgUtil;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.alibaba.dingtalk.cspacebase.constants.CSpaceType;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;

/**
 * Holds the activity and the loading-dialog helpers; subclasses set mActivity in their
 * constructors and may override how dialogs are shown.
 */
public abstract class SpaceLinkManager {


    public static class SpaceLinkRecaller extends SpaceLinkManager{
        private final Conversation conversation;
        /**
         * Optional; when set, it receives the dialog progress tags and the completion signal
         * instead of the base dialog being used.
         */
        private ApiEventListener<Void> recallListener;
        private final SpaceLinkDo spaceLinkDo;
        /**
         * Filled by checkAndRecallPermission from the conversation; stays null until that call
         * reaches its last step.
         */
        private CSpaceAclMemberModel aclMemberModel;

        public SpaceLinkRecaller(Activity activity, SpaceLinkDo spaceLinkDo, Conversation conversation) {
            mActivity = activity;
            this.spaceLinkDo = spaceLinkDo;
            this.conversation = conversation;
        }

        /**
         * Completion carries a null payload; each early exit of checkAndRecallPermission goes
         * through here, so a caller waiting on the listener gets an answer.
         */
        private void notifyRecallFinished() {
            if(recallListener != null) {
                recallListener.onDataReceived(null);
            }
        }

        /**
         * Requires an activity, a conversation and a link with non-empty spaceId and fileId; if
         * any is missing it logs, shows a toast and signals completion.
         */
        public void checkAndRecallPermission() {
            if(mActivity == null ||
                    conversation == null ||
                    spaceLinkDo == null ||
                    TextUtils.isEmpty(spaceLinkDo.spaceId) ||
                    TextUtils.isEmpty(spaceLinkDo.fileId)){
                TraceUtils.trace("CSpace", "SpaceLinkManager", "checkAndRecallPermission: null param ");
                AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
                notifyRecallFinished();
                return;
            }
            // The link stores the network form of the space type, so it is converted before
            // CSpaceType.isCooperation can test it.
            int spaceType = CSpaceType.getSpaceTypeFromNetType(spaceLinkDo.spaceType);
            // Only cooperation spaces with ACL off stop here; other space types, and cooperation
            // spaces with ACL on, go on to build a member.
            if(CSpaceType.isCooperation(spaceType) && !SpaceAclUtil.getInstance().aclEnableForSpace(spaceLinkDo.spaceId)){
                //协作空间未开启acl时不需要判断
                notifyRecallFinished();
                return;
            }
            // For a single chat the member is the other party's uid, otherwise the conversation id
            // itself.
            aclMemberModel = genSpaceAclMemberModelFromConversation(conversation);
            if(aclMemberModel == null){
                TraceUtils.trace("CSpace", "SpaceLinkManager", "checkAndRecallPermission: null mAclMember ");
                AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
                notifyRecallFinished();
            }
        }

        /**
         * With a listener set, the caller owns the dialog and gets the
         * "dismissLoadingDialogOfRecallSpaceLink" progress tag instead of the base dialog.
         */
        @Override
        protected void dismissLoadingDialog() {
            if(recallListener != null){
                recallListener.onProgress("dismissLoadingDialogOfRecallSpaceLink", 0);
            }else {
                super.dismissLoadingDialog();
            }
        }

        public void setRecallListener(ApiEventListener<Void> recallListener) {
            this.recallListener = recallListener;
        }

        /**
         * Mirrors dismissLoadingDialog: the listener gets a show tag, or the base "loading" dialog
         * is shown.
         */
        @Override
        protected void showLoadingDialog() {
            if(recallListener != null){
                recallListener.onProgress("showLoadingDialogOfRecallSpaceLink", 0);
            }else {
                super.showLoadingDialog();
            }
        }
    }

    public static class SpaceLinkSender extends SpaceLinkManager{
        private final DentryModel dentryModel;
        /**
         * Optional; when null, failures are shown as toasts and success is silent.
         */
        private ApiEventListener<Void> sendListener;
        /**
         * Written into the link as a decimal string and used to look up the org name, so 0 becomes
         * "0".
         */
        private final long orgId;

        public SpaceLinkSender(Activity activity, DentryModel dentry, long orgId) {
            mActivity = activity;
            this.dentryModel = dentry;
            this.orgId = orgId;
        }

        /**
         * Entry point: validate, show the sending dialog, convert the dentry, then resolve the
         * space name and forward.
         */
        public void chooseReceiverAndSendFileLink() {
            if(mActivity == null || dentryModel == null){
                TraceUtils.trace("CSpace", "SpaceLinkManager", "chooseReceiverAndSendFileLink: dentry or activity is null ");

                // Errors go to the listener on the main thread when one is set, otherwise to a
                // toast, never both.
                if(sendListener != null){
                    CSpaceUtils.callbackErrorOnMainThread("null param",
                            CSpaceUtils.getString(R.string.dt_cspace_invalid_param_tip), sendListener);
                }else {
                    AndTools.showToast(R.string.dt_cspace_invalid_param_tip);
                }

                return;
            }

            // Shown before conversion; every later failure path and the final forward dismiss it.
            showSendingDialog();

            SpaceLinkDo spaceLinkDo = ModelConvertTools.genSpaceLinkDo(dentryModel);
            // Conversion can return null, so the dialog is closed before the failure is reported.
            if(spaceLinkDo == null){
                dismissLoadingDialog();
                TraceUtils.trace("CSpace", "SpaceLinkManager", "chooseReceiverAndSendFileLink: spaceLinkDo is null ");

                if(sendListener != null){
                    CSpaceUtils.callbackErrorOnMainThread("spaceLinkDo is null",
                            CSpaceUtils.getString(R.string.dt_cspace_fail_tip), sendListener);
                }else {
                    AndTools.showToast(R.string.dt_cspace_fail_tip);
                }

                return;
            }

            spaceLinkDo.orgId = String.valueOf(orgId);
            spaceLinkDo.orgName = OrgUtil.getOrgName(orgId);

            fillSpaceNameAndSend(spaceLinkDo);
        }

        /**
         * Both the local-name path and the server-name path end here, so the dialog is dismissed
         * first.
         */
        private void forwardSpaceLink(SpaceLinkDo spaceLinkDo) {
            dismissLoadingDialog();

            // A null link only shows a toast; the send listener is not called in this case.
            if (spaceLinkDo == null) {
                AndTools.showToast(R.string.dt_cspace_send_failt);
                return;
            }

            // The forward page takes a parcelable list under "msg_entity_list"; here it holds
            // exactly one link, tagged with "cspace" as its source.
            ArrayList checkedEntities = new ArrayList<>(1);
            checkedEntities.add(spaceLinkDo);

            Bundle msgExtraParams = new Bundle();
            msgExtraParams.putParcelableArrayList("msg_entity_list", checkedEntities);

            msgExtraParams.putString("im_navigator_from", "cspace");

            IMInterface.getInterfaceImpl().nav2MsgForwardPage(mActivity, null, msgExtraParams);

            // Success is reported as soon as navigation to the forward page has been started.
            if(sendListener != null){
                sendListener.onDataReceived(null);
            }
        }

        /**
         * Tries the local space name first and only calls the server when that name is empty.
         */
        private void fillSpaceNameAndSend(final SpaceLinkDo spaceLinkDo) {
            if(spaceLinkDo == null){
                dismissLoadingDialog();
                return;
            }
            //name
            spaceLinkDo.spaceName = CSpaceUtils.getSpaceName(CSpaceType.getSpaceTypeFromNetType(spaceLinkDo.spaceType),
                    spaceLinkDo.spaceId, null);

            // A name found locally skips the network call entirely.
            if(!TextUtils.isEmpty(spaceLinkDo.spaceName)){
                forwardSpaceLink(spaceLinkDo);
                return;
            }

            //get from server
            ApiEventListener spaceListener = DoraemonTools.newCallback(new ApiEventListener<CSpaceSpaceModel>() {
                @Override
                public void onDataReceived(CSpaceSpaceModel data) {
                    // A destroyed activity drops the result silently; the dialog and the listener
                    // are left untouched.
                    if (ActivityUtils.isDestroyed(mActivity)) {
                        return;
                    }

                    // A reply without a name counts as a failure and takes the same path as an RPC
                    // error.
                    if (data == null || TextUtils.isEmpty(data.name)) {
                        onException("result is null", CSpaceUtils.getString(R.string.dt_cspace_fail_tip));
                        return;
                    }

                    spaceLinkDo.spaceName = data.name;

                    // Stores the fetched name in SpaceOrgCache under the space id.
                    SpaceOrgCache.getInstance().putSpaceName(spaceLinkDo.spaceId, spaceLinkDo.spaceName);

                    forwardSpaceLink(spaceLinkDo);
                }

                @Override
                public void onException(String errorCode, String errorMessage) {
                    // Logged before the destroyed check, so failures are traced even when the
                    // activity is gone.
                    TraceUtils.trace("CSpace", "SpaceLinkManager", StringUtils.getAppendString(
                            "fillSpaceName: infoSpace: spaceId: ", spaceLinkDo.spaceId,
                            ", errorCode: ", errorCode,
                            ", errorMsg: ", errorMessage));

                    if (ActivityUtils.isDestroyed(mActivity)) {
                        return;
                    }
                    dismissLoadingDialog();

                    if(sendListener != null){
                        CSpaceUtils.callbackErrorOnMainThread(errorCode, errorMessage, sendListener);
                    }else {
                        AndTools.showToast(R.string.dt_cspace_send_failt);
                    }
                }

                @Override
                public void onProgress(Object tag, int process) {
                }
            }, ApiEventListener.class, mActivity);

            // Asynchronous; the sending dialog stays up until the callback forwards the link or
            // reports the error.
            SpaceRPC.getInstance().infoSpace(spaceLinkDo.spaceId, false, spaceListener);
        }

        public void setSendListener(ApiEventListener<Void> sendListener) {
            this.sendListener = sendListener;
        }
    }

    /**
     * Returns null only for a null conversation; memberType is set to 2 for a single chat and 1
     * otherwise, and orgId comes from the conversation.
     */
    protected CSpaceAclMemberModel genSpaceAclMemberModelFromConversation(Conversation conversation) {
        if(conversation == null){
            return null;
        }
        CSpaceAclMemberModel aclMemberModel = new CSpaceAclMemberModel();
        String cid = conversation.conversationId();
        // The current uid is needed only to pick the other participant out of a single-chat id.
        boolean singleChat = ConversationUtils.isSingleChat(cid);
        if(singleChat){
            //memberId
            aclMemberModel.memberId = ConversationUtils.getAnotherUidFromSingleChat(cid,
                    String.valueOf(DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()));
        }else {
            aclMemberModel.memberId = cid;
        }
        //memberType
        aclMemberModel.memberType = singleChat ? 2: 1;
        //orgId
        aclMemberModel.orgId = ConversationUtils.getConversationOid(conversation);
        return aclMemberModel;
    }

    protected void showLoadingDialog() {
        showLoadingDialog(R.string.loading);
    }

    protected void showSendingDialog(){
        showLoadingDialog(R.string.dt_cspace_sending);
    }

    /**
     * A msgId of zero or less falls back to R.string.loading.
     */
    protected void showLoadingDialog(int msgId) {
        // An activity that is not a DingtalkBaseActivity shows no dialog, and dismiss does nothing
        // for it either.
        if(mActivity instanceof DingtalkBaseActivity){
            ((DingtalkBaseActivity)mActivity).showLoadingDialog(msgId > 0 ? msgId : R.string.loading);
        }
    }

    protected void dismissLoadingDialog() {
        if(mActivity instanceof DingtalkBaseActivity){
            ((DingtalkBaseActivity)mActivity).dismissLoadingDialog();
        }
    }
    /**
     * May be null; the public entry points check it before any dialog or navigation.
     */
    protected Activity mActivity;
}
