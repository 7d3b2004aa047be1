package com.alibaba.android.ding.base.objects;

import android.content.Context;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * The upload states carry no explicit values, so reordering them changes their ordinal().
 */
public class DingAttachmentModule {
	private static final String TAG = DingAttachmentModule.class.getSimpleName();
    /**
     * 附件的上传状态
     */
    public enum UploadStatus {
        /**
         * 已经准备好，待上传
         */
        PREPARED,
        /**
         * 上传中
         */
        UPLOADING,
        /**
         * 上传结束，且成功
         */
        UPLOADED,
        /**
         * 上传失败
         */
        UPLOAD_FAILED,
        /**
         * 不需要由当前上传器上传
         */
        NOT_NEED_UPLOAD;
    }

    /** The attachment the ding carries; its media is already on the server when built from a message. */
    public DingAttachmentObject attachmentObject;

    /** Where the attachment's upload stands. */
    public UploadStatus uploadStatus = UploadStatus.PREPARED;

    /**
     * The attachment a ding made from an IM message carries: the message's picture or file (their
     * media are on the server already), or null for a message without one.
     */
    public static DingAttachmentModule create(Context context, Message message) {
        if (message == null || message.messageContent() == null) {
            return null;
        }
        MessageContent content = message.messageContent();
        DingAttachmentObject object = new DingAttachmentObject();
        if (content instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent image = (MessageContent.ImageContent) content;
            object.type = DingAttachmentType.AttachType.IMAGE.getValue();
            object.fileName = image.filename();
        } else if (content instanceof MessageContent.FileContent) {
            MessageContent.FileContent file = (MessageContent.FileContent) content;
            object.type = DingAttachmentType.AttachType.FILE.getValue();
            object.fileName = file.fileName();
        } else {
            return null;
        }
        MessageContent.MediaContent media = (MessageContent.MediaContent) content;
        object.mediaId = media.url();
        object.url = media.url();
        object.size = media.size();
        object.authCode = media.getAuthCode();
        if (message.conversation() != null) {
            object.cid = message.conversation().conversationId();
        }
        DingAttachmentModule module = new DingAttachmentModule();
        module.attachmentObject = object;
        module.uploadStatus = UploadStatus.NOT_NEED_UPLOAD;
        return module;
    }

}
