/*
 * Turns a video message into the CommonVideoContent that gets sent, through the VideoCompress
 * interface. compress takes one of three routes. A content whose url is not local is handed back
 * unchanged. A local video with an existing cache file is delivered from that file. Otherwise a
 * VideoEncode, kept in VideoEncodeController under the message id, produces the file, and its
 * listener calls deliverVideo. deliverVideo checks the file size, reads the video info and builds
 * new content; its results and the size error are posted to the main looper, while encode failures
 * go to the callback directly.
 */
package com.alibaba.android.dingtalkim.video;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.VideoCompress;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;

public class VideoCompressImpl implements VideoCompress {
    private static transient IpChange $ipChange;

    /**
     * Builds the outgoing content for the video file at url. It keeps the file name and picture
     * url of input, takes duration, width and height from the file itself, and always gives the
     * format as mp4.
     */
    private void deliverVideo(String url, final Callback<MessageContent.CommonVideoContent> callback, MessageContent.CommonVideoContent input) {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this method id, the call and its arguments go to
        // $ipChange and the body below is skipped; every method and runnable in these files begins
        // with the same check.
        if (AndroidInstantRuntime.support(ipChange, "81732")) {
            ipChange.ipc$dispatch("81732", new Object[]{this, url, callback, input});
            return;
        }
        File f = new File(url);
        // A missing file leaves len at 0, so it passes the size check and is built with size 0.
        long len = 0;
        if (f.exists()) {
            len = f.length();
        }
        // videos larger than 30 MB are rejected
        if (len > 31457280L) {
            reportTooLarge(callback);
            return;
        }
        VideoInfo videoInfo = FileUtil.getVideoInfo(url);
        final MessageContent.CommonVideoContent output = IMEngine.getIMService(MessageBuilder.class).buildCommonVideoContent(url, len, input.fileName(), "mp4", videoInfo.duration, videoInfo.width, videoInfo.height, input.picUrl());
        // With a null callback the content is built but not delivered; otherwise it is posted, so
        // onSuccess runs on the main thread.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81727")) {
                        ipChange.ipc$dispatch("81727", new Object[]{this});
                        return;
                    }
                    callback.onSuccess(output);
                }
            });
        }
    }

    /**
     * Posts the VIDEO_TOO_LARGE failure with code 101021 to the callback on the main thread; a
     * null callback means nothing is reported.
     */
    private void reportTooLarge(final Callback<MessageContent.CommonVideoContent> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81733")) {
            ipChange.ipc$dispatch("81733", new Object[]{this, callback});
        } else if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                private static transient IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "81726")) {
                        ipChange.ipc$dispatch("81726", new Object[]{this});
                        return;
                    }
                    callback.onException("101021", "VIDEO_TOO_LARGE");
                }
            });
        }
    }

    /**
     * Only a message whose content is a CommonVideoContent is handled. For a null message, null
     * content or any other content type, the method returns without ever calling the callback.
     */
    @Override // com.alibaba.wukong.im.VideoCompress
    public void compress(final Message message, final Callback<MessageContent.CommonVideoContent> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "81729")) {
            ipChange.ipc$dispatch("81729", new Object[]{this, message, callback});
        } else if (message != null && message.messageContent() != null && (message.messageContent() instanceof MessageContent.CommonVideoContent)) {
            final MessageContent.CommonVideoContent content = (MessageContent.CommonVideoContent) message.messageContent();
            // A url that FileUtil does not treat as local is returned as is, without a size check
            // or re-encode, on the main thread.
            if (!FileUtil.isLocalUrl(content.url())) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override // java.lang.Runnable
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "81724")) {
                            ipChange.ipc$dispatch("81724", new Object[]{this});
                            return;
                        }
                        callback.onSuccess(content);
                    }
                });
            } else if (FileUtil.videoCacheExist(content.url(), content.fileName())) {
                // An existing cache file for this url and file name skips encoding; its temp path
                // is what deliverVideo measures and sends.
                deliverVideo(FileUtil.getVideoTempFile(content.fileName(), content.url()), callback, content);
            } else {
                // An encode already running for this message id is reused rather than started
                // twice, so a repeated compress call only redirects its results to the new
                // callback.
                VideoEncode encode = VideoEncodeController.getInstance().getVideoEncode(message.messageId());
                final Message message2 = message;
                final Callback<MessageContent.CommonVideoContent> callback2 = callback;
                final MessageContent.CommonVideoContent commonVideoContent = content;
                // This listener is shared by a new or reused encode. It takes the encode out of
                // the controller when it finishes or fails, so a later compress for the same
                // message id starts afresh.
                ApiEventListener<String> encodeListener = new ApiEventListener<String>() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onDataReceived(String arg) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "81718")) {
                            ipChange.ipc$dispatch("81718", new Object[]{this, arg});
                            return;
                        }
                        // arg is the path of the encoded file, which goes through the same size
                        // check as a cached file.
                        VideoEncodeController.getInstance().removeVideoEncode(message2.messageId());
                        VideoCompressImpl.this.deliverVideo(arg, callback2, commonVideoContent);
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onProgress(Object object, int progress) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "81720")) {
                            ipChange.ipc$dispatch("81720", new Object[]{this, object, progress});
                        }
                    }

                    @Override // com.alibaba.android.dingtalkbase.rpc.ApiEventListener
                    public void onException(String code, String reason) {
                        IpChange ipChange = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange, "81719")) {
                            ipChange.ipc$dispatch("81719", new Object[]{this, code, reason});
                            return;
                        }
                        VideoEncodeController.getInstance().removeVideoEncode(message2.messageId());
                        // Encode failures reach the callback directly rather than being posted to
                        // the main looper, unlike the other outcomes.
                        if (callback2 != null) {
                            callback2.onException(code, reason);
                        }
                    }
                };
                // A fresh encode starts right away; a reused one only gets the new listener, which
                // replaces the previous one.
                if (encode == null) {
                    encode = new VideoEncode(content.url(), message, encodeListener);
                    encode.encodeVideo();
                } else {
                    encode.setListener(encodeListener);
                }
                // The encode is stored under the message id in both cases; for a reused encode
                // this puts the same object again.
                VideoEncodeController.getInstance().addVideoEncode(message.messageId(), encode);
            }
        }
    }
}
