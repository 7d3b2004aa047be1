/*
 * Sends IM messages whose first sub-content carries a space-file record as its extension map, by
 * uploading the local file to the space service before the message goes out. upload decodes that
 * record and checks whether the file is already uploaded; if not, it starts the upload with a
 * listener that relays progress. When the upload succeeds, the listener stamps the result with
 * conversation data, copies the private tag, and for videos and images fetches thumbnail and
 * duration data. notifySuccess then writes the final record back into the message and calls
 * onSuccess. Failures go through notifyFailure, and most callbacks run on a freshly created worker
 * thread.
 */
package com.alibaba.android.dingtalkim.imtools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.DoUtils;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.dingtalk.cspacebase.SpaceUploadExListener;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileUploadParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceMediaInfoModel;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;

/**
 * Success hands back the same MultiMessageContent instance, with its first sub-content's extension
 * rewritten, not a new content object.
 */
public class DDSpaceFileUploader implements Uploader {
    /**
     * Used for error strings and the package-manager lookup; when it is null, upload returns
     * without ever calling the listener.
     */
    private Context context;
    /**
     * Used as the name of every worker thread this class creates.
     */
    private String  tag = getClass().getSimpleName();

    public DDSpaceFileUploader(Context context1) {
        this.context = context1;
    }

    /**
     * A new thread is created on each call, so every notification runs on its own thread rather
     * than on the caller's.
     */
    private com.alibaba.doraemon.threadpool.Thread obtainWorkThread() {
        return AndTools.createThread(tag, 3);
    }

    // Copies the private tag; for private files the original file name is kept as well
    private void copyFileInfo(SpaceDo spaceDo, SpaceDo spaceDo2) {
        // The assignment sits inside the condition, so privateTag is copied whenever both records
        // are non-null; the statistic and the fileName copy happen only when the copied tag equals
        // 1. Null arguments are tolerated, which matters because onSuccess calls this before its
        // own null check.
        if (spaceDo != null && spaceDo2 != null && (spaceDo.privateTag = spaceDo2.privateTag) == 1) {
            DoraemonTools.getStatistics().ctrlClicked("mail_sendtomsg_success_click");
            spaceDo.fileName = spaceDo2.fileName;
        }
    }

    /**
     * Fills duration and thumbnail fields into the record; a service error or a null result still
     * ends in notifySuccess with the record unchanged, so a missing preview never fails the send.
     */
    private void fetchMediaInfo(final SpaceDo spaceDo, final MessageContent.MultiMessageContent multiMessageContent, final UploadListener<MessageContent> uploadListener) {
        if (uploadListener == null) {
            return;
        }
        // Only missing ids or content turn into a failure; no request is made in that case.
        if (spaceDo == null || TextUtils.isEmpty(spaceDo.spaceId) || TextUtils.isEmpty(spaceDo.fileId) || multiMessageContent == null) {
            notifyFailure("", this.context.getString(R.string.and_cspace_upload_fail), uploadListener);
            return;
        }
        // The string ids are converted to long before the request.
        SpaceInterface.getInterfaceImpl().infoMediaInfo(ConvertVoUtil.toLong(spaceDo.spaceId), ConvertVoUtil.toLong(spaceDo.fileId), new ApiEventListener<SpaceMediaInfoModel>() {
            public void onProgress(Object obj, int i) {
            }

            public void onException(String str, String str2) {
                TraceUtils.trace("im", "DDSpaceFileUploader", StringUtils.getAppendString("infoMediaInfo spaceId: ", spaceDo.spaceId, ", fileId: ", spaceDo.fileId, ", errorCode: ", str, ", errorMsg: ", str2));
                DDSpaceFileUploader.this.notifySuccess(spaceDo, multiMessageContent, uploadListener);
            }

            public void onDataReceived(SpaceMediaInfoModel spaceMediaInfoModel) {
                if (spaceMediaInfoModel == null) {
                    TraceUtils.trace("im", "DDSpaceFileUploader", StringUtils.getAppendString("infoMediaInfo spaceId: ", spaceDo.spaceId, ", fileId: ", spaceDo.fileId, ", result is null"));
                    DDSpaceFileUploader.this.notifySuccess(spaceDo, multiMessageContent, uploadListener);
                    return;
                }
                spaceDo.duration = spaceMediaInfoModel.duration;
                // picUrl receives the thumbnail media id, and picAuthUrl receives the authorised
                // media id.
                spaceDo.picUrl = spaceMediaInfoModel.thumbnailMediaId;
                spaceDo.picWidth = spaceMediaInfoModel.thumbnailWidth;
                spaceDo.picHeight = spaceMediaInfoModel.thumbnailHeight;
                spaceDo.picAuthUrl = spaceMediaInfoModel.thumbnailAuthMediaId;
                spaceDo.picAuthCode = spaceMediaInfoModel.thumbnailAuthCode;
                spaceDo.picSize = spaceMediaInfoModel.thumbnailDataSize;
                spaceDo.rotation = spaceMediaInfoModel.thumbnailRotation;
                DDSpaceFileUploader.this.notifySuccess(spaceDo, multiMessageContent, uploadListener);
            }
        });
    }

    private boolean isSpaceMultiMessage(MessageContent messageContent) {
        // Only multi-contents of type 500, 501 or 502 go through the space upload; upload sends
        // every other message straight to success.
        return messageContent != null && (messageContent instanceof MessageContent.MultiMessageContent) && (messageContent.type() == 500 || messageContent.type() == 501 || messageContent.type() == 502);
    }

    private void notifyFailure(final String str, final String str2, final UploadListener<MessageContent> uploadListener) {
        if (uploadListener == null) {
            return;
        }
        obtainWorkThread().start(new Runnable() {
            public void run() {
                uploadListener.onException(str, str2);
            }
        });
    }

    /**
     * Runs on a worker thread: it re-checks for nulls, traces the ids and app version, stores the
     * record as the first sub-content's extension, then reports success.
     */
    private void notifySuccess(final SpaceDo spaceDo, final MessageContent.MultiMessageContent multiMessageContent, final UploadListener<MessageContent> uploadListener) {
        if (uploadListener == null) {
            return;
        }
        obtainWorkThread().start(new Runnable() {
            public void run() {
                if (spaceDo == null || multiMessageContent == null) {
                    uploadListener.onException("", DDSpaceFileUploader.this.context.getString(R.string.and_cspace_upload_fail));
                    return;
                }
                try {
                    PackageInfo packageInfo = DDSpaceFileUploader.this.context.getPackageManager().getPackageInfo(DDSpaceFileUploader.this.context.getPackageName(), 0);
                    if (packageInfo != null) {
                        TraceUtils.trace("crypto", "uploadFile2Space", StringUtils.getAppendString("uploadFile2Space spaceId: ", spaceDo.spaceId, ",fileId", spaceDo.fileId, "; appVersion:", packageInfo.versionName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no sub-contents the extension is not written, but onSuccess is still
                // called.
                if (multiMessageContent.contents() != null && !multiMessageContent.contents().isEmpty()) {
                    MessageContent messageContent = multiMessageContent.contents().get(0);
                    if (messageContent instanceof MessageContent.CustomMessageContent) {
                        ((MessageContent.CustomMessageContent) messageContent).setExtension(DoUtils.Do2StringMap(spaceDo));
                    }
                }
                uploadListener.onSuccess(multiMessageContent);
            }
        });
    }

    /**
     * Mutates and returns the same record, or returns null when either argument is null. Org-space
     * conversations get the org id, conversation id and spaceType 500. All others get a null orgId
     * and spaceType 501, and their cid is cleared when the conversation type is 1.
     */
    private SpaceDo fillConversationInfo(Conversation conversation, SpaceDo spaceDo) {
        if (conversation == null || spaceDo == null) {
            return null;
        }
        SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        if (spaceInterface.isOrgSpace(conversation)) {
            spaceDo.orgId = Long.toString(spaceInterface.getConversationOid(conversation));
            spaceDo.cid = conversation.conversationId();
            spaceDo.spaceType = 500;
        } else {
            spaceDo.orgId = null;
            if (conversation.type() == 1) {
                spaceDo.cid = null;
            } else {
                spaceDo.cid = conversation.conversationId();
            }
            spaceDo.spaceType = 501;
        }
        return spaceDo;
    }

    /**
     * Called from onInit: copies spaceId and path from the service's record into the local one and
     * rewrites the message extension, so the message carries them while the upload is still
     * running.
     */
    private void attachSpaceInfo(Message message, SpaceDo spaceDo, SpaceDo spaceDo2) {
        if (message != null && message.conversation() != null && spaceDo != null && spaceDo2 != null) {
            spaceDo.spaceId = spaceDo2.spaceId;
            spaceDo.path = spaceDo2.path;
            if ((message.messageContent() instanceof MessageContent.MultiMessageContent) && ((MessageContent.MultiMessageContent) message.messageContent()).contents() != null && !((MessageContent.MultiMessageContent) message.messageContent()).contents().isEmpty()) {
                MessageContent messageContent = ((MessageContent.MultiMessageContent) message.messageContent()).contents().get(0);
                if (messageContent instanceof MessageContent.CustomMessageContent) {
                    ((MessageContent.CustomMessageContent) messageContent).setExtension(DoUtils.Do2StringMap(spaceDo));
                }
            }
        }
    }

    @Override
    public void upload(final UploadParams uploadParams, final UploadListener<MessageContent> uploadListener) {
        // If any of these is null, the method returns silently and the listener never hears back.
        if (this.context != null && uploadParams != null && uploadListener != null && uploadParams.getMessage() != null) {
            final MessageContent messageContent = uploadParams.getMessage().messageContent();
            if (isSpaceMultiMessage(messageContent)) {
                final MessageContent.MultiMessageContent multiMessageContent = (MessageContent.MultiMessageContent) messageContent;
                // The first sub-content is cast directly to CustomMessageContent; its extension
                // map holds the serialized SpaceDo.
                MessageContent.CustomMessageContent customMessageContent = (MessageContent.CustomMessageContent) multiMessageContent.contents().get(0);
                final SpaceDo spaceDo = DoUtils.StringMap2Do(customMessageContent.extension(), SpaceDo.class);
                // An already-uploaded record is reported as success unchanged, without a second
                // upload.
                if (MessageUtils.isSpaceFileUploaded(spaceDo)) {
                    obtainWorkThread().start(new Runnable() {
                        public void run() {
                            uploadListener.onSuccess(messageContent);
                        }
                    });
                    return;
                }
                // Before upload, fileId holds the local file path; it is checked on disk and then
                // passed as the upload's local path.
                String str = spaceDo.fileId;
                if (TextUtils.isEmpty(str) || !FileUtil.isExist(str)) {
                    // Unlike the other failures, this one is reported synchronously on the
                    // caller's thread.
                    uploadListener.onException("", this.context.getString(R.string.and_cspace_upload_fail));
                    return;
                }
                final SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                SpaceUploadExListener spaceUploadListener = new SpaceUploadExListener() {
                    public void onProgress(long j, long j2) {
                        // A total of zero or less cannot yield a percentage, so fixed values are
                        // reported instead of dividing by zero.
                        if (j <= 0) {
                            uploadListener.onProgress(0, 0, 100);
                            return;
                        }
                        // Multiplying before dividing keeps integer precision; for example, j =
                        // 2000 and j2 = 500 give 50000 / 2000 = 25, reported as (100, 25, 25).
                        int i = (int) ((100 * j2) / j);
                        uploadListener.onProgress(100, i, i);
                    }

                    public void onError(String str, String str2) {
                        DDSpaceFileUploader.this.notifyFailure(str, str2, uploadListener);
                    }

                    public void onInit(SpaceDo initDo) {
                        DDSpaceFileUploader.this.attachSpaceInfo(uploadParams.getMessage(), spaceDo, initDo);
                    }

                    public void onSuccess(SpaceDo uploadedDo) {
                        if (uploadedDo == null) {
                            DDSpaceFileUploader.this.notifyFailure("", DDSpaceFileUploader.this.context.getString(R.string.and_cspace_upload_fail), uploadListener);
                            return;
                        }
                        // The conversation data goes into the service's record; the local record
                        // only supplies privateTag and fileName in the next step.
                        SpaceDo fillConversationInfo = DDSpaceFileUploader.this.fillConversationInfo(uploadParams.getMessage().conversation(), uploadedDo);
                        DDSpaceFileUploader.this.copyFileInfo(fillConversationInfo, spaceDo);
                        if (fillConversationInfo == null) {
                            DDSpaceFileUploader.this.notifyFailure("", DDSpaceFileUploader.this.context.getString(R.string.and_cspace_upload_fail), uploadListener);
                            return;
                        }
                        ContactInterface.getInterfaceImpl();
                        // Videos and images both take the media-info path; other file types finish
                        // at once.
                        if (spaceInterface.isSupportImBubbleVideo(fillConversationInfo.fileType)) {
                            DDSpaceFileUploader.this.fetchMediaInfo(fillConversationInfo, multiMessageContent, uploadListener);
                        } else if (spaceInterface.isSupportImBubbleImage(fillConversationInfo.fileType)) {
                            DDSpaceFileUploader.this.fetchMediaInfo(fillConversationInfo, multiMessageContent, uploadListener);
                        } else {
                            DDSpaceFileUploader.this.notifySuccess(fillConversationInfo, multiMessageContent, uploadListener);
                        }
                    }
                };
                SpaceFileUploadParam spaceFileUploadParam = new SpaceFileUploadParam();
                spaceFileUploadParam.setTargetConversation(uploadParams.getMessage().conversation());
                spaceFileUploadParam.setLocalPath(str);
                spaceFileUploadParam.setNeedCreateNewWhenExisted(false);
                // Reports the starting progress before the upload begins.
                uploadListener.onProgress(100, 0, 0);
                spaceInterface.uploadFile2Space(this.context, spaceFileUploadParam, spaceUploadListener);
                return;
            }
            // Messages that are not space uploads are passed through unchanged as success, on a
            // worker thread.
            obtainWorkThread().start(new Runnable() {
                public void run() {
                    uploadListener.onSuccess(messageContent);
                }
            });
        }
    }
}
