/*
 * Forwards a cloud-space entry (a SpaceDo file or folder) into IM conversations as a file message.
 * share2SingleConversationImpl, optionally behind a confirm dialog, and send2ConversationsImpl
 * both lead to share2SingleConversationInner. That method either sends the stored entry directly
 * or, when a space copy is requested, first gets a new entry from SpaceInterface.sendSpace2IM.
 * sendSpaceMessage stamps org, cid and spaceType onto the entry, may send a separate text message,
 * and can fetch thumbnail data for images and videos. sendSpaceFileMessage then sends on a worker
 * thread, and its listener dismisses the loading dialog, sends the append text and may finish the
 * activity. mMsgEntity is shared, and its fields are overwritten on each send.
 */
package com.alibaba.android.dingtalkim.forward;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.List;

/**
 * Handler for forwarding a space entry. It is built with all its inputs in the constructor, and
 * the base class drives the share and send hooks below.
 */
public class SpaceForwardHandler extends BaseForwardHandler {

    /**
     * Compared with SpaceDo.type to detect folders, which get spaceType 503 instead of 500 or 501.
     */
    private static final String DENTRY_TYPE_FOLDER = "folder";

    /**
     * Every method first asks AndroidInstantRuntime.support with its own string key. When that
     * returns true, the arguments go to $ipChange.ipc$dispatch, its result is returned and the
     * method body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * The entry being forwarded. The reference is final, but sendSpaceMessage and checkMediaInfo
     * write into its fields. Values set while sending to one conversation, such as thumbnail data,
     * are still present when the next conversation is served.
     */
    private final SpaceDo mMsgEntity;
    private int mFilePrivateTag;
    /**
     * When true, sends to any conversation other than the files helper go through
     * sendWebSpaceMessage, which asks the space service for a new entry first.
     */
    private boolean mNeedSpaceCopy;
    /**
     * Source message of the forward. isInUserOrgEmployee uses its conversation to resolve an org
     * id of "0".
     */
    private Message mSrcMessage;
    /**
     * When true, share2SingleConversationImpl asks the user to confirm, with a remark box, before
     * anything is sent.
     */
    private boolean mNeedShowConfirmDialog;
    private int mChoosePictureOrientation;
    /**
     * Optional text sent as its own message (messageType 1) ahead of the file in every
     * conversation this handler sends to.
     */
    private String mDingTextContent;
    private static final String TAG = "SpaceForwardHandler";

    /**
     * Multiple targets are allowed only for an existing, non-encrypted entry. For example,
     * isEncrypt 1 gives false, and so does a null entity.
     */
    @Override
    public boolean isSupportMultiple() {
        if (AndroidInstantRuntime.support($ipChange, "66809")) {
            return (Boolean) $ipChange.ipc$dispatch("66809", new Object[]{this});
        }

        return null != mMsgEntity && mMsgEntity.isEncrypt == 0;

    }

    /**
     * Returns true, meaning invalid, when there is no entry. Otherwise the base-class checks
     * decide. sendSpaceMessage turns an invalid result into onFail(1001).
     */
    @Override
    protected boolean paramInvalidate() {
        if (AndroidInstantRuntime.support($ipChange, "66814")) {
            return (Boolean) $ipChange.ipc$dispatch("66814", new Object[]{this});
        }

        if (null == mMsgEntity) {
            return true;
        }

        return super.paramInvalidate();
    }

    /**
     * Always yields the file tip text. It is resolved through the application context, so no
     * activity is needed.
     */
    @Override
    protected String getForwardTipInfo() {
        if (AndroidInstantRuntime.support($ipChange, "66796")) {
            return (String) $ipChange.ipc$dispatch("66796", new Object[]{this});
        }

        // The string id is not changed below, so the file tip is used for every message type.
        int emptyStrID = R.string.lst_msg_tip_file;

        if (null != mSrcMessage && null != mSrcMessage.messageContent()) {
            mSrcMessage.messageContent().type();
        }

        return DingtalkBase.getInstance().getApplication().getString(emptyStrID);
    }

    /**
     * Entry for a single chosen conversation. With confirmation on, sending waits for the dialog's
     * positive button. Otherwise it sends at once with no append text.
     */
    @Override
    protected void share2SingleConversationImpl(final DingtalkBaseActivity act, final DingtalkConversation conversation,
                                      final String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66843")) {
            $ipChange.ipc$dispatch("66843", new Object[]{this, act, conversation, appendInfo});
            return;
        }

        if (mNeedShowConfirmDialog) {
            // The recipient list is built from the one conversation. The listener lets this
            // handler fill the tip and reset the hint inside the shared dialog.
            ForwardUtils.showForwardDialog(act, ForwardUtils.convert2MessageRecipientDataList(conversation),
                                           new ForwardUtils.OnDialogListener() {
                                               private static transient IpChange $ipChange;

                                               @Override
                                               public void onFillTipInfo(TextView pTipTv) {
                                                   if (AndroidInstantRuntime.support($ipChange, "66667")) {
                                                       $ipChange.ipc$dispatch("66667", new Object[]{this, pTipTv});
                                                       return;
                                                   }

                                                   fillForwardTip(pTipTv);
                                               }

                                               @Override
                                               public void onResetAppendHint(EditText editText) {
                                                   if (AndroidInstantRuntime.support($ipChange, "66681")) {
                                                       $ipChange.ipc$dispatch("66681", new Object[]{this, editText});
                                                       return;
                                                   }

                                                   resetAppendHint(editText);
                                               }

                                               @Override
                                               public void onPositiveClick(String remark) {
                                                   if (AndroidInstantRuntime.support($ipChange, "66675")) {
                                                       $ipChange.ipc$dispatch("66675", new Object[]{this, remark});
                                                       return;
                                                   }

                                                   // 统计
                                                   if (null != mMsgForwardStatistics) {
                                                       mMsgForwardStatistics.forwardMsgStatistics();
                                                   }
                                                   share2SingleConversationWithAppend(act, conversation.mConversation,
                                                                                      remark);
                                               }

                                               @Override
                                               public void onNegativeClick() {
                                                   if (AndroidInstantRuntime.support($ipChange, "66671")) {
                                                       $ipChange.ipc$dispatch("66671", new Object[]{this});
                                                       return;
                                                   }

                                               }
                                           });
        } else {
            share2SingleConversationWithAppend(act, conversation.mConversation, null);
        }
    }

    /**
     * Batch path used by the base class. It passes the inherited mAppendInfo as the text to add
     * after the file.
     */
    @Override
    protected void send2ConversationsImpl(DingtalkBaseActivity activity, Conversation conversation) {
        if (AndroidInstantRuntime.support($ipChange, "66820")) {
            $ipChange.ipc$dispatch("66820", new Object[]{this, activity, conversation});
            return;
        }

        share2SingleConversationWithAppend(activity, conversation, mAppendInfo);
    }

    /**
     * Common gate for both entry points. A null activity, a null conversation or an empty
     * conversation id drops the send silently, with no toast or failure callback.
     */
    void share2SingleConversationWithAppend(final DingtalkBaseActivity act, final Conversation conversation,
                                            final String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66851")) {
            $ipChange.ipc$dispatch("66851", new Object[]{this, act, conversation, appendInfo});
            return;
        }

        if (act != null && conversation != null && !TextUtils.isEmpty(conversation.conversationId())) {
            share2SingleConversationInner(act, conversation, appendInfo);
        }
    }

    public SpaceForwardHandler(boolean needSpaceCopy, Message pSrcMessage, String pDingTextContent,
                               boolean needShowConfirmDialog, SpaceDo msgEntity
            , int privateTag, int pPictureOrientation) {
        mNeedSpaceCopy = needSpaceCopy;
        mSrcMessage = pSrcMessage;
        mDingTextContent = pDingTextContent;
        mNeedShowConfirmDialog = needShowConfirmDialog;
        mMsgEntity = msgEntity;
        mFilePrivateTag = privateTag;
        mChoosePictureOrientation = pPictureOrientation;
    }

    /**
     * Chooses between the direct send and the copy-first send. For example, with mNeedSpaceCopy
     * true, a normal chat goes to sendWebSpaceMessage, while the files helper still gets
     * sendSpaceMessage.
     */
    private void share2SingleConversationInner(DingtalkBaseActivity act, Conversation conversation,
                                               String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66847")) {
            $ipChange.ipc$dispatch("66847", new Object[]{this, act, conversation, appendInfo});
            return;
        }

        String cid = conversation.conversationId();
        // The click statistic is recorded once per conversation, before routing, whichever branch
        // is taken.
        MsgForwardStatistics statistics = this.mMsgForwardStatistics;
        if (statistics != null) {
            statistics.clickSpaceStatistic(conversation);
        }
        // the files helper conversation always gets the original entry
        if (cid != null && cid.equals(ConversationUtils.getFilesHelperCid())) {
            sendSpaceMessage(act, conversation, appendInfo);
        } else if (mNeedSpaceCopy) {
            sendWebSpaceMessage(act, conversation, appendInfo);
        } else {
            sendSpaceMessage(act, conversation, appendInfo);
        }
    }

    /**
     * Fills thumbnail and duration data for image or video entries before sending, so the message
     * can show a media bubble. The lookup runs only when both ids convert to values above zero,
     * picAuthUrl is still empty and the file type is a supported bubble image or video. Every
     * outcome ends in sendSpaceFileMessage: other entries, a null result and an exception all send
     * without the extra data.
     */
    private void checkMediaInfo(final DingtalkBaseActivity activity, final Conversation conversation,
                                final SpaceDo spaceDo, final boolean finish, final String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66776")) {
            $ipChange.ipc$dispatch("66776",
                                  new Object[]{this, activity, conversation, spaceDo, finish, appendInfo});
            return;
        }

        // A missing argument ends the send here with a failure toast. The loading dialog has not
        // been shown yet on this path.
        if (activity == null || conversation == null || spaceDo == null) {
            AndTools.showToast(R.string.space_send_fail);
            return;
        }

        final long spaceId = ConvertVoUtil.toLong(spaceDo.spaceId);
        final long fileId = ConvertVoUtil.toLong(spaceDo.fileId);
        SpaceInterface pSpaceInterface = SpaceInterface.getInterfaceImpl();

        // The empty picAuthUrl test skips a second lookup for an entry that already carries
        // thumbnail auth data, for example from an earlier conversation in the same forward.
        if (spaceId > 0 && fileId > 0
                && (TextUtils.isEmpty(spaceDo.picAuthUrl))
                && (pSpaceInterface.isSupportImBubbleImage(spaceDo.fileType)
                || pSpaceInterface.isSupportImBubbleVideo(spaceDo.fileType))) {
            pSpaceInterface.infoMediaInfo(spaceId, fileId, new ApiEventListener<SpaceMediaInfoModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataReceived(SpaceMediaInfoModel model) {
                    if (AndroidInstantRuntime.support($ipChange, "66691")) {
                        $ipChange.ipc$dispatch("66691", new Object[]{this, model});
                        return;
                    }

                    // A null result is only traced. The file is still sent, without thumbnail
                    // fields.
                    if (model == null) {
                        TraceUtils.trace("im", TAG, StringUtils.getAppendString(new String[]{"infoMediaInfo spaceId: ",
                                spaceDo.spaceId, ", fileId: ", spaceDo.fileId, ", result is null"}));

                        sendSpaceFileMessage(activity, conversation, spaceDo, finish, appendInfo);
                    } else {
                        // The fields are written into the entry passed in, which may be mMsgEntity
                        // itself. Later sends to other conversations therefore keep these values.
                        spaceDo.duration = model.duration;
                        spaceDo.picUrl = model.thumbnailMediaId;
                        spaceDo.picWidth = model.thumbnailWidth;
                        spaceDo.picHeight = model.thumbnailHeight;
                        spaceDo.picAuthUrl = model.thumbnailAuthMediaId;
                        spaceDo.picAuthCode = model.thumbnailAuthCode;
                        spaceDo.picSize = model.thumbnailDataSize;
                        spaceDo.rotation = model.thumbnailRotation;

                        sendSpaceFileMessage(activity, conversation, spaceDo, finish, appendInfo);
                    }
                }

                @Override
                public void onProgress(Object o, int i) {
                    if (AndroidInstantRuntime.support($ipChange, "66701")) {
                        $ipChange.ipc$dispatch("66701", new Object[]{this, o, i});
                        return;
                    }

                }

                @Override
                public void onException(String code, String reason) {
                    if (AndroidInstantRuntime.support($ipChange, "66696")) {
                        $ipChange.ipc$dispatch("66696", new Object[]{this, code, reason});
                        return;
                    }

                    // The error is traced and the file is sent anyway, so a failed lookup never
                    // blocks the forward.
                    TraceUtils.trace("im", TAG, StringUtils.getAppendString(new String[]{"infoMediaInfo spaceId: ",
                            mMsgEntity.spaceId, ", fileId: ", mMsgEntity.fileId, ", errorCode: ", code, ", errorMsg: "
                            , reason}));

                    sendSpaceFileMessage(activity, conversation, spaceDo, finish, appendInfo);
                }
            });
        } else {
            sendSpaceFileMessage(activity, conversation, spaceDo, finish, appendInfo);
        }
    }

    /**
     * Asks the space service to produce the entry to send for this conversation. The listener is
     * wrapped by EventButler.newCallback together with the activity. The loading dialog shown by
     * sendWebSpaceMessage is dismissed on both failure paths.
     */
    private void sendSpace2IM(final DingtalkBaseActivity activity, final Conversation conversation,
                              final SpaceDo entity, final String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66822")) {
            $ipChange.ipc$dispatch("66822", new Object[]{this, activity, conversation, entity, appendInfo});
            return;
        }

        SpaceInterface pSpaceInterface = SpaceInterface.getInterfaceImpl();
        EventButler pEventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        pSpaceInterface.sendSpace2IM(activity, conversation, entity,
                                     pEventButler.newCallback(new ApiEventListener() {
                                         private static transient IpChange $ipChange;

                                         @Override
                                         public void onDataReceived(Object content) {
                                             if (AndroidInstantRuntime.support($ipChange, "66751")) {
                                                 $ipChange.ipc$dispatch("66751", new Object[]{this, content});
                                                 return;
                                             }

                                             // A null or non-SpaceDo result counts as failure: the
                                             // dialog is dismissed unless the activity is
                                             // destroyed, a fail toast is shown and the ids are
                                             // traced.
                                             if (null == content || !(content instanceof SpaceDo)) {
                                                 if (!activity.isDestroyed()) {
                                                     activity.dismissLoadingDialog();
                                                 }
                                                 AndTools.showToast(R.string.space_send_fail);

                                                 TraceUtils.trace("im", TAG,
                                                                  StringUtils.getAppendString("SpaceInterface.sendSpace2IM return null : spaceId=",
                                                                                              entity.spaceId, ", fileId=",
                                                                                              entity.fileId));
                                                 return;
                                             }

                                             SpaceDo pDo = (SpaceDo) content;

                                             // check encrypt value
                                             boolean isEncryptChanged = mMsgEntity.isEncrypt == 1
                                                     && pDo.isEncrypt
                                                             == 0;

                                             // Using 'pDo' here means use a new entry instead of cache.
                                             sendSpaceMessage(activity, conversation, pDo, isEncryptChanged, true,
                                                              appendInfo, true);
                                         }

                                         @Override
                                         public void onProgress(Object data, int progress) {
                                             if (AndroidInstantRuntime.support($ipChange, "66762")) {
                                                 $ipChange.ipc$dispatch("66762", new Object[]{this, data, progress});
                                                 return;
                                             }

                                         }

                                         @Override
                                         public void onException(String code, String reason) {
                                             if (AndroidInstantRuntime.support($ipChange, "66755")) {
                                                 $ipChange.ipc$dispatch("66755", new Object[]{this, code, reason});
                                                 return;
                                             }

                                             if (!activity.isDestroyed()) {
                                                 activity.dismissLoadingDialog();
                                             }

                                             // With an empty code only the reason is shown.
                                             // Otherwise both code and reason go to the error
                                             // toast.
                                             if (TextUtils.isEmpty(code)) {
                                                 AndTools.showToast(reason);
                                             } else {
                                                 AndTools.showErrorToast(code, reason);
                                             }

                                             // The alarm extra carries the cid when a conversation
                                             // exists, plus the error code and reason.
                                             HashMap<String, String> extraParam = new HashMap<>();
                                             if (null != conversation) {
                                                 extraParam.put("cid", conversation.conversationId());
                                             }
                                             extraParam.put("code", code);
                                             extraParam.put("desc", reason);

                                             // The alarm is raised under module "file" with
                                             // subtype 1703 and the description text given here.
                                             WKAlarm wkAlarm = new WKAlarm();
                                             wkAlarm.moduleName = "file";
                                             wkAlarm.extra = extraParam;
                                             wkAlarm.subtype  = 1703;
                                             wkAlarm.desc = "发送给联系人失败";

                                             AnalyticsService.getInstance().alarm(wkAlarm);
                                         }
                                     }, ApiEventListener.class, activity));
    }

    /**
     * Direct-send shortcut using the stored entry. It finishes the activity after sending and
     * looks up media info.
     */
    private void sendSpaceMessage(DingtalkBaseActivity activity, Conversation conversation, String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66829")) {
            $ipChange.ipc$dispatch("66829", new Object[]{this, activity, conversation, appendInfo});
            return;
        }

        sendSpaceMessage(activity, conversation, mMsgEntity, false, true, appendInfo, true);
    }

    /**
     * Public variant for callers that choose whether to finish the activity and whether to do the
     * media lookup. It always uses mMsgEntity and passes isEncryptChanged as false.
     */
    public void sendSpaceMessage(DingtalkBaseActivity activity, Conversation conversation,
                                 boolean finish, String appendInfo, boolean useMediaInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66833")) {
            $ipChange.ipc$dispatch("66833",
                                  new Object[]{this, activity, conversation, finish, appendInfo, useMediaInfo});
            return;
        }

        sendSpaceMessage(activity, conversation, mMsgEntity, false, finish, appendInfo, useMediaInfo);
    }

    /**
     * Core send step: it validates, stamps the entry with where it is going, sends the optional
     * text and hands off to the media lookup or straight to the file send.
     */
    private void sendSpaceMessage(DingtalkBaseActivity context, Conversation conversation, SpaceDo msgEntity,
                                  boolean isEncryptChanged, boolean finish, String appendInfo, boolean useMediaInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66836")) {
            $ipChange.ipc$dispatch("66836",
                                  new Object[]{this, context, conversation, msgEntity, isEncryptChanged, finish,
                                               appendInfo, useMediaInfo});
            return;
        }

        // Checked before the null tests, so a missing entry is reported through onFail rather than
        // a toast.
        if (paramInvalidate()) {
            onFail(1001);
            return;
        }

        if (context == null || conversation == null || msgEntity == null) {
            AndTools.showToast(R.string.space_send_fail);
            return;
        }

        SpaceInterface pSpaceInterface = SpaceInterface.getInterfaceImpl();
        // The isOrgSpace answer for the target conversation decides which org and cid values the
        // entry carries.
        boolean orgSpace = pSpaceInterface.isOrgSpace(conversation);
        if (!orgSpace) {
            // person space
            msgEntity.orgId = null;
            if (conversation.type() == 1) {
                msgEntity.cid = null;
            } else {
                msgEntity.cid = conversation.conversationId();
            }
            // The folder test reads mMsgEntity, the stored entry, even when msgEntity is an entry
            // returned by sendSpace2IM.
            msgEntity.spaceType = isSpaceDoFolder(mMsgEntity) ? 503 : 501;
        } else {
            // For an org space the conversation's org id is stored as a decimal string, and the
            // cid is always set.
            long oid = pSpaceInterface.getConversationOid(conversation);
            msgEntity.orgId = Long.toString(oid);
            msgEntity.cid = conversation.conversationId();
            msgEntity.spaceType = isSpaceDoFolder(mMsgEntity) ? 503 : 500;
        }

        // sendText message
        if (!TextUtils.isEmpty(mDingTextContent)) {
            IMInterface.SendMessageObject sendMessageObject = new IMInterface.SendMessageObject();
            sendMessageObject.messageType = 1;
            sendMessageObject.messageData = mDingTextContent;

            IMInterface.getInterfaceImpl().sendCustomMessage(conversation, sendMessageObject, null);
        }

        if (useMediaInfo) {
            checkMediaInfo(context, conversation, msgEntity, finish, appendInfo);
        } else {
            sendSpaceFileMessage(context, conversation, msgEntity, finish, appendInfo);
        }
    }

    /**
     * Null-safe check. Only a type exactly equal to "folder" counts.
     */
    private boolean isSpaceDoFolder(SpaceDo spaceDo) {
        if (AndroidInstantRuntime.support($ipChange, "66806")) {
            return (Boolean) $ipChange.ipc$dispatch("66806", new Object[]{this, spaceDo});
        }

        return null != spaceDo && TextUtils.equals(spaceDo.type, DENTRY_TYPE_FOLDER);
    }

    /**
     * Copy-first path. The loading dialog is shown before the request and dismissed later by the
     * sendSpace2IM failure paths or by finishSend.
     */
    private void sendWebSpaceMessage(DingtalkBaseActivity act, Conversation conversation,
                                     String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66841")) {
            $ipChange.ipc$dispatch("66841", new Object[]{this, act, conversation, appendInfo});
            return;
        }

        act.showLoadingDialog();

        TraceUtils.trace("im", TAG, "sendWebSpaceMessage");
        sendSpace2IM(act, conversation, mMsgEntity, appendInfo);
    }

    /**
     * Sends the entry as a third-party message through a new ChatMessageSender tagged "forward".
     * The listener is set before the thread starts, so results of this send reach it.
     */
    private void sendSpaceFileMessage(final DingtalkBaseActivity context, Conversation conversation,
                                      final SpaceDo msg, final boolean isFinish, final String appendInfo) {
        if (AndroidInstantRuntime.support($ipChange, "66825")) {
            $ipChange.ipc$dispatch("66825",
                                  new Object[]{this, context, conversation, msg, isFinish, appendInfo});
            return;
        }

        if (context == null || conversation == null || msg == null) {
            AndTools.showToast(R.string.space_send_fail);
            return;
        }

        final ChatMessageSender sender = new ChatMessageSender(conversation);
        sender.setShareBizType("forward");
        sender.setChatSenderListener(
                genChatSenderListener(
                        context,
                        appendInfo,
                        isFinish,
                        sender));

        // createThread already sets IMMEDIATE, so setting it again here does not change the
        // priority.
        Thread thread = createThread();
        thread.setPriority(Priority.IMMEDIATE);

        // The wait dialog is requested with a 600 ms delay. It is dismissed in finishSend.
        context.showLoadingDialogDelay(R.string.dt_mail_please_wait, 600L);

        thread.start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "66712")) {
                    $ipChange.ipc$dispatch("66712", new Object[]{this});
                    return;
                }

                // The send runs on the worker thread, not on the caller's thread.
                sender.sendThirdPartyMsg(msg);
            }
        });
    }

    /**
     * Takes a thread from the Doraemon "THREAD" artifact, puts it in the group named after
     * ChatMsgActivity, sets that group's concurrency to 1 and marks it IMMEDIATE.
     */
    private Thread createThread() {
        if (AndroidInstantRuntime.support($ipChange, "66785")) {
            return (Thread) $ipChange.ipc$dispatch("66785", new Object[]{this});
        }

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(ChatMsgActivity.class.getSimpleName());
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    /**
     * Builds the listener that closes a file send. It returns null when the sender or context is
     * missing. sendSpaceFileMessage has already rejected a null context, and its sender is always
     * new.
     */
    private ChatMessageSender.ChatSenderListener genChatSenderListener(
            final DingtalkBaseActivity context,
            final String appendInfo,
            final boolean isFinish,
            final ChatMessageSender sender) {
        if (AndroidInstantRuntime.support($ipChange, "66791")) {
            return (ChatMessageSender.ChatSenderListener) $ipChange.ipc$dispatch("66791", new Object[]{this, context
                    , appendInfo, isFinish, sender});
        }

        if (null == sender || null == context) {
            return null;
        }

        return new ChatMessageSender.ChatSenderListener() {
            private static transient IpChange $ipChange;

            // On success the shared completion runs with the success text, then the local
            // broadcast "action_space_forward_suc" is sent through the context.
            public void onSuccess(Message pMessage) {
                if (AndroidInstantRuntime.support($ipChange, "66744")) {
                    $ipChange.ipc$dispatch("66744", new Object[]{this, pMessage});
                    return;
                }

                finishSend(DingtalkBase.getInstance().getApplication().getString(R.string.space_send_success));

                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("action_space_forward_suc"));
            }

            // Shared by success and failure. It detaches itself from the sender first, so later
            // callbacks from that sender no longer reach it, then sends the append text after the
            // file. The dialog is dismissed and, only when isFinish is set, the tip is toasted and
            // the activity finished, unless it is already destroyed.
            private void finishSend(String tipInfo) {
                if (AndroidInstantRuntime.support($ipChange, "66738")) {
                    $ipChange.ipc$dispatch("66738", new Object[]{this, tipInfo});
                    return;
                }

                sender.setChatSenderListener(null);
                // send append info
                sendText(sender, appendInfo);

                if (!context.isDestroyed()) {
                    context.dismissLoadingDialog();
                }

                if (isFinish) {
                    AndTools.showToast(tipInfo);
                    if (!context.isDestroyed()) {
                        context.finish();
                    }
                }
            }

            public void onProgress(Message pMessage, int pProgress) {
                if (AndroidInstantRuntime.support($ipChange, "66727")) {
                    $ipChange.ipc$dispatch("66727", new Object[]{this, pMessage, pProgress});
                    return;
                }

            }

            // The failure is traced with the message id, or "null" when there is no message.
            public void onFailed(Message pMessage, String pCode, String pReason) {
                if (AndroidInstantRuntime.support($ipChange, "66721")) {
                    $ipChange.ipc$dispatch("66721", new Object[]{this, pMessage, pCode, pReason});
                    return;
                }

                TraceUtils.trace("im", TAG, StringUtils.getAppendString("ChatSenderListener: msg.id: ",
                                                                        pMessage == null ? "null"
                                                                                : String.valueOf(pMessage.messageId()),
                                                                        ", code: ", pCode, ", reason: ", pReason));

                // The reason is shown only for codes that IMSafeErrorInterceptHelper intercepts.
                // For any other code an empty tip is passed.
                finishSend(IMSafeErrorInterceptHelper.isIntercept(pCode) ? pReason : "");
            }
        };
    }

    /**
     * Tells whether the user belongs to the org that owns the entry. An org id of "0" is replaced
     * by the org of the source message's conversation. For example, orgId "0" in a conversation of
     * org 42 becomes "42". It returns true on the first employee record whose org id matches, and
     * false for null inputs, an empty id or an empty employee list.
     */
    private boolean isInUserOrgEmployee(UserProfileExtensionObject userProfile, SpaceDo spaceDo) {

        if (AndroidInstantRuntime.support($ipChange, "66800")) {
            return (Boolean) $ipChange.ipc$dispatch("66800", new Object[]{this, userProfile, spaceDo});
        }

        if (userProfile == null || spaceDo == null) {
            return false;
        }

        String spaceDoOrgId = spaceDo.orgId;

        if (mSrcMessage != null && !TextUtils.isEmpty(spaceDoOrgId) && spaceDoOrgId.equals("0")) {
            long oid = ConversationUtils.getConversationOid(mSrcMessage.conversation());
            spaceDoOrgId = String.valueOf(oid);
        }

        TraceUtils.trace("im", TAG, StringUtils.getAppendString("isInUserOrgEmployee spaceDoOrgId=", spaceDoOrgId
                , ", spaceId=", spaceDo.spaceId, ", fileId=", spaceDo.fileId));

        List<OrgEmployeeExtensionObject> orgEmployees = userProfile.orgEmployees;
        if (orgEmployees != null && orgEmployees.size() > 0) {
            TraceUtils.trace("im", TAG, StringUtils.getAppendString("employees size=", String.valueOf(orgEmployees
                                                                                                             .size())));
            for (OrgEmployeeExtensionObject employee : orgEmployees) {
                // The employee org id is compared in its decimal string form, so "42" matches
                // orgId 42. An entry org id with leading zeros would not match.
                String employeeOrgId = Long.toString(employee.orgId);
                TraceUtils.trace("im", TAG, StringUtils.getAppendString("employees spaceDoOrgId=", spaceDoOrgId
                        , ", employee orgId=", employeeOrgId));
                if (!TextUtils.isEmpty(spaceDoOrgId) && spaceDoOrgId.equals(employeeOrgId)) {
                    return true;
                }
            }
        }

        return false;
    }

}
