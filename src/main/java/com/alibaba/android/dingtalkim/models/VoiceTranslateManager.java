/*
 * Tracks speech-to-text state for sent voice messages, moving each one between idle, loading,
 * translated and error. Per-message state lives in messageExts, keyed by messageId, and is built
 * on first use from the message's local extras, so a message whose stored flag is "1" starts out
 * translated. translateVoice either reuses stored text or asks the message to translate and arms a
 * 60-second timeout. onVoiceTranslateEvent applies streamed results under a version check and
 * saves the final text, while hideTranslateVoice and onTranslateTimeout move the state back to
 * idle or to error. Each state change is reported to the one listener, and destroy removes timers
 * that are still pending.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.AppConfigUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.VoiceTranslateData;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音转文字管理相关操作
 */
public class VoiceTranslateManager {
    /**
     * 标识已开启语音转文字功能
     */
    public static final String VOICE_TRANSLATE_OPEN_VALUE_TRUE = "1";
    /**
     * 标识已关闭语音转文字功能
     */
    public static final String VOICE_TRANSLATE_OPEN_VALUE_FALSE = "0";
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the manager, and timeout callbacks run on that thread.
     */
    private Handler handler;
    /**
     * Holds each timeout runnable that is currently posted, so destroy can remove them all;
     * cancelTimeout takes entries out as they are cancelled or fire.
     */
    private List<Runnable> timeoutTasks;
    /**
     * Per-message state keyed by messageId; no method in this class removes an entry, so the map
     * keeps one entry for each message that has been queried.
     */
    private Map<Long, VoiceTranslateMessageExt> messageExts;
    private Context context;

    /**
     * context may be null; it is used only to fetch placeholder text for an empty final result,
     * and that step is skipped when it is null.
     */
    public VoiceTranslateManager(Context context) {
        this.messageExts = new HashMap<>();
        this.handler = new Handler();
        this.timeoutTasks = new ArrayList<>();
        this.context = context;
    }

    /**
     * Single listener: setting a new one replaces the old one, and null turns notifications off.
     */
    private VoiceTranslateEventListener listener;

    /**
     * Called after the new state has been stored, so the callee can read it through
     * getVoiceTranslateMessageExt.
     */
    public interface VoiceTranslateEventListener {
        void onChangeEvent(Message msg);
    }

    /**
     * Removes each pending timeout from the handler but leaves timeoutTasks and messageExts
     * untouched, so a message that was loading stays marked as loading.
     */
    public void destroy() {
        // When AndroidInstantRuntime reports that $ipChange supports this method's key, the call
        // is forwarded with its arguments and the body below is skipped; the same guard opens
        // every method in this file.
        if (AndroidInstantRuntime.support($ipChange, "78255")) {
            $ipChange.ipc$dispatch("78255", new Object[]{this});
            return;
        }
        for (Runnable task : timeoutTasks) {
            handler.removeCallbacks(task);
        }
    }

    public void setVoiceTranslateEventListener(VoiceTranslateEventListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "78278")) {
            $ipChange.ipc$dispatch("78278", new Object[]{this, listener});
            return;
        }
        this.listener = listener;
    }

    private void notifyChange(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78258")) {
            $ipChange.ipc$dispatch("78258", new Object[]{this, msg});
            return;
        }
        if (null != listener) {
            listener.onChangeEvent(msg);
        }
    }

    /**
     * Builds state from local extras. Status becomes translated only when "voice_translate_open"
     * equals "1"; otherwise it stays at the default 0, which is STATUS_NO_TRANSLATE. Content is
     * copied whatever the flag says, so hidden text can be reused later. A null message or null
     * extras gives an empty idle state.
     */
    private VoiceTranslateMessageExt createMessageExt(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78265")) {
            return (VoiceTranslateMessageExt) $ipChange.ipc$dispatch("78265", new Object[]{this, msg});
        }
        VoiceTranslateMessageExt element = new VoiceTranslateMessageExt();
        if (null != msg) {
            Map<String, String> localExt = msg.localExtras();
            if (null != localExt) {
                if (VOICE_TRANSLATE_OPEN_VALUE_TRUE.equals(localExt.get("voice_translate_open"))) {
                    element.status = VoiceTranslateMessageExt.STATUS_TRANSLATED;
                }

                element.content = localExt.get("voice_translate_content");
            }
        }
        return element;
    }

    /**
     * Returns the cached state, or creates and caches it on first access; it returns null only for
     * a null message. Once an entry is cached, later changes to the extras are not read again.
     */
    public VoiceTranslateMessageExt getVoiceTranslateMessageExt(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78260")) {
            return (VoiceTranslateMessageExt) $ipChange.ipc$dispatch("78260", new Object[]{this, msg});
        }
        if (null != msg) {
            VoiceTranslateMessageExt element = messageExts.get(msg.messageId());
            if (null == element) {
                element = createMessageExt(msg);
                messageExts.put(msg.messageId(), element);
            }
            return element;
        } else {
            return null;
        }
    }

    /**
     * Acts only on sent messages. While loading, it drops the partial text, resets the version and
     * cancels the timer, so later streamed events fail the loading check. When translated, it only
     * turns the stored flag off. Any other state is left alone and no notification is sent.
     */
    public void hideTranslateVoice(final Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78262")) {
            $ipChange.ipc$dispatch("78262", new Object[]{this, msg});
            return;
        }
        if (null == msg || msg.status() != Message.MessageStatus.SENT) {
            return;
        }

        VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
        if (null != messageExt) {
            if (messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING) {
                messageExt.status = VoiceTranslateMessageExt.STATUS_NO_TRANSLATE;
                messageExt.content = null;
                // Resetting to 0 means that, after a new request, any event with version 1 or
                // higher passes the version check.
                messageExt.version = 0;
                cancelTimeout(msg);
                notifyChange(msg);
            } else if (messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATED) {
                Map<String, String> localExt = msg.localExtras();
                if (null == localExt) {
                    localExt = new HashMap<>();
                }
                // Only the flag changes and voice_translate_content is kept, so the cached content
                // stays available for translateVoice to show again without a remote call.
                localExt.put("voice_translate_open", VOICE_TRANSLATE_OPEN_VALUE_FALSE);
                //保持原先的内容
                msg.updateLocalExtras(localExt);

                messageExt.status = VoiceTranslateMessageExt.STATUS_NO_TRANSLATE;
                notifyChange(msg);
            }
        }
    }

    /**
     * True only for a sent message in the loading state; as a side effect it may create and cache
     * state for the message.
     */
    public boolean isTranslatingStatus(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78268")) {
            return (Boolean) $ipChange.ipc$dispatch("78268", new Object[]{this, msg});
        }
        if (null == msg || msg.status() != Message.MessageStatus.SENT) {
            return false;
        }

        VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
        return null != messageExt && messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING;
    }

    /**
     * Acts only from idle or error; calls made while loading or translated do nothing and send no
     * notification. translateId is stored in both branches.
     */
    public void translateVoice(final Message msg, final int translateId) {
        if (AndroidInstantRuntime.support($ipChange, "78283")) {
            $ipChange.ipc$dispatch("78283", new Object[]{this, msg, translateId});
            return;
        }
        if (null == msg || msg.status() != Message.MessageStatus.SENT) {
            return;
        }

        VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
        if (null != messageExt
                && (messageExt.status == VoiceTranslateMessageExt.STATUS_NO_TRANSLATE
                        || messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATE_ERROR)) {
            // Non-empty content comes from stored extras or from an earlier hide, so the flag is
            // set back to "1" and the state becomes translated with no remote request and no
            // timer. After a timeout the content has been cleared, so this path leads to a remote
            // request instead.
            if (!TextUtils.isEmpty(messageExt.content)) {
                //已有历史内容，不需要远程翻译
                Map<String, String> localExt = msg.localExtras();
                if (null == localExt) {
                    localExt = new HashMap<>();
                }
                localExt.put("voice_translate_open", VOICE_TRANSLATE_OPEN_VALUE_TRUE);
                msg.updateLocalExtras(localExt);

                messageExt.status = VoiceTranslateMessageExt.STATUS_TRANSLATED;
                messageExt.translateId = translateId;
            } else {
                //远程调用SDK的翻译服务
                messageExt.status = VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING;
                messageExt.translateId = translateId;
                // A null callback is passed; within this class, results arrive only through
                // onVoiceTranslateEvent.
                msg.translateVoice(null);
                scheduleTimeout(msg);
            }
            notifyChange(msg);
        }
    }

    /**
     * Applies an event only while loading and only when data.version is greater than the stored
     * version, which drops stale or repeated updates. For example, with stored version 3, events
     * with version 2 or 3 are ignored and version 4 is applied. Each applied event replaces the
     * content rather than appending to it.
     */
    public void onVoiceTranslateEvent(Message msg, VoiceTranslateData data) {
        if (AndroidInstantRuntime.support($ipChange, "78273")) {
            $ipChange.ipc$dispatch("78273", new Object[]{this, msg, data});
            return;
        }
        if (null == msg || null == data || msg.status() != Message.MessageStatus.SENT) {
            return;
        }

        VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
        if (null != messageExt && data.version > messageExt.version
                && messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING) {
            messageExt.content = data.content;
            messageExt.version = data.version;
            // A finished result is saved: empty text becomes a localized placeholder when a
            // context is available, then both the flag and the content go into local extras and
            // the timer is cancelled. A partial result instead restarts the 60-second timer.
            if (data.finished) {
                //保存到本地数据库,如果为空字符串，则补充一个文字描述
                if (TextUtils.isEmpty(messageExt.content) && context != null) {
                    messageExt.content = context.getString(R.string.voice_translate_empty_content);
                }
                Map<String, String> localExt = msg.localExtras();
                if (null == localExt) {
                    localExt = new HashMap<>();
                }
                localExt.put("voice_translate_open", VOICE_TRANSLATE_OPEN_VALUE_TRUE);
                localExt.put("voice_translate_content", messageExt.content);
                msg.updateLocalExtras(localExt);

                messageExt.status = VoiceTranslateMessageExt.STATUS_TRANSLATED;
                cancelTimeout(msg);
            } else {
                //重新设定超时
                rescheduleTimeout(msg);
            }
            // Listeners are notified for partial updates as well as final ones.
            notifyChange(msg);
        }
    }

    /**
     * Same as scheduleTimeout, which already cancels any existing timer before posting a new one.
     */
    private void rescheduleTimeout(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78276")) {
            $ipChange.ipc$dispatch("78276", new Object[]{this, msg});
            return;
        }
        scheduleTimeout(msg);
    }

    /**
     * Cancels the message's previous timer first, so each message has at most one pending. It then
     * posts a new TimeoutCallback delayed by 60 * 1000 ms, which is 60 seconds, and records it for
     * destroy.
     */
    private void scheduleTimeout(Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78279")) {
            $ipChange.ipc$dispatch("78279", new Object[]{this, msg});
            return;
        }
        cancelTimeout(msg);
        if (null != msg) {
            VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
            messageExt.timeoutTask = new TimeoutCallback(msg);
            timeoutTasks.add(messageExt.timeoutTask);
            handler.postDelayed(messageExt.timeoutTask, 60 * 1000);
        }
    }

    /**
     * Removes the runnable from the handler and the tracking list and clears it from the state;
     * when no timer is set it does nothing, so repeated calls have no effect.
     */
    private void cancelTimeout(final Message msg) {
        if (AndroidInstantRuntime.support($ipChange, "78280")) {
            $ipChange.ipc$dispatch("78280", new Object[]{this, msg});
            return;
        }
        if (null == msg) {
            return;
        }

        VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
        if (null != messageExt && null != messageExt.timeoutTask) {
            handler.removeCallbacks(messageExt.timeoutTask);
            timeoutTasks.remove(messageExt.timeoutTask);
            messageExt.timeoutTask = null;
        }
    }

    /**
     * Runs on the handler's thread when a timer fires. If the message is still loading, it moves
     * to error with text and version cleared, which lets translateVoice start a fresh remote
     * request.
     */
    private void onTranslateTimeout(Message msg, String ext, String msgEx) {
        if (AndroidInstantRuntime.support($ipChange, "78282")) {
            $ipChange.ipc$dispatch("78282", new Object[]{this, msg, ext, msgEx});
            return;
        }
        if (null != msg && msg.status() == Message.MessageStatus.SENT) {
            VoiceTranslateMessageExt messageExt = getVoiceTranslateMessageExt(msg);
            if (null != messageExt && messageExt.status == VoiceTranslateMessageExt.STATUS_TRANSLATE_LOADING) {
                messageExt.status = VoiceTranslateMessageExt.STATUS_TRANSLATE_ERROR;
                messageExt.content = null;
                messageExt.version = 0;
                // Here the timer has already fired, so this call only drops the runnable from
                // timeoutTasks and clears timeoutTask.
                cancelTimeout(msg);
                notifyChange(msg);
            }
        }
    }

    /**
     * A non-static inner class, so each instance holds the manager and the message until it runs
     * or is removed; run passes the captured message to onTranslateTimeout.
     */
    public class TimeoutCallback implements Runnable {
        private static transient IpChange $ipChange;
        private Message message;

        public TimeoutCallback(Message msg) {
            this.message = msg;
        }

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "78236")) {
                $ipChange.ipc$dispatch("78236", new Object[]{this});
                return;
            }
            onTranslateTimeout(message, null, null);
        }
    }

    /**
     * 获取是否语言文字转换能力配置,false:不限制，可使用文字转换能力
     *
     * @return 默认为false
     */
    public static boolean isVoiceTranslateWordDisable() {
        if (AndroidInstantRuntime.support($ipChange, "78271")) {
            return (Boolean) $ipChange.ipc$dispatch("78271", new Object[0]);
        }
        // Read from AppConfigUtils on every call with no caching here, and it does not depend on
        // any manager instance.
        return AppConfigUtils.getBoolean("study_im_audio_transfer_word_disable", false);
    }

    /**
     * Mutable per-message state owned by the manager. Status moves from 0 to 1 on a remote
     * request, 1 to 2 on a finished event, 1 to 3 on timeout, 1 or 2 to 0 on hide, and 0 or 3 to 2
     * when stored text is reused.
     */
    public static class VoiceTranslateMessageExt {
        /**
         * 消息默认状态
         */
        public static int STATUS_NO_TRANSLATE = 0;
        /**
         * 消息翻译中的状态
         */
        public static int STATUS_TRANSLATE_LOADING = 1;
        /**
         * 消息翻译成功的状态
         */
        public static int STATUS_TRANSLATED = 2;
        /**
         * 消息翻译失败的状态
         */
        public static int STATUS_TRANSLATE_ERROR = 3;
        /**
         * One of the four STATUS_ values above; it starts at 0, or at 2 when local extras mark the
         * message as translated.
         */
        public int status;
        /**
         * Taken from the translateId argument each time translateVoice changes the state.
         */
        public int translateId;
        /**
         * Latest text: partial while loading, final once translated, and kept after a hide so it
         * can be shown again.
         */
        public String content;
        /**
         * Pending timer for this message, or null; only scheduleTimeout sets it and only
         * cancelTimeout clears it.
         */
        private Runnable timeoutTask;
        /**
         * 语音转换文字的实时回调，使用该version标记，避免老数据的回流
         */
        private long version;
    }

    private static transient IpChange $ipChange;
}
