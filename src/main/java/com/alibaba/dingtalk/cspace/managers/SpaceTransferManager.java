/*
 * Forwards cloud-space files and folders, queued as SpaceDo items, into one target conversation,
 * one item at a time. transfer() first checks the account login and then calls transferNext(),
 * which polls the next item and hands it to proceed(), or to an OnPreTransferListener that must
 * call proceed() itself. proceed() runs dispatchTransfer(), which looks up the conversation's
 * space id and then either reports the item as-is or fetches its dentry and transfers it by RPC.
 * Every path, success or failure, ends by calling transferNext() again, so the queue drains
 * serially. The manager's fields carry the current file size, size limit and already-reported
 * errors across items.
 */
package com.alibaba.dingtalk.cspace.managers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.lwperror.IMSafeErrorInterceptHelper;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.model.ModelConvertTools;
import com.alibaba.dingtalk.cspace.rpc.SpaceRPC;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspacebase.AlimeiApiListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 分发网盘文件
 */
public class SpaceTransferManager{

    /**
     * Hook run before each queued item; when set, transferNext() does not call proceed(), so the
     * implementation must call manager.proceed(spaceDo) or the queue stops.
     */
    public interface OnPreTransferListener {
        public void onPreTransfer(SpaceDo spaceDo, SpaceTransferManager manager);
    }

    private OnPreTransferListener preTransferListener;

    /**
     * Items still to send; consumed from the head by transferNext(), so the caller's list shrinks
     * as the transfer runs.
     */
    private LinkedList<SpaceDo> pendingQueue;
    /**
     * Receives one onDataReceived with the prepared SpaceDo per sent item and onException for
     * failures; every use is null-checked, so it may be null.
     */
    private ApiEventListener listener;

    private Context context;
    /**
     * Error codes already shown to the listener; used as a set so each failure reason is reported
     * only once per manager, even if many queued items fail the same way.
     */
    private HashMap<String, String> reportedErrors = new HashMap<String, String>();

    /**
     * Largest size known to be rejected by the server as too large; 0 means no limit seen yet, so
     * sendDentry skips nothing.
     */
    private long capacityLimit = 0;
    /**
     * Size of the item now in flight, set by proceed() and read when a size-limit error arrives.
     */
    private long currentFileSize = 0;

    private Conversation conversation;

    /**
     * Space id of the target conversation for the item in flight, used by handleTransferResult to
     * fill in a missing spaceId.
     */
    private String currentSpaceId;

    /**
     * @param context
     *            上下文
     * @param conversation
     *            目标会话
     * @param pendingQueue
     *            待转发队列
     * @param listener
     *            转发结果回调
     */
    public SpaceTransferManager(Context context, Conversation conversation, LinkedList<SpaceDo> pendingQueue,
            ApiEventListener listener) {
        // Nothing runs until transfer() is called.
        this.context = context;
        this.conversation = conversation;
        this.pendingQueue = pendingQueue;
        this.listener = listener;
    }

    /** 填充部分字段 */
    private void prepareSpaceDo(SpaceDo sd) {
        if (sd == null) {
            return;
        }

        if (sd.isEncrypt == 1) { // 群加密面签
            sd.cid = conversation.conversationId();
            sd.spaceType = 502;
        } else {
            if (ConversationUtils.isOrgConversation(conversation)) {
                // Org conversations carry the org id as a decimal string, which
                // fetchDentryAndTransfer later parses back into a long.
                sd.orgId = Long.toString(ConversationUtils.getConversationOid(conversation));
                sd.cid = conversation.conversationId();
                if (FileUtils.isSpaceDoFolder(sd)) {
                    sd.spaceType = 503;
                } else {
                    sd.spaceType = 500;
                }
            } else {
                sd.orgId = null;

                if (conversation.type() == 1) { // 单聊不填cid
                    sd.cid = null;
                } else {
                    sd.cid = conversation.conversationId();
                }
                if (FileUtils.isSpaceDoFolder(sd)) {
                    sd.spaceType = 503;
                } else {
                    sd.spaceType = 501;
                }
            }
        }
    }

    /**
     * 发起数据转发
     * 
     * @param spaceDo
     */
    private void dispatchTransfer(final SpaceDo spaceDo) {
        // Returns without calling transferNext(), so a null item or missing conversation here
        // stops the queue.
        if (spaceDo == null || conversation == null) {
            return;
        }

        // Conversations of type 1 skip the org and same-space checks and always go through a full
        // transfer.
        if (conversation.type() == 1) {
            transferToConversation(spaceDo);
        } else {
            if(spaceDo.isEncrypt == 1){
                // The callback receives the conversation's space id as a String.
                ConversationUtils.checkEncryptConversationSpace(conversation, spaceDo.spaceType,
                        new ApiEventListener<String>() {

                            @Override
                            public void onDataReceived(String model) {
                                // A missing source spaceId or target space id is reported as a
                                // parameter error and the item is skipped.
                                if (spaceDo.spaceId == null || model == null) {
                                    if (listener != null) {
                                        listener.onException("", "param error");
                                    }
                                    transferNext();
                                } else {
                                    // 同空间转发的资料，不能走sendDentry转发
                                    if (!isTransferNeeded(spaceDo, model)) {
                                        prepareSpaceDo(spaceDo);
                                        if (listener != null) {
                                            listener.onDataReceived(spaceDo);
                                        }
                                        transferNext();
                                    } else {
                                        fetchDentryAndTransfer(spaceDo, model);
                                    }
                                }
                            }

                            @Override
                            public void onProgress(Object data, int progress) {

                            }

                            @Override
                            public void onException(String code, String reason) {
                                if (listener != null) {
                                    listener.onException(code, reason);
                                }
                                transferNext();
                            }
                        });
                return;
                
            }else if (ConversationUtils.isOrgConversation(conversation)) {
                // Builds the lookup request from the conversation's id, extension and title.
                OrgConversationModel cm = new OrgConversationModel();
                cm.cid = conversation.conversationId();
                cm.extension = conversation.extension();
                cm.cname = conversation.title();
    
                ConversationUtils.checkConversationSpace(cm, new ApiEventListener<String>() {
                    @Override
                    public void onDataReceived(String model) {
                        if (spaceDo.spaceId == null || model == null) {
                            if (listener != null) {
                                listener.onException("", "param error");
                            }
                            transferNext();
                        } else {
                            // 同空间转发的资料，不能走sendDentry转发
                            if (!isTransferNeeded(spaceDo, model)) {
                                prepareSpaceDo(spaceDo);
                                if (listener != null) {
                                    listener.onDataReceived(spaceDo);
                                }
                                transferNext();
                            } else {
                                fetchDentryAndTransfer(spaceDo, model);
                            }
                        }
                    }
    
                    @Override
                    public void onProgress(Object data, int progress) {
                    }
    
                    @Override
                    public void onException(String code, String reason) {
                        if (listener != null) {
                            listener.onException(code, reason);
                        }
                        transferNext();
                    }
                });
    
            } else {
                // Conversations that are neither type 1 nor org conversations use the same path as
                // type 1.
                transferToConversation(spaceDo);
            }
        }

    }

    /**
     * Resolves the conversation's space id and always transfers, with no same-space check;
     * encrypted items use the encrypted lookup with their current spaceType, others the normal
     * one.
     */
    private void transferToConversation(final SpaceDo spaceDo) {
        if(spaceDo != null && spaceDo.isEncrypt == 1){
            ConversationUtils.checkEncryptConversationSpace(conversation, spaceDo.spaceType, new ApiEventListener<String>(){

                @Override
                public void onDataReceived(String model) {
                    fetchDentryAndTransfer(spaceDo, model);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    if (listener != null) {
                        listener.onException(code, reason);
                    }
                    transferNext();
                }
            });
            
        }else{
            ConversationUtils.checkNormalConversationSpace(conversation, new ApiEventListener<String>() {
                @Override
                public void onDataReceived(String model) {
                    fetchDentryAndTransfer(spaceDo, model);
                }

                @Override
                public void onProgress(Object data, int progress) {
                }

                @Override
                public void onException(String code, String reason) {
                    if (listener != null) {
                        listener.onException(code, reason);
                    }
                    transferNext();
                }
            });
            
            
        }
    }

    /**
     * Sends one item into space sid. A relative path (not starting with "/") means the local model
     * lacks full data, so the dentry is first fetched by serverId, or by path when serverId is
     * empty; otherwise the converted model is sent directly. Any exception, such as a non-numeric
     * orgId or a context that is not an Activity, is reported as a send failure and the queue
     * moves on.
     */
    private void fetchDentryAndTransfer(final SpaceDo spaceDo, final String sid) {
        try {
            // Stored before any async call so handleTransferResult can use it when the transfer
            // returns.
            currentSpaceId = sid;
            long soid = 0;
            if (spaceDo != null && !TextUtils.isEmpty(spaceDo.orgId)) {
                soid = Long.parseLong(spaceDo.orgId);
            }
            final long oid = soid;
            final DentryModel dm = ModelConvertTools.getDentryFromSpaceDo(spaceDo);
            if (dm != null && dm.getPath() != null && !dm.getPath().startsWith("/")) {
                // The callback is wrapped by the event butler and cast to Activity, so the context
                // given to the constructor must be an Activity.
                SpaceRPC.getInstance().infoDentry(dm.getSpaceId(),
                        !TextUtils.isEmpty(dm.getServerId()) ? dm.getServerId() : dm.getPath(),
                        ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<DentryModel>() {

                            @Override
                            public void onDataReceived(DentryModel dentry) {
                                if (dentry != null) {
                                    // The fetched dentry does not carry the local private tag, so
                                    // it is copied from the queued item.
                                    dentry.setPrivateTag(spaceDo.privateTag);
                                    if (FileUtils.isDentryFolder(dentry) && dentry.getSize() <= 0
                                            && FileUtils.isSpaceDoFolder(spaceDo)) {
                                        // 兼容公共空间部分文件夹没有文件size，但是本地记录的样式则有文件夹size
                                        dentry.setSize(spaceDo.fileSize);
                                    }
                                    // 后续调用sendDentry进行转发
                                    sendDentry(dentry, oid, sid);
                                } else {
                                    if (listener != null) {
                                        listener.onException("", context.getString(R.string.send_fail));
                                    }
                                    transferNext();
                                }
                            }

                            @Override
                            public void onProgress(Object data, int progress) {
                            }

                            @Override
                            public void onException(String errCode, String reason) {
                                if (listener != null) {
                                    listener.onException("", context.getString(R.string.send_fail));
                                }
                                transferNext();
                            }
                        }, ApiEventListener.class, (Activity) context));
            } else {
                sendDentry(dm, oid, sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onException("", context.getString(R.string.send_fail));
            }
            transferNext();
        }

    }

    /**
     * Sends a single dentry to space sid through transferDentry and passes the outcome to
     * handleTransferResult; oid is not used by this method.
     */
    private void sendDentry(final DentryModel dentry, long oid, final String sid) {
        if (dentry != null && dentry.getSpaceId() != null && dentry.getSpaceId().equals(sid)) {
            // 同spaceId时不做处理
        }

        // Skips, without a message, any item at least as large as a size the server already
        // rejected. Example: after a 100 MB file fails with the size-limit code, capacityLimit is
        // 100 MB, so a later 150 MB item is skipped and a 50 MB item is still tried.
        if (capacityLimit > 0 && currentFileSize >= capacityLimit) {
            // 不再重复尝试转发大文件
            transferNext();
            return;
        } else if (dentry == null) {
            if (listener != null) {
                listener.onException("", DingtalkBase.getInstance().getApplication().getString(R.string.send_fail));
            }
            transferNext();
            return;
        }
        // The RPC takes a list, so the single dentry is wrapped in a one-element list.
        List<DentryModel> dentries = new ArrayList<DentryModel>(1);
        dentries.add(dentry);
        SpaceRPC.getInstance().transferDentry(dentries, sid, null, null, false,
                ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<DentryModel>>() {

                    @Override
                    public void onDataReceived(List<DentryModel> dentries) {
                        DentryModel remoteDentry = null;
                        if (dentries != null && dentries.size() > 0) {
                            remoteDentry = dentries.get(0);
                        }
                        // The returned dentry lacks the media and display fields of the source, so
                        // they are copied over to keep the sent message's preview.
                        if (remoteDentry != null) {
                            remoteDentry.setPrivateTag(dentry.getPrivateTag());
                            remoteDentry.setDuration(dentry.getDuration());
                            remoteDentry.setPicUrl(dentry.getPicUrl());
                            remoteDentry.setPicWidth(dentry.getPicWidth());
                            remoteDentry.setPicHeight(dentry.getPicHeight());
                            remoteDentry.setAuthPicUrl(dentry.getAuthPicUrl());
                            remoteDentry.setAuthPicCode(dentry.getAuthPicCode());
                            remoteDentry.setPicSize(dentry.getPicSize());
                            remoteDentry.setPicRotation(dentry.getPicRotation());
                            // 兼容公共空间部分文件夹没有文件size，但是本地记录的样式则有文件夹size
                            if (FileUtils.isDentryFolder(remoteDentry) && remoteDentry.getSize() <= 0
                                    && FileUtils.isDentryFolder(dentry)) {
                                remoteDentry.setSize(dentry.getSize());
                            }
                        }
                        // 无论拿到的面单中是否有面单，都需要继续走后面的逻辑
                        handleTransferResult(remoteDentry, null, null);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onException(final String errorCode, final String reason) {
                        handleTransferResult(null, errorCode, reason);
                    }
                }, ApiEventListener.class, (Activity) context));
    }

    /**
     * Returns false, meaning no server transfer, when either input is empty, or when the item
     * already lives in the conversation's space and the current user created it; any other case
     * returns true.
     */
    private boolean isTransferNeeded(SpaceDo spaceDo, String conversationSpaceId) {
        if (spaceDo == null || TextUtils.isEmpty(conversationSpaceId)) {
            return false;
        }
        if (TextUtils.equals(spaceDo.spaceId, conversationSpaceId)
                && ConvertVoUtil.toLong(spaceDo.creatorId) == DingtalkBase.getInstance().getBaseDDContext()
                        .getCurrentUid()) {
            return false;
        }
        return true;
    }

    /**
     * Final step of each server transfer: a dentry means success and is converted, prepared and
     * passed to the listener; otherwise the error code picks one message. Always ends with
     * transferNext() unless context is null.
     */
    private void handleTransferResult(DentryModel dentry, String errorCode, String errorMsg) {
        Log.e("transfererror", "transfererror code=" + errorCode + " msg=" + errorMsg);
        if (context == null) {
            // Returns before transferNext(), so the remaining queue is not sent when context is
            // null.
            return;
        }
        if (dentry != null) {
            SpaceDo spaceDo = ModelConvertTools.getSpaceDo(dentry);
            // A mismatch between the returned space and the target space is only traced; the
            // result is still delivered.
            if (!TextUtils.equals(currentSpaceId, String.valueOf(spaceDo.spaceId))) {
                TraceUtils.trace(
                        "CSpace",
                        "SpaceTransferManager",
                        StringUtils.getAppendString("processTransferResult spaceId diff !!! spaceDo.fileId = ",
                                String.valueOf(spaceDo.fileId), ", mCurrentSpaceId = ", currentSpaceId,
                                ", spaceDo.spaceId = ", String.valueOf(spaceDo.spaceId)));
            }
            // When the returned spaceId is missing or not positive, the target space id recorded
            // in fetchDentryAndTransfer is used.
            if (ConvertVoUtil.toLong(spaceDo.spaceId) <= 0L) {
                spaceDo.spaceId = currentSpaceId;
            }
            prepareSpaceDo(spaceDo);
            if (listener != null) {
                listener.onDataReceived(spaceDo);
            }
        } else if (listener != null && !TextUtils.isEmpty(errorCode)) {
            // Size-limit error: capacityLimit only moves down. Example: limit 0, a 200 MB file
            // fails, limit becomes 200 MB; a later 80 MB failure lowers it to 80 MB.
            if ("13026000".equals(errorCode)) {
                // 文件大小超限
                if (currentFileSize < capacityLimit || capacityLimit == 0) {
                    capacityLimit = currentFileSize;
                }
                if (!reportedErrors.containsKey(errorCode)) {
                    reportedErrors.put(errorCode, errorCode);
                    listener.onException("", context.getString(R.string.cspace_capacity_limit));
                }
            } else if ("13023009".equals(errorCode)) {
                if (!reportedErrors.containsKey(errorCode)) {
                    reportedErrors.put(errorCode, errorCode);
                    listener.onException("", errorMsg);
                }
            } else if ("13020005".equals(errorCode)) {
                // 没有转发权限
                if (!reportedErrors.containsKey(errorCode)) {
                    reportedErrors.put(errorCode, errorCode);
                    listener.onException("", context.getString(R.string.dt_cspace_no_auth_to_send));
                }
            } else if (IMSafeErrorInterceptHelper.isIntercept(errorCode)) {
                if (!reportedErrors.containsKey(errorCode)) {
                    reportedErrors.put(errorCode, errorCode);
                    listener.onException("", errorMsg);
                }
            } else {
                // Any other code shows the generic send-failure text, still once per code.
                if (!reportedErrors.containsKey(errorCode)) {
                    reportedErrors.put(errorCode, errorCode);
                    listener.onException("", context.getString(R.string.send_fail));
                }
            }

        } else {
            // Reached when there is no dentry and either the error code is empty or the listener
            // is null; a send failure is reported on each such call, not deduplicated.
            if (listener != null) {
                listener.onException("", context.getString(R.string.send_fail));
            }
        }
        transferNext();
    }

    /**
     * Takes the next queued item; when the queue is empty or missing it does nothing, so the end
     * of the batch gives no separate callback.
     */
    private void transferNext() {
        if (pendingQueue != null) {
            SpaceDo spaceDo = pendingQueue.pollFirst();
            if (spaceDo != null) {
                if (preTransferListener != null) {
                    preTransferListener.onPreTransfer(spaceDo, this);
                } else {
                    this.proceed(spaceDo);
                }
            }
        }
    }

    /**
     * Public so an OnPreTransferListener can resume the chain after its own work; a null item is
     * skipped.
     */
    public void proceed(SpaceDo spaceDo) {
        // 为空则跳到下一个
        if (spaceDo == null) {
            transferNext();
            return;
        }
        // Recorded before dispatch so the size-limit handling applies to this item's size.
        currentFileSize = spaceDo.fileSize;
        dispatchTransfer(spaceDo);
    }

    public void setOnPreTransferListener(OnPreTransferListener listener) {
        this.preTransferListener = listener;
    }

    /**
     * Entry point; starts the chain only after the login check succeeds. Error code "2016" is not
     * passed to the listener, and no item is sent after a failed check.
     */
    public void transfer(){
        SpaceNavigator.checkAccountLogin(new AlimeiApiListener(){

            @Override
            public void onException(String errCode, String reason) {
                if(!"2016".equals(errCode)){
                    if(listener != null){
                        listener.onException(errCode, reason);
                    }
                }
            }

            @Override
            public void onDataReceived(Void model) {
                transferNext();
            }

        }, context);
    }
}
