/*
 * Tracks one attachment of a ding together with the state of its upload. The file constructor
 * fills a DingAttachmentObject from the local file and starts the upload at once. Through an
 * anonymous listener it then writes the server's ids into that object and reports start, progress,
 * success, failure or being offline to whichever UploadCallback is set at that moment. The
 * cloud-space constructor and create() build attachments whose media already exist, so nothing is
 * uploaded for them.
 */
package com.alibaba.android.ding.base.objects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.wukong.upload.UploadParams;

import java.io.File;

import unnamed.UploadListener;
import unnamed.UploadManager;
import unnamed.UploadResult;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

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

    /** Hears how the upload goes; read at each report, so it may be set after construction. */
    public interface UploadCallback {
        void onUploadStart(File file, DingAttachmentType.AttachType type);

        void onUploadProgress(int percent);

        void onUploadSuccess();

        void onUploadFailed();

        void onNetworkError();
    }

    /** The local path (or url) the attachment is made from. */
    public String url;
    public DingAttachmentType.AttachType attachType;
    /** Whether a picture is sent in its original size. */
    public boolean sendOrigin;
    /** Whether the user may take the attachment off the ding. */
    public boolean removable = true;
    /**
     * May be set or cleared while an upload is reporting. Each report reads it once into a local,
     * so the null check and the call see the same callback.
     */
    public volatile UploadCallback uploadListener;

    public DingAttachmentModule() {
    }

    /** An attachment from a local file: its upload starts at once. */
    public DingAttachmentModule(final Context context, String url, DingAttachmentType.AttachType attachType, boolean sendOrigin) {
        this.url = url;
        this.attachType = attachType;
        this.sendOrigin = sendOrigin;
        // A null url gives no File, so fileName and size stay unset and onUploadStart receives a
        // null file.
        final File file = url == null ? null : new File(url);
        attachmentObject = new DingAttachmentObject();
        // A null type is recorded on the object as OTHERS, while the module's own attachType stays
        // null.
        attachmentObject.type = attachType == null ? DingAttachmentType.AttachType.OTHERS.getValue() : attachType.getValue();
        attachmentObject.url = url;
        if (file != null) {
            attachmentObject.fileName = file.getName();
            attachmentObject.size = file.length();
        }
        // The status is set before the upload is started, so any report that arrives sees
        // UPLOADING or a later state.
        uploadStatus = UploadStatus.UPLOADING;
        // Only the application context is kept for the offline check, so the pending listener does
        // not hold the context that was passed in.
        final Context appContext = context == null ? null : context.getApplicationContext();
        UploadManager.getInstance().upload(url, new UploadListener() {
            private boolean started;

            // Reports onUploadStart once, lazily, just before the first progress, success or
            // failure report, so a callback hears about the start even when the first report is a
            // success or an error.
            private void start() {
                if (!started) {
                    started = true;
                    UploadCallback callback = uploadListener;
                    if (callback != null) {
                        callback.onUploadStart(file, DingAttachmentModule.this.attachType);
                    }
                }
            }

            @Override
            public void onProgress(long transferred, long total, int percent) {
                start();
                UploadCallback callback = uploadListener;
                if (callback != null) {
                    callback.onUploadProgress(percent);
                }
            }

            @Override
            public void onSuccess(Object result) {
                start();
                // Ids are taken only from an UploadResult; any other result still marks the upload
                // as done but leaves mediaId and authMediaId unset.
                if (result instanceof UploadResult) {
                    UploadResult uploadResult = (UploadResult) result;
                    attachmentObject.mediaId = uploadResult.mediaId;
                    attachmentObject.authMediaId = uploadResult.authMediaId;
                    // The local path is replaced only when the server returns a url.
                    if (uploadResult.url != null) {
                        attachmentObject.url = uploadResult.url;
                    }
                }
                // The status changes before the callback runs, so onUploadSuccess can read
                // UPLOADED.
                uploadStatus = UploadStatus.UPLOADED;
                UploadCallback callback = uploadListener;
                if (callback != null) {
                    callback.onUploadSuccess();
                }
            }

            @Override
            public void onException(int errorCode, String errorDesc) {
                start();
                uploadStatus = UploadStatus.UPLOAD_FAILED;
                UploadCallback callback = uploadListener;
                if (callback != null) {
                    // With no context isOffline returns false, so the failure is reported as
                    // onUploadFailed rather than onNetworkError.
                    if (isOffline(appContext)) {
                        callback.onNetworkError();
                    } else {
                        callback.onUploadFailed();
                    }
                }
            }
        });
    }

    /** An attachment from a file already in the cloud space: nothing is uploaded. */
    public DingAttachmentModule(Context context, SpaceDo spaceDo) {
        this.attachType = DingAttachmentType.AttachType.SPACE;
        attachmentObject = new DingAttachmentObject();
        attachmentObject.type = DingAttachmentType.AttachType.SPACE.getValue();
        if (spaceDo != null) {
            attachmentObject.fileSpaceId = spaceDo.spaceId;
            attachmentObject.fileName = spaceDo.fileName;
            attachmentObject.size = spaceDo.fileSize;
            attachmentObject.cid = spaceDo.cid;
            attachmentObject.url = spaceDo.path;
            this.url = spaceDo.path;
        }
        // No upload is started: a space file is already stored, so the module begins as UPLOADED.
        // With a null spaceDo the object has only its type set.
        uploadStatus = UploadStatus.UPLOADED;
    }

    static boolean isOffline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing active network, or one that is not connected, counts as offline.
        return info == null || !info.isConnected();
    }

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
        // The cast holds only when the image or file content is also a MediaContent; all other
        // content types returned earlier.
        MessageContent.MediaContent media = (MessageContent.MediaContent) content;
        // The media url serves as both mediaId and url.
        object.mediaId = media.url();
        object.url = media.url();
        object.size = media.size();
        object.authCode = media.getAuthCode();
        if (message.conversation() != null) {
            object.cid = message.conversation().conversationId();
        }
        DingAttachmentModule module = new DingAttachmentModule();
        module.attachmentObject = object;
        // The no-argument constructor leaves the status PREPARED, so it is set here. No upload is
        // started, and no callback is ever called.
        module.uploadStatus = UploadStatus.NOT_NEED_UPLOAD;
        return module;
    }

}
