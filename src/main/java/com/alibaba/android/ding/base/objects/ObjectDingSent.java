/*
 * Models a ding being sent, built on ObjectDing. The send progress and a StatusDing are held as
 * ObservableValue fields, next to the receivers, the privacy flags and the task reminder settings.
 * The static factories fromText, fromAudio and fromMessage build a new ding and attach a
 * ContentText or ContentAudio through setDingContent. fromMessage sends voice messages to
 * fromAudio and everything else to fromText.
 */
package com.alibaba.android.ding.base.objects;

import java.util.List;

import unnamed.ObservableValue;

/**
 * 发送出去的钉
 */

public final class ObjectDingSent extends ObjectDing {

    /** 发送钉的的状态*/
    public enum StatusDing {
        Initialization(0),
        Notifying(1),       //  消息周知阶段
        Waiting(2),
        Completed(3),
        Unknown(127);
        private final int value;

        StatusDing(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Maps a stored int to a status; values outside 0 to 3 give Unknown (127).
         */
        public static StatusDing valueOf(int value) {
            switch (value) {
                case 0:
                    return Initialization;
                case 1:
                    return Notifying;
                case 2:
                    return Waiting;
                case 3:
                    return Completed;
                default:
                    return Unknown;
            }
        }
    }

    /** 发送进度*/
    public ObservableValue<Long> progress = new ObservableValue<>(0L, 0L);

    /** 状态*/
    public ObservableValue<StatusDing> status = new ObservableValue<>(StatusDing.Unknown, StatusDing.Unknown);

    protected String ownerId = null;

    private List<Long> receivers;

    public List<Long> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<Long> receivers) {
        this.receivers = receivers;
    }

    private boolean toMyself;
    private boolean whisperMode;
    private int taskRemindType;
    private boolean taskRemindSet;

    /** Sent to the current user only. */
    public boolean isToMyself() {
        return toMyself;
    }

    public void setToMyself(boolean toMyself) {
        this.toMyself = toMyself;
    }

    /** Receivers do not see each other. */
    public boolean isWhisperMode() {
        return whisperMode;
    }

    public void setWhisperMode(boolean whisperMode) {
        this.whisperMode = whisperMode;
    }

    /**
     * Stores the task deadline through the inherited setDeadline; no separate field is kept here.
     */
    public void setTaskDeadline(long deadline) {
        setDeadline(deadline);
    }

    /** Remind type of a task before its deadline; {@code set} false leaves it unset. */
    public void setTaskRemind(long remindType, boolean set) {
        this.taskRemindType = (int) remindType;
        this.taskRemindSet = set;
    }

    public int getTaskRemindType() {
        // -1 means no reminder was set; for example setTaskRemind(2, true) gives 2, while
        // setTaskRemind(2, false) gives -1.
        return taskRemindSet ? taskRemindType : -1;
    }

    /**
     * A null attachment is ignored. The current list is copied, extended and set back as a new
     * list, so the list previously held by attachments is never changed in place.
     */
    public void addAttachment(DingAttachmentObject attachment) {
        if (attachment == null) {
            return;
        }
        List<DingAttachmentObject> list = attachments.getValue() != null
                ? new java.util.ArrayList<DingAttachmentObject>(attachments.getValue())
                : new java.util.ArrayList<DingAttachmentObject>();
        list.add(attachment);
        attachments.setValue(list);
    }

    /** A ding to send whose content is the given text. */
    public static ObjectDingSent fromText(String text) {
        ObjectDingSent ding = new ObjectDingSent();
        ObjectDingContent.ContentText content = new ObjectDingContent.ContentText();
        content.setTextContent(text);
        ding.setDingContent(content);
        return ding;
    }

    /**
     * A ding to send made from an IM message: a voice message becomes a voice ding, a link its
     * title and text, any other message its text (empty when it has none).
     */
    public static ObjectDingSent fromMessage(com.alibaba.wukong.im.Message message) {
        com.alibaba.wukong.im.MessageContent content = message == null ? null : message.messageContent();
        if (content instanceof com.alibaba.wukong.im.MessageContent.AudioContent) {
            com.alibaba.wukong.im.MessageContent.AudioContent audio = (com.alibaba.wukong.im.MessageContent.AudioContent) content;
            AudioEntity entity = new AudioEntity();
            entity.duration = audio.duration();
            return fromAudio(audio.url(), audio.getAuthUrl(), audio.getAuthCode(), entity);
        }
        String text = "";
        if (content instanceof com.alibaba.wukong.im.MessageContent.TextContent) {
            text = ((com.alibaba.wukong.im.MessageContent.TextContent) content).text();
        } else if (content instanceof com.alibaba.wukong.im.MessageContent.LinkedContent) {
            com.alibaba.wukong.im.MessageContent.LinkedContent link = (com.alibaba.wukong.im.MessageContent.LinkedContent) content;
            text = link.text() == null || link.text().isEmpty() ? link.title() : link.title() + "\n" + link.text();
        } else if (content instanceof com.alibaba.wukong.im.MessageContent.RobotMarkdownContent) {
            text = ((com.alibaba.wukong.im.MessageContent.RobotMarkdownContent) content).text();
        }
        return fromText(text == null ? "" : text);
    }

    /** Volumes and length of a recorded voice ding. */
    public static class AudioEntity implements java.io.Serializable {
        public List<Integer> volumes;
        public Long duration;
    }

    /** A voice ding to send: the uploaded audio's ids and the recording's volumes and length. */
    public static ObjectDingSent fromAudio(String mediaId, String authMediaId, String authCode, AudioEntity audio) {
        ObjectDingSent ding = new ObjectDingSent();
        ObjectDingContent.ContentAudio content = new ObjectDingContent.ContentAudio();
        content.setContentType(ObjectDingContent.TypeContent.Audio);
        content.setMediaId(mediaId);
        content.setAuthMediaId(authMediaId);
        content.setAuthCode(authCode);
        if (audio != null) {
            content.setDuration(audio.duration != null ? audio.duration : 0L);
            content.setVolumns(audio.volumes);
        }
        ding.setDingContent(content);
        return ding;
    }
}
