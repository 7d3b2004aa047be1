/*
 * Controls a streamed audio upload tied to one message. finish, on a background executor, stores
 * the duration and volume samples on the message's audio content, saves the message when it has a
 * conversation id, and then commits the upload. cancel marks the stream canceled and cancels the
 * upload. The upload controller is supplied separately through setUploadController, and commit or
 * cancel only log an error while it is unset. state moves from default to finished or canceled.
 */
package com.alibaba.wukong.im.message;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.im.AudioStreamController;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.upload.UploadController;

import java.util.List;

public class AudioStreamControllerImpl implements AudioStreamController {

    private UploadController uploadController;

    public static final int STATE_DEFAULT = 0;
    public static final int STATE_FINISHED = 1;
    public static final int STATE_CANCELED = 2;

    private MessageImpl message;
    /**
     * Volatile because the background finish reads it while cancel writes it from the caller's
     * thread.
     */
    private volatile int state = STATE_DEFAULT;

    AudioStreamControllerImpl(MessageImpl message) {
        this.message = message;
    }


    @Override
    public void finish() {
        // Finishing without arguments stores a zero duration and null volumes.
        finish(0, null);
    }

    /**
     * 结束声音流上传
     */
    @Override
    public void finish(final long duration, final List<Integer> volumns) {

        // 异步执行
        IMContext.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WKTrace trace = null;
                try {
                    trace = TraceUtil.startTrace("[TAG] AudioStream");
                    // With no message or content this returns early, yet the finally block still
                    // commits unless the stream was canceled.
                    if (message == null || message.mMessageContent == null) {
                        return;
                    }

                    trace.info("[API] Finish stream upload");


                    // Duration and volumes are written only for audio content; other content types
                    // are saved unchanged.
                    if (message.mMessageContent instanceof MessageContentImpl.AudioContentImpl) {
                        MessageContentImpl.AudioContentImpl audioContent = (MessageContentImpl.AudioContentImpl) message.mMessageContent;
                        audioContent.mDuration = duration;
                        audioContent.mVolumns = volumns;
                    }

                    Conversation mConversation = message.mConversation;
                    // Saving is skipped without a conversation or with an empty id, but the commit
                    // in finally still runs.
                    if (mConversation != null && !TextUtils.isEmpty(mConversation.conversationId())) {
                        MessageImpl.checkAndSave(message, mConversation.conversationId());
                    }


                } finally {
                    // Runs even if saving throws. A finish that runs after cancel keeps
                    // CANCELED and does not commit.
                    if (state != STATE_CANCELED) {
                        state = STATE_FINISHED;
                        commitUpload();
                    }
                    TraceUtil.endTrace(trace);
                }
            }
        });
    }

    /**
     * 取消声音流上传
     */
    @Override
    public void cancel() {
        WKTrace trace = null;

        try {
            trace = TraceUtil.startTrace("[TAG] AudioStream");

            trace.info("[API] Cancel stream upload");

            // Set before cancelling the controller, so a finish whose background step has not yet
            // reached its state check will skip the commit.
            state = STATE_CANCELED;
            if (uploadController != null) {
                uploadController.cancel();
            } else {
                trace.error("[API] cancel err, ctl is null");
            }
        } finally {
            TraceUtil.endTrace(trace);
        }
    }

    void setUploadController(UploadController uploadController) {
        this.uploadController = uploadController;
    }

    private void commitUpload() {
        if (uploadController != null) {
            uploadController.commit();
        } else {
            TraceUtil.errorOnce("[TAG] AudioStream", "[API] commit err, ctl is null");
        }
    }

    public int getState() {
        return state;
    }
}
