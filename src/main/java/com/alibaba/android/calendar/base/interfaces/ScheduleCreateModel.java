/*
 * Builds a serializable schedule draft, mainly by deriving one from a chat message so the message
 * can become a calendar entry. fromMessage checks its inputs and asks getScheduleContent for a
 * text summary, chosen by the message content type. It then fills a Builder with a zero-minute
 * reminder, equal start and end times, the IM source and an extension map holding the conversation
 * and message ids, and build copies the Builder fields into the model. Text messages pass through
 * getAtDisplayString, which rewrites "@uid " mentions as "@name " using the message's at map. A
 * null summary makes fromMessage return null instead of a model.
 */
package com.alibaba.android.calendar.base.interfaces;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.mail.MailDo;
import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.DingtalkMessage;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.R;

public class ScheduleCreateModel implements Serializable {

    private String mScheduleContent;
    /**
     * Boxed types let the all-day, time, reminder and repeat values stay null when the Builder
     * never set them.
     */
    private Boolean mAllDay;
    private Long mStart;
    private Long mEnd;
    private Integer mRemindMinutes;
    private Integer mRemindType;
    private Integer mRepeat;
    private String mComment;
    private int mType;
    private int mSource;
    /**
     * Held by reference: the constructor stores, and getExtension returns, the same map the caller
     * passed, so later changes to that map show up in the model.
     */
    private HashMap<String, String> mExtension;

    public ScheduleCreateModel(String scheduleContent, Boolean allDay, Long start, Long end, Integer remindMinutes, Integer remindType, Integer repeat, String comment, int type, int source, HashMap<String, String> extension) {
        mScheduleContent = scheduleContent;
        mAllDay = allDay;
        mStart = start;
        mEnd = end;
        mRemindMinutes = remindMinutes;
        mRemindType = remindType;
        mRepeat = repeat;
        mComment = comment;
        mType = type;
        mSource = source;
        mExtension = extension;
    }

    public String getScheduleContent() {
        return mScheduleContent;
    }

    public void setScheduleContent(String scheduleContent) {
        mScheduleContent = scheduleContent;
    }

    public Boolean getAllDay() {
        return mAllDay;
    }

    public Long getStart() {
        return mStart;
    }

    public Long getEnd() {
        return mEnd;
    }

    public Integer getRemindMinutes() {
        return mRemindMinutes;
    }

    public Integer getRemindType() {
        return mRemindType;
    }

    public Integer getRepeat() {
        return mRepeat;
    }

    public String getComment() {
        return mComment;
    }

    public int getType() {
        return mType;
    }

    public int getSource() {
        return mSource;
    }

    public HashMap<String, String> getExtension() {
        return mExtension;
    }

    /**
     * Fields are set directly, and build passes them in order to the constructor. type defaults to
     * NOTIFICATION and source to SCHEDULE, and every unset boxed field stays null.
     */
    public static final class Builder {
        public String content;
        public Boolean allDay;
        public Long start;
        public Long end;
        public Integer remindMinutes;
        public Integer remindType;
        public Integer repeat;
        public String comment;
        HashMap<String, String> extension;
        int type = CalendarConst.CALENDAR_TYPE.NOTIFICATION.getValue();
        int source = CalendarConst.CALENDAR_SOURCE.SCHEDULE.getValue();

        public final ScheduleCreateModel build() {
            return new ScheduleCreateModel(
                    content,
                    allDay,
                    start,
                    end,
                    remindMinutes,
                    remindType,
                    repeat,
                    comment,
                    type,
                    source,
                    extension
            );
        }
    }

    /**
     * Keys under which fromMessage stores the conversation id and the message id in the extension
     * map.
     */
    private static final String KEY_CID = "cid";
    private static final String KEY_MESSAGE_ID = "msgId";

    /**
     * Returns null when the conversation or message is null or no summary can be derived.
     * Otherwise time is used as both start and end, so the entry has zero length, and source is
     * switched from the Builder default SCHEDULE to IM.
     */
    public static ScheduleCreateModel fromMessage(Conversation conversation, Message message, long time) {
        if (conversation == null || message == null) {
            return null;
        }

        Builder builder = new Builder();
        String content = getScheduleContent(message);
        if (content == null) {
            return null;
        }

        builder.content = content;
        builder.remindMinutes = 0;
        builder.start = time;
        builder.end = time;
        builder.type = CalendarConst.CALENDAR_TYPE.NOTIFICATION.getValue();
        builder.source = CalendarConst.CALENDAR_SOURCE.IM.getValue();
        HashMap<String, String> extension = new HashMap<>();
        // String.valueOf is applied to both ids, so they are stored as text whatever their type.
        extension.put(KEY_CID, String.valueOf(conversation.conversationId()));
        extension.put(KEY_MESSAGE_ID, String.valueOf(message.messageId()));
        builder.extension = extension;

        return builder.build();
    }

    /**
     * Only DingtalkMessage instances qualify, which also makes the later casts for reading
     * mThirdPartyDo valid. Every unlisted type, and every payload of the wrong class, yields null.
     */
    private static String getScheduleContent(Message message) {
        if (!(message instanceof DingtalkMessage)) {
            return null;
        }

        MessageContent messageContent = message.messageContent();
        if (messageContent == null) {
            return null;
        }

        // Each case joins a localized label from R.string with whatever text the payload carries,
        // using single spaces and skipping empty parts.
        switch (messageContent.type()) {
            case 1:
                if (messageContent instanceof MessageContent.TextContent) {
                    return getAtDisplayString(((MessageContent.TextContent) messageContent).text(), message.atOpenIds());
                }
                // other content of this type falls through to the audio text
            case 3:
            case 252:
                return AppContext.getInstance().getContext().getString(R.string.dt_schedule_audio);
            case 2:
            case 251:
                return AppContext.getInstance().getContext().getString(R.string.dt_schedule_pic);
            case 4:
                // Example: a file named report.pdf gives the dt_schedule_file string, a space,
                // then report.pdf; with an empty name only the label remains.
                if (!(messageContent instanceof MessageContent.FileContent)) {
                    return null;
                }
                MessageContent.FileContent fileContent = (MessageContent.FileContent) messageContent;
                DDStringBuilder stringBuilder = new DDStringBuilder();
                stringBuilder.append(AppContext.getInstance().getContext().getString(R.string.dt_schedule_file));
                if (!TextUtils.isEmpty(fileContent.fileName())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(fileContent.fileName());
                }
                return stringBuilder.toString();

            case 102:
                if (!(messageContent instanceof MessageContent.LinkedContent)) {
                    return null;
                }
                MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) messageContent;
                stringBuilder = new DDStringBuilder();
                stringBuilder.append(AppContext.getInstance().getContext().getString(R.string.dt_schedule_link));
                if (!TextUtils.isEmpty(linkedContent.title())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(linkedContent.title());
                }
                if (!TextUtils.isEmpty(linkedContent.text())) {
                    stringBuilder.append(" ");
                    stringBuilder.append(linkedContent.text());
                }
                return stringBuilder.toString();

            case 300:
            case 301:
                DingtalkMessage msg = (DingtalkMessage) message;
                if (!(msg.mThirdPartyDo instanceof OADo)) {
                    return null;
                }

                OADo oaDo = (OADo) msg.mThirdPartyDo;
                stringBuilder = new DDStringBuilder();
                // Unlike the other cases there is no label: the header title is wrapped in
                // brackets, so headerTitle A, bodyTitle B and an empty bodyContent give "[A] B".
                // If every part is empty the result is an empty string, which is not null, so
                // fromMessage still builds a model.
                if (!TextUtils.isEmpty(oaDo.headerTitle)) {
                    stringBuilder.append("[");
                    stringBuilder.append(oaDo.headerTitle);
                    stringBuilder.append("]");
                }

                if (!TextUtils.isEmpty(oaDo.bodyTitle)) {
                    stringBuilder.append(" ");
                    stringBuilder.append(oaDo.bodyTitle);
                }

                if (!TextUtils.isEmpty(oaDo.bodyContent)) {
                    stringBuilder.append(" ");
                    stringBuilder.append(oaDo.bodyContent);
                }

                return stringBuilder.toString();

            case 400:
                DingtalkMessage msg1 = (DingtalkMessage) message;
                if (!(msg1.mThirdPartyDo instanceof MailDo)) {
                    return null;
                }

                MailDo mailDo = (MailDo) msg1.mThirdPartyDo;
                stringBuilder = new DDStringBuilder();
                stringBuilder.append(AppContext.getInstance().getContext().getString(R.string.dt_schedule_mail));
                if (!TextUtils.isEmpty(mailDo.mailTitle)) {
                    stringBuilder.append(" ");
                    stringBuilder.append(mailDo.mailTitle);
                }
                if (!TextUtils.isEmpty(mailDo.mailContent)) {
                    stringBuilder.append(" ");
                    stringBuilder.append(mailDo.mailContent);
                }

                return stringBuilder.toString();
            case 500:
            case 501:
                DingtalkMessage msg2 = (DingtalkMessage) message;
                if (!(msg2.mThirdPartyDo instanceof SpaceDo)) {
                    return null;
                }

                SpaceDo spaceDo = (SpaceDo) msg2.mThirdPartyDo;
                stringBuilder = new DDStringBuilder();
                stringBuilder.append(AppContext.getInstance().getContext().getString(R.string.dt_schedule_space_file));
                if (!TextUtils.isEmpty(spaceDo.fileName)) {
                    stringBuilder.append(" ");
                    stringBuilder.append(spaceDo.fileName);
                }
                return stringBuilder.toString();

            // An empty announcement text yields null, so no model is built for it.
            case 700:
                Object object = ((DingtalkMessage) message).mThirdPartyDo;
                if (!(object instanceof AnnounceMessageDo)) {
                    return null;
                }
                AnnounceMessageDo announceMessageDo = (AnnounceMessageDo) object;
                if (TextUtils.isEmpty(announceMessageDo.text)) {
                    return null;
                } else {
                    return announceMessageDo.text;
                }

            case 1200:
                return IMInterface.getInstance().getDisplayMarkdownReplyText(message);
            default:
                return null;
        }
    }

    private static String getAtDisplayString(String originText, Map<Long, String> atUidMap) {
        String displayText = originText;

        if (atUidMap != null && atUidMap.size() > 0) {
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append("(");

            Iterator<Map.Entry<Long, String>> iterator = atUidMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, String> entry = iterator.next();
                Long uid = entry.getKey();
                sb.append(getAppendString("@", String.valueOf(uid), " "));
                sb.append("|");
            }

            // Drops the trailing | left by the loop. An empty last alternative would match the
            // empty string, and Long.valueOf would then fail on it.
            sb.delete(sb.length() - 1, sb.length());
            sb.append(")");

            String regex = sb.toString();
            Pattern atTextPattern = Pattern.compile(regex);
            Matcher atTextMatcher = atTextPattern.matcher(displayText);

            // The matcher scans the original string while displayText receives the replacements.
            // String.replace swaps every occurrence of the matched text, so a repeated mention is
            // fully rewritten on its first match.
            while (atTextMatcher.find()) {
                String textToReplace = atTextMatcher.group();
                // Strips the @ and the space to recover the numeric key, e.g. "@7 " becomes 7,
                // which must be a Long to find its entry in the map.
                Long uid = Long.valueOf(textToReplace.replace("@", "").replace(" ", ""));
                displayText = displayText.replace(textToReplace, getAppendString("@", atUidMap.get(uid), " "));
            }
        }

        return displayText;
    }

    private static String getAppendString(String... array) {
        if (array == null) {
            return "";
        } else {
            StringBuilder sBuilde1r = new StringBuilder();
            for (String anArray : array) {
                sBuilde1r.append(anArray);
            }
            return sBuilde1r.toString();
        }
    }
}
