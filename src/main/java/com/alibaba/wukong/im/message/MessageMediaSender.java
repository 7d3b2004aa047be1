/*
 * Sends an outgoing message, first uploading any local media it refers to, and then hands it to
 * the message RPC. execute dispatches on the content class. Media with a local URL is uploaded
 * either through a caller-supplied Uploader (ContentUploadListener) or through UploadService
 * (MediaIdUploadListener). Multi-message content goes through the uploader, and other content is
 * sent directly. On success each listener writes the result back into the message content, updates
 * the message cache, reports progress 100 and then sends. Separate entry points handle video (the
 * video, then its cover), cmail content of type 400, and streaming audio, whose stream controller
 * state 2 turns every later step into a CANCELED_ERR.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.im.AuthProviderProxy;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.SendNameAppender;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.message.MessageContentImpl.CommonVideoContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.LinkedContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.MediaContentImpl;
import com.alibaba.wukong.im.message.MessageContentImpl.MultiMessageContentImpl;
import com.alibaba.wukong.im.utils.Utils;
import com.alibaba.wukong.upload.UploadController;
import com.alibaba.wukong.upload.UploadListener;
import com.alibaba.wukong.upload.UploadParams;
import com.alibaba.wukong.upload.UploadResponse;
import com.alibaba.wukong.upload.UploadService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static com.alibaba.wukong.im.message.MessageConverterImpl.fromMediaId;

/**
 * Holds no state of its own; every call carries its message and callback in captured finals or
 * listener fields, and callback may be null on every path.
 */
public class MessageMediaSender {

    public static void execute(final MessageImpl message,
                               final Uploader uploader,
                               final Callback<MessageImpl> callback) {
        // Null content must be rejected before the trace line below, which calls type() on it; the
        // caller gets 101002 and nothing is sent.
        if (message.mMessageContent == null) {
            if (callback != null) {
                callback.onException("101002",
                        "PARAMETER_ERR messageContent is null");
            }
            return;
        }
        TraceUtil.infoOnce("[TAG] MsgSender", "start upload type=" +
                message.mMessageContent.type());

        // MediaContentImpl is tested before MultiMessageContentImpl, and any other content class
        // skips uploading entirely and goes straight to the RPC.
        if (message.mMessageContent instanceof MediaContentImpl) {
            uploadMediaContent(message, uploader, callback);
        } else if (message.mMessageContent instanceof MultiMessageContentImpl) {
            uploadMultiMessageContent(message, uploader, callback);
        } else {
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, callback);
        }
    }

    /**
     * Sends a video message (types 103 and 202): a local video, then its local cover, is uploaded
     * before the message is sent.
     */
    public static void executeVideoMsgSend(final MessageImpl message,
                                           final Callback<MessageImpl> callback) {
        // The instanceof test also fails for null content, so a message without content gets the
        // same "not video" 101002 error.
        if (!(message.mMessageContent instanceof CommonVideoContentImpl)) {
            if (callback != null) {
                callback.onException("101002",
                        "PARAMETER_ERR messageContent is not video");
            }
            return;
        }
        TraceUtil.infoOnce("[TAG] MsgSender", "start upload video type=" +
                message.mMessageContent.type());
        uploadVideoContent(message, callback);
    }

    /**
     * Sends a cmail message through the given uploader; the local cache is
     * updated even when the upload fails.
     */
    public static void executeMailMsgSend(final MessageImpl message,
                               final Uploader uploader,
                               final Callback<MessageImpl> callback) {

        // Errors on this path put the human-readable text in the code argument and an empty string
        // in the reason, unlike the numeric codes used elsewhere in this class.
        if (null == message.mMessageContent) {
            if (null != callback) {
                callback.onException("message content empty", "");
            }
            return;
        }

        if (message.mMessageContent.type() != 400) {
            if (null != callback) {
                callback.onException("content type is not cmail", "");
            }
            return;
        }

        // The uploader receives only the message, with no file path. Both flags are true, so the
        // cache is written with change notification whether the upload succeeds or fails. With no
        // uploader the caller gets 101005 and the cache is left alone.
        if (null != uploader) {
            Uploader.UploadParams params = new Uploader.UploadParams();
            params.setMessage(message);
            uploader.upload(params,
                    new ThirdPartyDataUploadListener(message, callback, true, true));
        } else {
            if (null != callback) {
                callback.onException("101005", "UPLOAD_ERR");
            }
        }
    }

    /**
     * Builds UploadParams for UploadService.doUploadFile and adapts its listener (int codes, long
     * sizes) to the Uploader listener shape (String codes, int sizes). The controller may be null;
     * only the video path passes one. message.conversation() and messageContent() are
     * dereferenced, so both must be set.
     */
    static void uploadMediaFile(final String filePath,
                                final MessageImpl message,
                                final UploadController mController,
                                final Uploader.UploadListener<UploadResponse> listener) {
        final String conversationId = message.conversation().conversationId();

        UploadParams params = new UploadParams();
        params.setBizType("im");
        params.setConversationId(conversationId);
        params.setFilePath(filePath);
        File file = new File(filePath);
        // The threshold is 1048576 bytes (1 MiB): a 2,000,000-byte file is flagged large and a
        // 500,000-byte file is not. File.length() returns 0 for a missing path, so such a path
        // counts as not large.
        if (file.length() >= 1048576L) {
            params.setLarge(true);
        } else {
            params.setLarge(false);
        }

        // Media id version depends on the message type.
        int type = message.messageContent().type();
        // Only the eight listed types get the V2 media id. Strict auth is added only when
        // AuthProviderProxy reports useAuth; all other types keep the UploadParams defaults.
        if (type == 2 || type == 251 ||
            type == 3 || type == 252 ||
            type == 103 || type == 253 ||
            type == 202 || type == 254) {

            params.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
            if (AuthProviderProxy.getInstance().useAuth()) {
                params.setAuthType(UploadParams.AuthType.STRICT_AUTH);
            }
        }

        // This runs after the type check, so for a conversation tagged 16 CDN_ONLY replaces any
        // STRICT_AUTH set just above.
        if (message.mConversation != null && message.mConversation.tag() == 16L) {
            params.setAuthType(UploadParams.AuthType.CDN_ONLY);
        }

        UploadService.getInstance().doUploadFile(params,
                new UploadListener<UploadResponse>() {

                    @Override
                    public void onException(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onException(String.valueOf(errCode),errMsg);
                        }
                    }

                    @Override
                    public void onSuccess(final UploadResponse response) {

                        // When the upload service reports success on the main thread, the listener
                        // (which updates the cache and sends) is moved to the IM context executor.
                        // Otherwise it runs directly on the reporting thread.
                        if (Utils.isMainThread()) {
                            IMContext.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(response);
                                    }
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onSuccess(response);
                            }
                        }

                    }

                    @Override
                    public void onProgress(long bytesSize, long totalSize, int percent) {
                        // Progress of 100 or more is dropped here, so completion reaches the
                        // listener only through onSuccess.
                        if (percent >= 100) {
                            return;
                        }
                        if (listener != null) {
                            listener.onProgress((int)bytesSize,(int)totalSize,percent);
                        }
                    }
                }, mController);
    }

    /**
     * Decides what, if anything, to upload. A local URL is uploaded as is. A third-party emotion
     * image whose URL equals its thumb uploads the emotion id instead. Anything else is sent
     * without uploading. The uploader path updates the cache without change notification.
     */
    private static void uploadMediaContent(final MessageImpl message,
                                           final Uploader uploader,
                                           final Callback<MessageImpl> callback) {
        MediaContentImpl media = (MediaContentImpl) message.mMessageContent;
        String url = media.mUrl;
        // For linked content (type 102), the picture URL is what decides locality and what gets
        // uploaded, not mUrl.
        if (media.type() == 102) {
            url = ((LinkedContentImpl) media).picUrl(); // use pic url to upload
        }
        if (Utils.isLocalUrl(url)) {
            if (uploader != null) {
                uploadWithUploader(url, message, uploader, new ContentUploadListener(
                        message, callback, false));
            } else {
                uploadMediaFile(url, message, null,
                        new MediaIdUploadListener(message, callback));
            }
        } else if (message.mMessageContent instanceof MessageContent.ImageContent) {
            MessageContent.ImageContent imageContent = (MessageContent.ImageContent) message.messageContent();
            // The image is treated as a third-party emotion only when its extension map exists and
            // "is_3rd_emotion" is exactly "1"; a missing map or any other value sends directly.
            if (imageContent != null && imageContent.getExtension() != null && "1".equals((imageContent.getExtension().get("is_3rd_emotion")))) {
                String emotionId =
                            imageContent.getExtension().get("3rd_emotion_id");
                String thumb =
                                imageContent.getExtension().get("3rd_emotion_thumb");
                // An emotion whose URL differs from its thumb is sent as is. Only when they match
                // is the emotion id uploaded, passed in place of a file path.
                if (!TextUtils.equals(url, thumb)) {
                    ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, callback);
                    return;
                }
                if (uploader != null) {
                    uploadWithUploader(emotionId, message, uploader, new ContentUploadListener(
                            message, callback, false));
                } else {
                    uploadMediaFile(emotionId, message, null,
                            new MediaIdUploadListener(message, callback));
                }
            } else {
                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, callback);
            }
        } else {
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, callback);
        }
    }

    private static void uploadMultiMessageContent(final MessageImpl message,
                                                  final Uploader uploader,
                                                  final Callback<MessageImpl> callback) {
        // Without an uploader, multi-message content is sent untouched. With one, no file path is
        // given and notifyChanged is true, so the cache update announces the change.
        if (uploader == null) {
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, callback);
        } else {
            uploadWithUploader(null, message, uploader, new ContentUploadListener(
                    message, callback, true));
        }
    }

    /**
     * url may be null, as on the multi-message path; the uploader gets the whole message through
     * params and returns content to the listener.
     */
    private static void uploadWithUploader(final String url,
                                           final MessageImpl message,
                                           final Uploader uploader,
                                           Uploader.UploadListener<MessageContent> listener) {
        Uploader.UploadParams params = new Uploader.UploadParams();
        params.setFilePath(url);
        params.setMessage(message);
        uploader.upload(params, listener);
    }

    /**
     * Shared error and progress handling for the upload listeners. It keeps the message and the
     * caller's callback, and each subclass supplies its own onSuccess, calling super only for the
     * trace line.
     */
    public static abstract class BaseUploadListener<T> implements Uploader.UploadListener<T> {
        protected MessageImpl mMessage;
        protected Callback<MessageImpl> mCallback;

        BaseUploadListener(MessageImpl message, Callback<MessageImpl> callback) {
            mMessage = message;
            mCallback = callback;
        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            // An upload failure is traced and passed on to the callback unchanged; the message is
            // not sent.
            TraceUtil.errorOnce("[TAG] MsgSender",
                    "upload err " + errorCode + " " + errorMessage);
            final Callback<MessageImpl> callback = mCallback;
            if (callback != null) {
                callback.onException(errorCode, errorMessage);
            }
        }

        @Override
        public void onProgress(int bytesSize, int totalSize, int percent) {
            // Percent of 100 or more is ignored, so the final 100 comes from the subclass
            // onSuccess after the cache write.
            if (percent >= 100) {
                return;
            }
            final MessageImpl message = mMessage;
            message.mSendProgress = percent;
            // statSize keeps the first non-zero bytesSize: callbacks reporting 0, then 4096, then
            // 8192 leave it at 4096.
            if (message.statSize == 0) {
                message.statSize = bytesSize;
            }
            final Callback<MessageImpl> callback = mCallback;
            if (callback != null) {
                callback.onProgress(message, percent);
            }
        }

        @Override
        public void onSuccess(T t) {
            TraceUtil.infoOnce("[TAG] MsgSender", "upload suc");
        }
    }

    /**
     * Used with a caller's Uploader, which returns replacement MessageContent. mNotifyChanged is
     * passed to the cache update to decide whether the cache announces the change.
     */
    public static class ContentUploadListener extends BaseUploadListener<MessageContent> {
        protected boolean mNotifyChanged;

        ContentUploadListener(MessageImpl message, Callback<MessageImpl> callback, boolean notifyChanged) {
            super(message, callback);
            mNotifyChanged = notifyChanged;
        }

        @Override
        public void onSuccess(MessageContent content) {
            super.onSuccess(content);

            final MessageImpl message = mMessage;
            // The returned content replaces the message's content before the cache write and the
            // send, so both use the uploaded version.
            message.mMessageContent = content;
            final String conversationId = message.conversation().conversationId();
            ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                    conversationId,
                    message,
                    message.mMessageContent,
                    mNotifyChanged);
            // Progress 100 is reported only after the cache holds the new content. The send then
            // reuses the same callback, so its outcome also reaches the caller.
            if (mCallback != null) {
                mCallback.onProgress(mMessage, 100);
            }
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, mCallback);
        }
    }

    /**
     * Adds an optional cache write on failure, which stores the message's current, un-uploaded
     * content with the same notify flag; success handling is inherited unchanged.
     */
    public static class ThirdPartyDataUploadListener extends ContentUploadListener {

        private boolean updateCacheOnFailure; // whether update local cache

        ThirdPartyDataUploadListener(MessageImpl message, Callback<MessageImpl> callback,
                                     boolean notifyChanged, boolean updateCacheOnFailure) {
            super(message, callback, notifyChanged);
            this.updateCacheOnFailure = updateCacheOnFailure;
        }

        @Override
        public void onException(String errorCode, String errorMessage) {
            if (updateCacheOnFailure) {
                final String conversationId = mMessage.conversation().conversationId();
                // update message content
                ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                        conversationId,
                        mMessage,
                        mMessage.mMessageContent,
                        mNotifyChanged);
            }
            // The cache write happens first, and the error is still traced and delivered to the
            // callback afterwards.
            super.onException(errorCode, errorMessage);
        }
    }

    /**
     * Used with the UploadService path: turns the returned media ids into URLs with fromMediaId
     * and stores them in the content. The cast relies on uploadMediaContent being the only place
     * that builds this listener, after it has checked for MediaContentImpl.
     */
    public static class MediaIdUploadListener extends BaseUploadListener<UploadResponse> {
        MediaIdUploadListener(MessageImpl message, Callback<MessageImpl> callback) {
            super(message, callback);
        }

        @Override
        public void onSuccess(UploadResponse response) {
            super.onSuccess(response);

            final MessageImpl message = mMessage;
            final MediaContentImpl media = (MediaContentImpl) message.mMessageContent;
            // Linked content (type 102) gets only its picture URL replaced and the auth media id
            // is not used. Other media gets both the URL and the auth URL.
            if (media.type() == 102) {
                ((LinkedContentImpl) media).setPicUrl(fromMediaId(response.getMediaId()));
            } else {
                media.mUrl = fromMediaId(response.getMediaId());
                media.mAuthUrl = fromMediaId(response.getAuthMediaId());
            }

            final String conversationId = message.conversation().conversationId();
            // Uses the three-argument cache update, without a notify flag, unlike
            // ContentUploadListener.
            ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                    conversationId,
                    message,
                    media);
            if (mCallback != null) {
                mCallback.onProgress(mMessage, 100);
            }
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(message, mCallback);
        }
    }

    /**
     * Streams a local audio file through doUploadStreamingFile, or sends at once when the URL is
     * already remote. In both cases a sender name from nameAppender is appended first when one is
     * available. Controller state 2 is checked after each asynchronous step, and it turns the
     * result into 101010 CANCELED_ERR instead of a send.
     */
    static void uploadMediaStream(final MessageImpl msg,
                                  final SendNameAppender nameAppender,
                                  final Callback<MessageImpl> callback) {
        TraceUtil.infoOnce("[TAG] MsgSender", "start uploadStream");

        final AudioStreamControllerImpl ctl = msg.mController;
        // nothing is sent without media content and a stream controller
        if (!(msg.mMessageContent instanceof MediaContentImpl)
                || ctl == null) {
            // This early return never calls the callback, so the caller hears nothing for such a
            // message.
            return;
        }

        final MediaContentImpl media = (MediaContentImpl) msg.mMessageContent;
        final String url = media.mUrl;
        // A non-local URL needs no upload; only the optional sender-name lookup stands between it
        // and the send.
        if (!Utils.isLocalUrl(url)) {
            if (nameAppender != null) {
                nameAppender.getSendName(msg.conversation(), new Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // A controller in state 2 by the time the name arrives reports
                        // CANCELED_ERR and the message is not sent.
                        if (ctl.getState() == 2) {
                            if (callback != null) {
                                callback.onException(
                                        "101010", "CANCELED_ERR");
                            }
                            return;
                        }

                        // A null or empty name leaves the message unchanged and it is still sent.
                        if (!TextUtils.isEmpty(data)) {
                            IMEngine.getIMService(MessageBuilder.class).appendSenderName(msg, data);
                        }

                        ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        TraceUtil.errorOnce("[TAG] MsgSender",
                                "uploadMediaStream onlineUrl getSenderName error, cid:" + Utils.getCidByMessage(msg)
                                        + ",msgId:" + msg.messageId() + ",errCode:" +  code + ",errMsg:" +  reason);

                        // A failed name lookup only logs; the message is still sent, without a
                        // sender name.
                        ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                    }

                    @Override
                    public void onProgress(String data, int progress) {
                    }
                });
            } else {
                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
            }
            return;
        }

        final String conversationId = msg.conversation().conversationId();
        // The timing starts before the upload is set up. It is ended, tagged uploadType=stream,
        // only on success; a failure records a rate failure and leaves the timing open.
        StatisticsTools.TimingStatistics statistics = StatisticsTools.getTimingStatistics("Upload");
        statistics.start();

        UploadListener<UploadResponse> listener = new UploadListener<UploadResponse>() {
            @Override
            public void onException(int code, String reason) {
                TraceUtil.errorOnce("[TAG] MsgSender", "uploadStream err " + code + " " + reason);
                StatisticsTools.commitRateFailure("Upload", "Stream", code + "", "");
                if (callback != null) {
                    // When the controller is in state 2, CANCELED_ERR is reported in place of the
                    // upload's own error code.
                    if (ctl.getState() == 2) {
                        callback.onException("101010", "CANCELED_ERR");
                    } else {
                        callback.onException(String.valueOf(code), reason);
                    }
                }
            }

            @Override
            public void onSuccess(final UploadResponse response) {
                TraceUtil.infoOnce("[TAG] MsgSender", "uploadStream suc");
                StatisticsTools.commitRateSuccess("Upload", "Stream");
                Map<String, String> params = new HashMap<String, String>();
                params.put("uploadType", "stream");
                statistics.end(params);

                // The new URLs are written into the content object before the cancel check, so a
                // cancelled message's content carries them even though the cache is not updated.
                media.mUrl = fromMediaId(response.getMediaId());
                media.mAuthUrl = fromMediaId(response.getAuthMediaId());
                if (ctl.getState() == 2) {
                    if (callback != null) {
                        callback.onException(
                                "101010", "CANCELED_ERR");
                    }
                } else {
                    // Only when not cancelled is the cache updated and progress 100 reported. The
                    // send then follows after the same optional sender-name step as the remote-URL
                    // branch above.
                    ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                            conversationId,
                            msg,
                            media);
                    if (callback != null) {
                        callback.onProgress(msg, 100);
                    }

                    if (nameAppender != null) {
                        nameAppender.getSendName(msg.conversation(), new Callback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                if (ctl.getState() == 2) {
                                    if (callback != null) {
                                        callback.onException(
                                            "101010", "CANCELED_ERR");
                                    }
                                    return;
                                }

                                if (!TextUtils.isEmpty(data)) {
                                    IMEngine.getIMService(MessageBuilder.class).appendSenderName(msg, data);
                                }

                                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                            }

                            @Override
                            public void onException(String code, String reason) {
                                TraceUtil.errorOnce("[TAG] MsgSender",
                                        "uploadMediaStream offlineUrl getSenderName error, cid:" + Utils.getCidByMessage(msg)
                                                + ",msgId:" + msg.messageId() + ",errCode:" +  code + ",errMsg:" +  reason);

                                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                            }

                            @Override
                            public void onProgress(String data, int progress) {
                            }
                        });
                    } else {
                        ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                    }
                }
            }

            @Override
            public void onProgress(long bytesSize, long totalSize, int percent) {
                // Unlike the other progress handlers, mSendProgress is set even for 100; only
                // values below 100 reach the callback.
                msg.mSendProgress = percent;
                if (percent >= 100) {
                    return;
                }
                if (callback != null) {
                    callback.onProgress(msg, percent);
                }
            }

        };

        // Each call creates a new controller and gives it to the stream controller before the
        // upload starts.
        UploadController mController = new UploadController();
        ctl.setUploadController(mController);

        UploadParams params = new UploadParams();
        params.setBizType("im");
        params.setFilePath(url);
        params.setConversationId(conversationId);
        // Only types 3 and 252 get the V2 media id and optional strict auth here, a shorter list
        // than in uploadMediaFile.
        if (media.type() == 3 || media.type() == 252) {
            params.setMediaIdVersion(UploadParams.MediaIdVersion.V2);
            if (AuthProviderProxy.getInstance().useAuth()) {
                params.setAuthType(UploadParams.AuthType.STRICT_AUTH);
            }
        }

        // As in uploadMediaFile, a conversation tagged 16 ends with CDN_ONLY regardless of the
        // type-based setting.
        if (msg.mConversation != null && msg.mConversation.tag() == 16L) {
            params.setAuthType(UploadParams.AuthType.CDN_ONLY);
        }

        UploadService.getInstance().doUploadStreamingFile(params, listener, mController);
    }

    /**
     * Uploads the video and then, if it is local, its cover, each through uploadMediaFile,
     * updating the cache after each one. The send happens only after the last needed upload. The
     * controller stored in msg.mUploadController governs only the video upload; the cover passes
     * null.
     */
    static void uploadVideoContent(final MessageImpl msg,
                                   final Callback<MessageImpl> callback) {
        final CommonVideoContentImpl content = (CommonVideoContentImpl) msg.mMessageContent;
        String url = content.mUrl;
        if (Utils.isLocalUrl(url)) {
            // Holds the first non-zero byte count reported by the video upload, which the cover
            // listener adds to its own. For example, video 10000 plus cover 2000 gives statSize
            // 12000 if statSize was still 0.
            final AtomicInteger size = new AtomicInteger();
            final String conversationId = msg.conversation().conversationId();
            final UploadController controller = msg.mUploadController = new UploadController();
            uploadMediaFile(url, msg, controller, new Uploader.UploadListener<UploadResponse>() {
                @Override
                public void onException(String errorCode, String errorMessage) {
                    if (callback != null) {
                        callback.onException(String.valueOf(errorCode), errorMessage);
                    }
                }

                @Override
                public void onProgress(int bytesSize, int totalSize, int percent) {
                    // This listener forwards progress straight to the callback and never sets
                    // msg.mSendProgress; uploadMediaFile has already dropped values of 100 or
                    // more.
                    if (size.get() == 0) {
                        size.set(bytesSize);
                    }
                    if (callback != null) {
                        callback.onProgress(msg, percent);
                    }
                }

                @Override
                public void onSuccess(UploadResponse response) {
                    // The video URLs are cached before the cover is considered, so a later cover
                    // failure leaves the cache holding the uploaded video with the local cover.
                    content.mUrl = fromMediaId(response.getMediaId());
                    content.mAuthUrl = fromMediaId(response.getAuthMediaId());
                    ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                            conversationId,
                            msg,
                            content);

                    // Only a local cover is uploaded, and its progress feeds statSize without
                    // reaching the callback; a remote cover sends right after the video.
                    if (Utils.isLocalUrl(content.picUrl())) {
                        uploadMediaFile(content.picUrl(), msg, null, new Uploader.UploadListener<UploadResponse>() {
                            @Override
                            public void onException(String errorCode, String errorMessage) {
                                if (callback != null) {
                                    callback.onException(String.valueOf(errorCode), errorMessage);
                                }
                            }

                            @Override
                            public void onProgress(int bytesSize, int totalSize, int percent) {
                                if (msg.statSize == 0) {
                                    msg.statSize = size.get() + bytesSize;
                                }
                            }

                            @Override
                            public void onSuccess(UploadResponse response) {
                                content.mPicUrl = fromMediaId(response.getMediaId());
                                content.mPicAuthUrl = fromMediaId(response.getAuthMediaId());
                                ModuleCenterV1.getInstance().getMessageCache().updateMessageContent(
                                        conversationId,
                                        msg,
                                        content);
                                // Progress 100 is reported only here, after the cover succeeds.
                                // The remote-cover branch below sends without reporting 100.
                                if (callback != null) {
                                    callback.onProgress(msg, 100);
                                }
                                ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                            }
                        });
                    } else {
                        ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
                    }
                }
            });
        } else {
            // A video that is already remote is sent without uploading its cover, whatever its
            // cover URL is.
            ModuleCenterV1.getInstance().getMessageRpc().sendMessage(msg, callback);
        }
    }
}
