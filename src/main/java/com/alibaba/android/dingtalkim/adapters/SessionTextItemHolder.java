/*
 * Builds each row of a conversation list: it fills the preview line under the title and the
 * send-status icon, and it works out which short tag or colored prefix goes in front of the
 * preview. `loadData` runs the shared `SessionItemHolder` steps and ends with
 * `updateConversationView`. That method sets the status icon, then either builds a
 * participant-name line for conference conversations or falls through to `bindMessageContent`.
 * `bindMessageContent` builds one `SpannableStringBuilder` in a set order: priority prefix, draft
 * or conference tag, then a per-type tip. The `append*` helpers finish by calling `setText` on
 * `contentTv`. Sender and recaller names are read from a cache first and then fetched again
 * asynchronously through `nameEvent`. Each callback redraws only if `sessionTitleTv`'s tag still
 * equals the conversation id it captured.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.models.dos.announce.AnnounceMessageDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.AutoTranslateTextView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.base.model.ConfStateDo;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.LiveRecordDo;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.android.dingtalkim.base.model.MsgDisplayType;
import com.alibaba.android.dingtalkim.base.util.DingtalkMessageUtils;
import com.alibaba.android.dingtalkim.event.NameEvent;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageShowReadStatusUtil;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.models.MessageExtraPropertiesUtils;
import com.alibaba.android.dingtalkim.onebox.floatwindow.FloatWindowManager;
import com.alibaba.android.dingtalkim.session.MessageReplacer;
import com.alibaba.android.dingtalkim.session.MessageUserNameCache;
import com.alibaba.android.dingtalkim.views.DDTextView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.teleconf.sdk.idl.model.VideoConferenceInfoModel;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row holder for one conversation in the list. The base class supplies the avatar, title, time and
 * unread views, and this subclass supplies the layout, the view lookup and the preview content.
 */
public class SessionTextItemHolder extends SessionItemHolder {
    /**
     * These public static tips are resolved once, when the class loads, from the application's
     * resources. The application returned by `DingtalkBase` must therefore exist before this class
     * is first touched, and every holder shares the same strings.
     */
    public static final String IMAGE_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_pic);
    public static final String EMOTION_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_lst_msg_tip_emotion);
    public static final String FILE_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_file);
    public static final String NAMECARD_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_namecard);
    public  static final String CONF_VIDEO_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_lst_msg_video);
    public  static final String CONF_TEL_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_lst_msg_voip);
    public  static final String CONF_SYS_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_conference_syscall_histovry_type);
    public  static final String COMMON_VIDEO_TIP = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_lst_msg_tip_common_video);
    /**
     * Instance tips are resolved again for each holder when it is constructed. They are read only
     * inside this class.
     */
    private final String draftTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_draft);
    private final String voiceTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_voice);
    private final String folderTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_folder);
    private final String chatRecordTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_attachment_type_chat_record);
    private final String atTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_at);
    private final String atAllTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_conversation_at_all_tips);
    private final String specialTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_special);
    private final String unreadCountFormat = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.unread_count_normal_tip_format);
    private final String unreadCountMaxTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.unread_count_max_tip);
    private final String shareTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_share);
    private final String pubTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_pub);
    private final String locationTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_gis);
    private final String oaTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_oa);
    private final String errorTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_lst_msg_tip_error);
    private final String groupAnnounceTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_group_announce);
    private final String videoTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.lst_msg_tip_video);
    private final String readTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_session_msg_read);
    private final String unreadTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_session_msg_unread);
    private final String spaceReadTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_session_msg_space_read);
    private final String spaceUnreadTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_session_msg_space_unread);

    /**
     * `getAppendString` wraps the label in square brackets, so `liveTip`, `taskTip` and
     * `miniAppTip` show as "[label]" in front of or instead of the preview.
     */
    private final String liveTip = StringUtils.getAppendString("[", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_do_live), "]");
    private final String taskTip = StringUtils.getAppendString("[", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_msg_task), "]");
    private final String shieldMessageTip = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_shield_tip_message);
    private final String shieldFileTip = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_shield_tip_message_file);
    private final String recallFileTip = DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_recall_message_file_default);
    private final String recallTip = DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall_default);
    private final String miniAppTip = StringUtils.getAppendString("[", DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_miniapp_msg_bottom_tag_name), "]");
    private final String liveCardRecordTip = DingtalkBase.getInstance().getApplication().getResources().getString(R.string.dt_im_lst_msg_live_card_record);


    @NonNull
    protected AutoTranslateTextView contentTv;

    /**
     * Shows the failed or sending icon for the latest message. `updateConversationView` switches
     * it to `GONE` whenever a draft exists or the status is neither `OFFLINE` nor `SENDING`.
     */
    @NonNull
    protected ImageView mMessageStatus;       //未发送状态

    /**
     * Kept for string lookups, for constructing `NameEvent`, and as the lifecycle owner passed to
     * the profile callback in the conference branch.
     */
    private Activity activity;
    /**
     * Holds the most recent asynchronous name lookup started by `setContentWithSenderName` or
     * `appendRecalledTip`. Each new lookup overwrites the reference, and `clearData` stops the one
     * that is held.
     */
    private NameEvent nameEvent;

    /**
     * Found in `initContentView` but never inflated or shown by the code in this class.
     */
    private ViewStub liveLogoStub;


    /**
     * These color ints are read from resources in the constructor. They are used only to build the
     * static spans, and only on the very first construction.
     */
    private final int warningAtColor;
    private final int warningTaskColor;
    private final int level3Color;
    private final int level3ReadColor;
    private final int themeTextColor;
    /**
     * The spans are static, so every holder reuses the same span objects. They are created by the
     * first constructor that finds them null, which means their colors come from the resources of
     * the first activity that builds a holder.
     */
    private static ForegroundColorSpan warningAtSpan;
    private static ForegroundColorSpan warningTaskSpan;
    private static ForegroundColorSpan unreadCountSpan;
    private static ForegroundColorSpan readStatusSpan;
    private static ForegroundColorSpan unreadStatusSpan;

    private View extraView;
    private DingtalkConversation currentConversation;


    /**
     * Passes the list, listener and threading flag to `SessionItemHolder`, keeps the activity, and
     * lazily creates the shared color spans.
     */
    public SessionTextItemHolder(Activity activity, AbsListView hostList, SessionItemListener listener, List<DingtalkConversation> list, boolean createSubThread) {
        super(activity, hostList, listener, list, createSubThread);
        this.activity = activity;
        warningAtColor = activity.getResources().getColor(R.color.ui_common_warming_text_color);
        warningTaskColor = activity.getResources().getColor(R.color.ui_common_warming_text_color);
        level3Color = activity.getResources().getColor(R.color.ui_common_level3_text_color);
        level3ReadColor = activity.getResources().getColor(R.color.ui_common_level3_text_color);
        themeTextColor = activity.getResources().getColor(R.color.ui_common_theme_text_color);

        // Each null check makes a span be built once per process rather than once per holder.
        if(warningAtSpan == null){
            warningAtSpan = new ForegroundColorSpan(warningAtColor);
        }
        if(warningTaskSpan == null){
            warningTaskSpan = new ForegroundColorSpan(warningTaskColor);
        }
        if(unreadCountSpan == null){
            unreadCountSpan = new ForegroundColorSpan(level3Color);
        }
        if(readStatusSpan == null){
            readStatusSpan = new ForegroundColorSpan(level3ReadColor);
        }
       if(unreadStatusSpan == null){
           unreadStatusSpan = new ForegroundColorSpan(themeTextColor);
       }
    }

    /**
     * 拼接会议正在进行中
     */
    final CharSequence prependConfOngoingTag(String cid, String content) {
        // Adds a colored ongoing-conference tag only when `isConfRunning` holds. For example, with
        // tag "T" and content "Bob" the result is "T Bob", with only the "T" colored; otherwise
        // `content` is returned unchanged as a plain `String`.
        if (isConfRunning(cid)) {
            String tag = DingtalkBase.getInstance().getApplication().getString(R.string.st_conf_ongoing_tag);
            // An empty tag string skips all styling and returns `content` as it is.
            if (!TextUtils.isEmpty(tag)) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                stringBuilder.append(tag);
                int color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.video_conf_header_tips_color);
                // The span covers exactly the tag's characters and is exclusive at both ends, so
                // the space and the content appended next keep the default color.
                stringBuilder.setSpan(new ForegroundColorSpan(color), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                stringBuilder.append(" ");
                stringBuilder.append(content);
                return stringBuilder;
            }
        }
        return content;
    }

    /**
     * 判断是否是新增的消息类型
     */
    public static boolean isUnknownTypeMessage(Message message) {
        // A null message is never unknown. `bindMessageContent` uses this check to show `errorTip`
        // for message types the local model reports as `UNKNOWN`.
        return message != null && message.messageType() == Message.MessageType.UNKNOWN;
    }

    /**
     * Called only from `bindMessageContent` once `hasDraft` is true. It renders the draft through
     * `getAtDisplayString`, using the conversation's `mAtUidMap`, so stored mention ids show as
     * display text.
     */
    private void appendDraft(DingtalkConversation conversation, SpannableStringBuilder stringBuilder) {
        if (hasDraft(conversation)) {
            HashMap<Long,String> mAtUidMap = conversation.mAtUidMap;
            stringBuilder.append(StringUtils.getAtDisplayString(conversation.mConversation.draftMessage(),mAtUidMap));
        }
    }

    /**
     * 已读/未读，消息带有ding id时返回该id
     */
    private String appendUnreadStatus(DingtalkConversation conversation, SpannableStringBuilder sb) {
        // Appends a read or unread label for the latest message, or returns a ding id. Returning
        // null means "keep building the preview"; a non-empty id makes `appendContentTip` skip the
        // content and set no text.
        if(conversation == null || conversation.mConversation == null){
            return null;
        }
        Message latestMessage = conversation.mConversation.latestMessage();
        if (latestMessage == null) {
            return null;
        }
        // 只处理单聊中自己发出的消息
        if (conversation.mConversation.type() != 1
                || !isSentByMe(latestMessage)) {
            // Only conversations of type 1 whose latest message was sent by the current user get a
            // read status. Group messages and messages from others return null right away.
            return null;
        }

        // 是否需要显示 读/未读 状态
        if (latestMessage.createdAt() < MessageShowReadStatusUtil.getStartTime()) {
            // Messages created before `MessageShowReadStatusUtil`'s start time show no status at
            // all.
            return null;
        }
        // Three kinds of conversation are excluded: the files-helper conversation, conversations
        // tagged 5, and conversations whose uid parsed from the cid equals the current user.
        if (ConversationUtils.getFilesHelperCid().equals(conversation.mConversation.conversationId())
                || conversation.mConversation.tag() == 5
                || ConversationUtils.getUidFromCid(conversation.mConversation.conversationId()) == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            return null;
        }

        // `SILENT` messages get no read label and fall through to the normal preview.
        boolean isSystemIndicatorMsg = latestMessage.messageType() == Message.MessageType.SILENT;
        if (isSystemIndicatorMsg) {
            return null;
        }


        // A non-empty `dingId` private extension wins over the card check below. Both make the
        // method return before anything is appended.
        final String dingId = latestMessage.privateExtension("dingId");
        if (!TextUtils.isEmpty(dingId)) {
            return dingId;
        }

        MessageContent cardContent = latestMessage.messageContent();
        // Both the type code and an `instanceof` check must pass before the cast. This keeps a
        // mismatched content object from throwing `ClassCastException`.
        if (cardContent != null && cardContent.type() == 1600 && cardContent instanceof MessageContent.DingCardContent) {
            return String.valueOf(((MessageContent.DingCardContent) cardContent).dingId());
        }

        // Records where the status starts, so the span covers only the status text and not the
        // priority prefix already in `sb`.
        int start = sb.length();
        if (start < 0) {
            start = 0;
        }
        // Unread means `unReadCount() > 0`. For example, a count of 1 appends the unread tip in
        // the theme color, and a count of 0 appends the read tip in the level-3 color. Space-file
        // messages use their own pair of strings.
        boolean isUnread = latestMessage.unReadCount() > 0;
        String readStatus;
        if (MessageUtils.isSpaceFileMessage(latestMessage)) {
            readStatus = isUnread ? spaceUnreadTip : spaceReadTip;
        } else {
            readStatus = isUnread ? unreadTip : readTip;
        }
        sb.append(readStatus);
        sb.setSpan(isUnread ? unreadStatusSpan : readStatusSpan, start, start + readStatus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Returns null after appending, so `appendContentTip` still adds the sender name and
        // content after the status.
        return null;
    }


    /**
     * Common exit used by the per-type branches of `bindMessageContent`. The content and sender
     * name are written only when `appendUnreadStatus` returned no ding id.
     */
    private void appendContentTip(DingtalkConversation conversation,
                                  SpannableStringBuilder stringBuilder,
                                  String content, boolean isMessageFromOthers) {
        // The read status is appended into `stringBuilder` before the content, so it sits between
        // the priority prefix and the message text.
        String readStatus = appendUnreadStatus(conversation, stringBuilder);
        if (TextUtils.isEmpty(readStatus)) {
            setContentWithSenderName(conversation, stringBuilder, content, isMessageFromOthers);
        }
    }


/**
 * Writes the final preview into `contentTv`, adding "name: " before the content only for group
 * messages from other users. It then refreshes that name asynchronously.
 */
private void setContentWithSenderName(DingtalkConversation conversation,
                                      SpannableStringBuilder stringBuilder, final String content,
                                      boolean isMessageFromOthers) {
    // `isMessageFromOthers` is true only for group conversations where the sender is not the
    // current user. All other cases append the content with no name.
    if (isMessageFromOthers) {
        final String cid = conversation.mConversation.conversationId();
        final long orgId = ConversationUtils.getConversationOid(conversation.mConversation);
        Message latestMessage = conversation.mConversation.latestMessage();
        // With no latest message, the preview is cleared and no lookup is started.
        if (latestMessage == null) {
            contentTv.setText("");
            return;
        }
        final long messageOwnerId = latestMessage.senderId();
        DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(conversation.mConversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.SESSION);
        // A synchronous cache read. It may return null or a wrapper whose `exist()` is false, and
        // both cases leave `userName` null.
        NameWrapper ownerName = NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, orgId, messageOwnerId, nameScheme);
        final String userName = (ownerName != null && ownerName.exist()) ? ownerName.getName() : null;
        // The text is drawn from a copy, so the caller's `stringBuilder` still holds only the
        // prefix. The async callback appends the fresh name and content to it without doubling
        // them.
        final SpannableStringBuilder newStringBuilder = new SpannableStringBuilder(stringBuilder);
        // No cached name gives just the content. A cached name "Ann" and content "hi" give "Ann:
        // hi".
        if (TextUtils.isEmpty(userName)) {
            newStringBuilder.append(content);
            contentTv.setText(newStringBuilder);
        } else {
            newStringBuilder.append(StringUtils.getAppendString(userName, ": "));
            newStringBuilder.append(content);
            contentTv.setText(newStringBuilder);
        }

        // 再异步查询一次发送者名字
        nameEvent = new NameEvent(activity, new NameEvent.NameEventCallback() {
            @Override
            public void onSuccess(NameWrapper data) {
                // Redraws only if this row still shows the same conversation (the title view's tag
                // equals `cid`) and the looked-up name exists. A recycled row bound to another
                // conversation is left alone.
                if (cid != null && cid.equals(sessionTitleTv.getTag()) && data != null && data.exist()) {
                    // Skips the redraw when the fetched name matches the cached one already on
                    // screen.
                    if (TextUtils.isEmpty(userName) || !userName.equals(data.getName())) {
                        stringBuilder.append(StringUtils.getAppendString(data.getName(), ": "));
                        stringBuilder.append(content);
                        contentTv.setText(stringBuilder);
                    }
                }
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                TraceUtils.trace("im", "NameEvent", StringUtils.getAppendString("getNameEvent failed code=", errorCode, ", reason=", errorMessage));
            }
        });
        // The lookup uses the same cid, org id, sender id and name scheme as the cache read above,
        // so both paths resolve the same display name.
        nameEvent.start(cid, orgId, messageOwnerId, nameScheme);
    } else {
        // Own messages and single-chat messages append the content straight onto the caller's
        // builder and are shown with no name prefix.
        stringBuilder.append(content);
        contentTv.setText(stringBuilder);
    }
}

    /**
     * Adds at most one colored prefix, chosen by the first condition that matches. The order is:
     * mention of me, draft, `at_uid` "10", announcement anchor, special anchor, unread count when
     * muted, float-window live, and finally running live. Each span starts at 0 because
     * `bindMessageContent` calls this on an empty builder.
     */
    private void appendMentionOrStatus(DingtalkConversation conversation,
                                       SpannableStringBuilder stringBuilder) {
        Map<String, String> localExtras;
        localExtras = conversation.mConversation.localExtras();
        // `at_uid` in the conversation's local extras is compared as a string with the current uid
        // taken from `UserEngine`.
        if (localExtras != null && String.valueOf(UserEngine.getInstance().getCurrentUid()).equals(localExtras.get("at_uid"))) {
            stringBuilder.append(atTip);
            stringBuilder.setSpan(warningAtSpan, 0, atTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (hasDraft(conversation)) {    //草稿优先级
            // A draft outranks every later prefix, though not a mention of the current user.
            stringBuilder.append(draftTip);
            stringBuilder.setSpan(warningAtSpan, 0, draftTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (localExtras != null && String.valueOf(10L).equals(localExtras.get("at_uid")))  {
            // The literal "10" in `at_uid` selects `atAllTip`.
            stringBuilder.append(atAllTip);
            stringBuilder.setSpan(warningAtSpan, 0, atAllTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (localExtras != null && "announce".equals(localExtras.get("anchorType"))) {
            // `anchorType` "announce" and "special" each map to their own tip, both shown in the
            // warning color.
            stringBuilder.append(groupAnnounceTip);
            stringBuilder.setSpan(warningAtSpan, 0, groupAnnounceTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (localExtras != null && "special".equals(localExtras.get("anchorType"))) {
            stringBuilder.append(specialTip);
            stringBuilder.setSpan(warningAtSpan, 0, specialTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!conversation.mConversation.isNotificationEnabled() && conversation.mConversation.unreadMessageCount() > 1) {
            // 如果有未读数提示，就显示未读数
            if (conversation.mConversation.unreadMessageCount() <= 999) {
                // Shown only when notifications are disabled and more than one message is unread.
                // For example, 5 unread formats `unreadCountFormat` with 5.
                String unreadCount = String.format(unreadCountFormat, conversation.mConversation.unreadMessageCount());
                stringBuilder.append(unreadCount);
                stringBuilder.setSpan(unreadCountSpan, 0, unreadCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // Counts above 999 use the fixed max tip instead of a formatted number.
                stringBuilder.append(unreadCountMaxTip);
                stringBuilder.setSpan(unreadCountSpan, 0, unreadCountMaxTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (FloatWindowManager.hasLive(conversation.mConversation)) {
            // Both live checks append the same `liveTip`. The float-window check runs first, and
            // the live cache is scanned only when it fails.
            stringBuilder.append(liveTip);
            stringBuilder.setSpan(warningAtSpan, 0, liveTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (isLiveRunning(conversation.mConversation.conversationId())) {
            // 正在直播
            stringBuilder.append(liveTip);
            stringBuilder.setSpan(warningAtSpan, 0, liveTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Preview text for system-created messages. It appends a tip chosen by content type code, and
     * anything unrecognized gets `errorTip`.
     */
    private void appendSystemMessageTip(Message message, SpannableStringBuilder stringBuilder) {
        MessageContent content = message.messageContent();
        if (content.type() == 3 || 252 == content.type()) {
            stringBuilder.append(voiceTip);
        } else if (content.type() == 1) {
            MessageContent.TextContent textContent = ((MessageContent.TextContent) content);
            String contentText = textContent.text();
            // A text message whose text is null shows `errorTip` rather than appending null.
            if (contentText == null) {
                stringBuilder.append(errorTip);
            } else {
                stringBuilder.append(contentText);
            }
        } else if (content.type() == 2 || 251 == content.type()) {
            stringBuilder.append(IMAGE_TIP);
        } else if (content.type() == 103 || 253 == content.type()) {
            stringBuilder.append(videoTip);
        } else if (content.type() == 1202 && MsgDisplayType.isSupportedMarkdown(message)) {
            // Codes 1202 and 1204 show their markdown title only when `isSupportedMarkdown` holds;
            // an empty title appends nothing. When markdown is unsupported, the checks fall
            // through to the final `else` and show `errorTip`.
            String messageTip = ((MessageContent.RobotMarkdownIconContent) content).title();
            if (!TextUtils.isEmpty(messageTip)) {
                stringBuilder.append(messageTip);
            }
        } else if (content.type() == 1204 && MsgDisplayType.isSupportedMarkdown(message)) {
            String messageTip = ((MessageContent.RobotMarkdownIconExContent) content).title();
            if (!TextUtils.isEmpty(messageTip)) {
                stringBuilder.append(messageTip);
            }
        } else if (content.type() == 202 ||
                254 == content.type()) {
            // Codes 202 and 254 share the common video tip used elsewhere in this class.
            stringBuilder.append(COMMON_VIDEO_TIP);
        } else {
            stringBuilder.append(errorTip);
        }
    }

    /**
     * Builds a "someone recalled a message" preview after whatever prefix `contentBuilder` already
     * holds. A separate file-message wording is used when the message is a space file.
     */
    private void appendRecalledTip(DingtalkConversation conversation, Message message, SpannableStringBuilder contentBuilder) {
        final long recalledUid = message.senderId();
        // When the sender is the current user, the "me" string is formatted into the recall text.
        // No name lookup is started in that case.
        if (recalledUid == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
            if (MessageUtils.isSpaceFileMessage(message)) {
                contentBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_recall_message_file_format, DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall_me)));
            } else {
                contentBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall, DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall_me)));
            }
            contentTv.setText(contentBuilder);
        } else {
            //获取撤回人的名字
            final String cid = conversation.mConversation != null ? conversation.mConversation.conversationId() : null;
            // The org id and name scheme are obtained the same way as in
            // `setContentWithSenderName`, so a recaller's name matches how the sender would be
            // named.
            final long orgId = ConversationUtils.getConversationOid(conversation.mConversation);
            DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(conversation.mConversation, DingtalkBaseConsts.NAME_SCHEME_CATEGORY.SESSION);
            NameWrapper nameWrapper = NameInterface.getInterfaceImpl().getNameToShowFromCache(cid, orgId, recalledUid, nameScheme);
            final String curName = (nameWrapper != null && nameWrapper.exist()) ? nameWrapper.getName() : null;
            // 保留撤回提示前的内容，供异步回调使用
            final SpannableStringBuilder prefixBuilder = new SpannableStringBuilder(contentBuilder);

            // Without a cached name, the generic recall tip is shown. The name is filled in later
            // if the async lookup succeeds.
            if (TextUtils.isEmpty(curName)) {
                if (MessageUtils.isSpaceFileMessage(message)) {
                    contentBuilder.append(recallFileTip);
                } else {
                    contentBuilder.append(recallTip);
                }
                contentTv.setText(contentBuilder);
            } else
                // 有名字就显示 xxx撤回了一条消息
            {
                if (MessageUtils.isSpaceFileMessage(message)) {
                    contentBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_recall_message_file_format, curName));
                } else {
                    contentBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall, curName));
                }
                contentTv.setText(contentBuilder);
            }

            // 再异步查询一次撤回人的名字
            nameEvent = new NameEvent(activity, new NameEvent.NameEventCallback() {
                @Override
                public void onSuccess(NameWrapper data) {
                    // Same guard as the sender lookup: the row must still show `cid` and the name
                    // must exist. The text is rebuilt from `prefixBuilder`, so the recall sentence
                    // is not appended twice.
                    if (cid != null && cid.equals(sessionTitleTv.getTag()) && data != null && data.exist()) {
                        if (TextUtils.isEmpty(curName) || !curName.equals(data.getName())) {
                            if (MessageUtils.isSpaceFileMessage(message)) {
                                prefixBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_recall_message_file_format, data.getName()));
                            } else {
                                prefixBuilder.append(DingtalkBase.getInstance().getApplication().getString(R.string.msg_recall, data.getName()));
                            }
                            contentTv.setText(prefixBuilder);
                        }
                    }
                }

                @Override
                public void onFail(String errorCode, String errorMessage) {
                    TraceUtils.trace("im", "NameEvent", StringUtils.getAppendString("getNameEvent failed code=", errorCode, ", reason=", errorMessage));
                }
            });
            // Looks up the recaller's id, not the current user's. This branch runs only when the
            // two ids differ.
            nameEvent.start(cid, orgId, recalledUid, nameScheme);
        }
    }



    /**
     * A conversation whose `isUserBanWords` is true is treated as having no draft, whatever
     * `draftMessage` holds. Null conversations also count as having none.
     */
    private boolean hasDraft(DingtalkConversation conversation) {
        if (conversation == null || conversation.mConversation == null) {
            return false;
        }
        if (conversation.mConversation.isUserBanWords()) {
            return false;
        } else {
            return !TextUtils.isEmpty(conversation.mConversation.draftMessage());
        }
    }

    /**
     * True when `cid` is a conference conversation and the running video-conference list is
     * non-empty. A null or empty list gives false.
     */
    private boolean isConfRunning(String cid) {
        if (TelConfInterface.getInterfaceImpl().isConfConversation(cid)) {
            List<VideoConferenceInfoModel> runningList = TelConfInterface.getInterfaceImpl().getRunningVideoConfList();
            return (runningList != null && runningList.size() > 0);
        }
        return false;
    }




    /**
     * Type 2 is treated as a group. `isMessageFromOthers` uses this to decide whether to prefix a
     * sender name.
     */
    private boolean isGroupConversation(DingtalkConversation dtConversation) {
        if (dtConversation != null && dtConversation.mConversation != null) {
            return dtConversation.mConversation.type() == 2;
        }
        return false;
    }

    /**
     * 直播场景房是否正在直播中
     */
    private boolean isLiveRunning(String cid){
            // Scans the cached live channels for one whose `cid` equals this conversation's. A
            // null cache or no match returns false.
            List<LiveChannelInfoObject> liveList = LiveStreamingInterface.getInterfaceImpl().getLiveInfoFormCache();
            if(liveList != null){
                for(LiveChannelInfoObject live : liveList){
                    if(live != null && TextUtils.equals(cid, live.cid)){
                        return true;
                    }
                }
                return false;
            }
        return false;
    }


    /**
     * Returns false for anything sent by the current user. Otherwise it returns true only in group
     * conversations, so single-chat previews never get a sender name.
     */
    private boolean isMessageFromOthers(DingtalkConversation conversation, Message message) {
        // 私聊来看，都是自己的消息，不加人名
        // or 不是我说的话，而且是群聊的话，加人名
        return isSentByMe(message)?
            false:isGroupConversation(conversation);
    }


    /**
     * Compares against `UserEngine`'s current uid. A null message is never counted as sent by the
     * current user.
     */
    private boolean isSentByMe(Message latestMessage) {
        return latestMessage != null && latestMessage.senderId() == UserEngine.getInstance().getCurrentUid();
    }

    /**
     * Entry point for the preview line. It sets the status icon and then picks the conference path
     * or the general path. Null conversations are ignored.
     */
    private void updateConversationView(DingtalkConversation dtConversation) {
        if (dtConversation == null || dtConversation.mConversation == null) {
            return;
        }
        this.currentConversation = dtConversation;
        //如果有草稿，不显示未发送状态
        if (!hasDraft(dtConversation)) {
            // 替换对应的最后一条消息
            Message latestMessage = dtConversation.mConversation.latestMessage();

            // `MessageReplacer.replace` runs before the status and content are read, so any
            // replacement it makes is what the icon and `bindMessageContent` see.
            MessageReplacer.replace(latestMessage);
            // The icon needs a message, its content and a status. For example, `OFFLINE` shows the
            // failed drawable, `SENDING` shows the sending drawable, and anything else hides the
            // icon.
            if (latestMessage != null && latestMessage.messageContent() != null && latestMessage.status() != null) {
                if (latestMessage.status() == Message.MessageStatus.OFFLINE) {
                    mMessageStatus.setBackgroundResource(R.drawable.session_status_failed);
                    mMessageStatus.setVisibility(View.VISIBLE);
                } else if (latestMessage.status() == Message.MessageStatus.SENDING) {
                    mMessageStatus.setBackgroundResource(R.drawable.session_status_sending);
                    mMessageStatus.setVisibility(View.VISIBLE);
                } else {
                    mMessageStatus.setVisibility(View.GONE);
                }
            } else {
                mMessageStatus.setVisibility(View.GONE);
            }
        } else {
            mMessageStatus.setVisibility(View.GONE);
        }
        //视频会议会话显示参会人名字
        if (TelConfInterface.getInterfaceImpl().isConfConversation(dtConversation.mConversation.conversationId())) {
            // Conference conversations always show the fixed conference title in place of whatever
            // title was set earlier.
            final String title = activity.getString(R.string.home_menu_item_conference);
            sessionTitleTv.setText(title);

            Message message = dtConversation.mConversation.latestMessage();
            if (message != null && message.messageContent() != null) {
                // Participant names already built for this message id are reused, so recycled rows
                // show them without another profile request.
                final String userName = MessageUserNameCache.getInstance().getNameByMessageId(message.messageId());
                if (!TextUtils.isEmpty(userName)) {
                    contentTv.setText(prependConfOngoingTag(dtConversation.mConversation.conversationId(), userName));
                } else {
                    // `targetUids` is a comma-separated uid list. Without it, the ordinary preview
                    // is used.
                    String targetUids = message.extension("targetUids");
                    if (TextUtils.isEmpty(targetUids)) {
                        bindMessageContent(dtConversation);
                    } else {
                        String[] uidArray = TextUtils.split(targetUids, ",");
                        // A list that splits into nothing returns without binding any content.
                        if (uidArray == null || uidArray.length <= 0) {
                            return;
                        }
                        // Converts each piece with `Long.valueOf`. The result is the id list sent
                        // to the profile lookup.
                        List<Long> userIdList = new ArrayList<>();
                        for (int i = 0; i < uidArray.length; i++) {
                            userIdList.add(Long.valueOf(uidArray[i]));
                        }
                        // 以冒号及之前的内容作为前缀
                        String content = ((MessageContent.TextContent) message.messageContent()).text();
                        // Empty text falls back to the ordinary preview and skips the name lookup.
                        if (TextUtils.isEmpty(content)) {
                            bindMessageContent(dtConversation);
                            return;
                        }
                        // The ordinary preview is drawn first, so the row shows text while the
                        // profiles load. The callback later replaces it.
                        bindMessageContent(dtConversation);
                        // The first ASCII colon sets secret mode. Otherwise the full-width colon
                        // is used. For example, "Host: call" gives index 4 and the prefix "Host:"
                        // plus a space, while the full-width form adds no space.
                        int index = content.indexOf(":");
                        boolean isSecretMode = true;
                        if (index == -1) {
                            isSecretMode = false;
                            index = content.indexOf("：");
                        }
                        // With neither colon present the index is -1, so `index + 1` is 0 and the
                        // method returns, leaving the ordinary preview.
                        if (index + 1 <= 0 || index + 1 > content.length()) {
                            return;
                        }
                        final String prefixTitle = content.substring(0, index + 1) + (isSecretMode ? " " : "");
                        // The message id tag is what the main-thread step compares later. A row
                        // rebound to another message in the meantime will not take these names.
                        contentTv.setTag(message.messageId());
                        // Profiles are requested through an EventButler callback tied to the
                        // activity. The results are handled in `onDataReceived` and failures in
                        // `onException`.
                        ContactInterface.getInterfaceImpl().getUserProfileList(userIdList, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ApiEventListener<List<UserProfileObject>>() {
                            @Override
                            public void onDataReceived(final List<UserProfileObject> userProfileObjects) {
                                // Stops if the title view's tag no longer names a conference
                                // conversation. The check runs again on the worker thread.
                                if (!TelConfInterface.getInterfaceImpl().isConfConversation((String) sessionTitleTv.getTag())) {
                                    return;
                                }
                                if (userProfileObjects != null && !userProfileObjects.isEmpty()) {
                                    // Names are joined on a worker thread created by
                                    // `AndTools.createThread`. If that returns null, nothing
                                    // further happens and the ordinary preview stays.
                                    com.alibaba.doraemon.threadpool.Thread thread = AndTools.createThread("teleconf");
                                    if (thread != null) {
                                        thread.start(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!TelConfInterface.getInterfaceImpl().isConfConversation((String) sessionTitleTv.getTag())) {
                                                    return;
                                                }
                                                // Starts from the colon prefix, so a finished line
                                                // reads like "Host: A、B".
                                                final DDStringBuilder sb = new DDStringBuilder(prefixTitle);
                                                int size = userProfileObjects.size();
                                                for (int i = 0; i < size; i++) {
                                                    UserProfileObject userProfileObject = userProfileObjects.get(i);
                                                    // 优先显示会议昵称
                                                    if (userProfileObject != null) {
                                                        // The conference display nick is preferred, and the
                                                        // profile's `nick` is used when it is empty. Null
                                                        // profile entries are skipped.
                                                        String userName = TelConfInterface.getInterfaceImpl().getConfDisplayNick(userProfileObject);
                                                        if (TextUtils.isEmpty(userName)) {
                                                            userName = userProfileObject.nick;
                                                        }
                                                        // The last name gets no separator. Three names give
                                                        // "A、B、C".
                                                        if (i == size - 1) {
                                                            sb.append(userName);
                                                        } else {
                                                            sb.append(userName + "、");
                                                        }
                                                    }
                                                }
                                                // `contentTv` is touched only on the main looper, so
                                                // the string built on the worker thread is posted
                                                // back before it is shown.
                                                MainLooperHandler.instance().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        final String content = sb.toString();
                                                        // The result is cached under the message id and shown
                                                        // only while the tag still holds that id, so another
                                                        // row's names are not stored or shown for this message.
                                                        if (contentTv.getTag() instanceof Long && message.messageId() == (long) contentTv.getTag()) {
                                                            MessageUserNameCache.getInstance().putNameCache(message.messageId(), content);
                                                            contentTv.setText(prependConfOngoingTag(dtConversation.mConversation.conversationId(), content));
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                    }
                                } else {
                                    // An empty or null profile list shows the ordinary preview
                                    // instead of a bare prefix.
                                    bindMessageContent(dtConversation);
                                }
                            }

                            @Override
                            public void onProgress(Object data, final int progress) {
                            }

                            @Override
                            public void onException(String errorCode, String errorMsg) {
                                // On failure, the ordinary preview is rebound only if the row
                                // still shows a conference conversation.
                                if (!TelConfInterface.getInterfaceImpl().isConfConversation((String) sessionTitleTv.getTag())) {
                                    return;
                                }
                                bindMessageContent(dtConversation);
                            }
                        }, ApiEventListener.class, activity));
                    }
                }
            } else {
                bindMessageContent(dtConversation);
            }


        } else {
            bindMessageContent(dtConversation);
        }

    }

    /**
     * Builds the general preview in this order: priority prefix, then either the draft or the
     * latest message. The message path adds the ongoing-conference tag, then exactly one tip
     * chosen by state (system, recalled, shielded, unknown) and then by content type code.
     */
    @SuppressWarnings("deprecation")
    final void bindMessageContent(DingtalkConversation dtConversation) {
        final SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

        //优先级信息
        appendMentionOrStatus(dtConversation, contentBuilder);

        // With a draft, the text is always the prefix followed by the rendered draft. The latest
        // message is not read at all.
        if(hasDraft(dtConversation) == true){
            appendDraft(dtConversation, contentBuilder);
            contentTv.setText(contentBuilder);
        }else{
            Message latestMessage = dtConversation.mConversation.latestMessage();
            // With no message or no content, only the prefix (possibly empty) is shown.
            if (latestMessage == null || latestMessage.messageContent() == null) {
                contentTv.setText(contentBuilder);
            } else {
                // The conference tag is appended after the priority prefix. `tagStart` keeps its
                // span off the prefix characters.
                if (isConfRunning(dtConversation.mConversation.conversationId())) {
                    TraceUtils.trace("im", "isConfRunning cid = " + dtConversation.mConversation.conversationId());
                    final String tag = DingtalkBase.getInstance().getApplication().getString(R.string.st_conf_ongoing_tag);
                    if (!TextUtils.isEmpty(tag)) {
                        int tagStart = contentBuilder.length();
                        contentBuilder.append(tag);
                        int color = DingtalkBase.getInstance().getApplication().getResources().getColor(R.color.video_conf_header_tips_color);
                        contentBuilder.setSpan(new ForegroundColorSpan(color), tagStart, tagStart + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentBuilder.append(" ");
                    }
                }

                // 系统消息
                if (latestMessage.creatorType() == Message.CreatorType.SYSTEM) {
                    // System-created messages are handled first, so their recall or shield state
                    // is never checked.
                    appendSystemMessageTip(latestMessage, contentBuilder);
                    contentTv.setText(contentBuilder);
                } else if (latestMessage.recallStatus() == 1) {
                    // 处理撤回状态
                    appendRecalledTip(dtConversation, latestMessage, contentBuilder);
                } else if (latestMessage.shieldStatus() == 1) {
                    // 拿到屏蔽消息时的tip
                    if (MessageUtils.isSpaceFileMessage(latestMessage)) {
                        // Shielded messages show only the shield tip, with the file wording for
                        // space-file messages. No sender name or read status is added.
                        contentBuilder.append(shieldFileTip);
                    } else {
                        contentBuilder.append(shieldMessageTip);
                    }
                    contentTv.setText(contentBuilder);
                } else if (isUnknownTypeMessage(latestMessage)) {
                    // Unknown types show `errorTip` directly, skipping `appendContentTip`.
                    contentBuilder.append(errorTip);
                    contentTv.setText(contentBuilder);
                } else {
                final MessageContent content = latestMessage.messageContent();

                // 评论消息标题中的[语音DING]显示为[语音提醒]
                if(latestMessage.messageContent().type() == 1400
                        && latestMessage.messageContent() instanceof MessageContent.CommentContent){
                    // This edits the message content object's title in place, so every later
                    // reader of this message sees the new wording. `replaceFirst` takes a regex,
                    // which is why the brackets are escaped.
                    MessageContent.RobotMarkdownContent markdownContent = (MessageContent.CommentContent)latestMessage.messageContent();
                    markdownContent.setTitle(markdownContent.title().replaceFirst("\\[语音DING\\]", "[语音提醒]"));
                }

                // From here on, each branch picks a tip string and passes it to `appendContentTip`
                // with a sender-name flag. Codes 3 and 252 share the voice tip.
                if (content.type() == 3 || 252 == content.type()) {
                    appendContentTip(dtConversation, contentBuilder, voiceTip, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 2 || 251 == content.type()) {
                    // Image previews use the name tips from `MessageUtils` when there are any, and
                    // `IMAGE_TIP` otherwise.
                    String imageNameTips = MessageUtils.getNormalImageContentTips(content);
                    if(TextUtils.isEmpty(imageNameTips)){
                        appendContentTip(dtConversation, contentBuilder, IMAGE_TIP, isMessageFromOthers(dtConversation, latestMessage));
                    }else {
                        appendContentTip(dtConversation, contentBuilder, imageNameTips, isMessageFromOthers(dtConversation, latestMessage));
                    }
                } else if (content.type() == 103 || 253 == content.type()) {
                    appendContentTip(dtConversation, contentBuilder, videoTip, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 202 ||
                        254 == content.type()) {
                    appendContentTip(dtConversation, contentBuilder, COMMON_VIDEO_TIP, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 4) {
                    appendContentTip(dtConversation, contentBuilder, FILE_TIP, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 1) {
                    //分为at和正常两种case
                    Map<Long, String> atOpenIds = latestMessage.atOpenIds();
                    // Text content is passed through `getAtDisplayString` with the message's
                    // `atOpenIds`, so mention ids become display text.
                    String text = ((MessageContent.TextContent)content).text();
                    appendContentTip(dtConversation, contentBuilder,
                            StringUtils.getAtDisplayString(text,atOpenIds),
                            isMessageFromOthers(dtConversation, latestMessage));
                }else if (content.type() == 102 || content.type() == 1301) {
                    // Link previews for 102 and 1301 default to the share tip.
                    String shareTipWithTitle = shareTip;
                    if (content instanceof MessageContent.LinkedContent) {
                        MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent)content;
                        // When the link tip is hidden, only the title is shown, and a missing
                        // title gives an empty string. Otherwise a non-empty title gives "shareTip
                        // title".
                        if (MessageUtils.isHiddenLinkTip(latestMessage)) {
                            shareTipWithTitle = linkedContent.title();
                            if (TextUtils.isEmpty(shareTipWithTitle)) {
                                shareTipWithTitle = "";
                            }
                        } else {
                            if (!TextUtils.isEmpty(linkedContent.title())) {
                                shareTipWithTitle = StringUtils.getAppendString(shareTip, " ", linkedContent.title());
                            }
                        }
                    }
                    appendContentTip(dtConversation, contentBuilder, shareTipWithTitle, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 201 || 1300 == content.type()) {
                    // For 201 and 1300, the first sub-content's title is used if it is a
                    // `LinkedContent`. Code 1300 prefers the `expTitle` extension, and `pubTip` is
                    // the fallback.
                    MessageContent.LinkedContent linkedContent = null;
                    String contentTips = null;
                    MessageContent.MultiMessageContent inGroupMulti = (MessageContent.MultiMessageContent) content;
                    if (inGroupMulti.size() > 0) {
                        if (inGroupMulti.contents().get(0) instanceof MessageContent.LinkedContent) {
                            linkedContent = (MessageContent.LinkedContent) inGroupMulti.contents().get(0);
                        }
                        if (linkedContent != null) {
                            if (1300 == content.type()
                                    && linkedContent.extension() != null) {
                                contentTips = linkedContent.extension().get("expTitle");
                            }
                            if (TextUtils.isEmpty(contentTips)) {
                                contentTips = linkedContent.title();
                            }
                        }
                    }
                    if (TextUtils.isEmpty(contentTips)) {
                        contentTips = pubTip;
                    }
                    // The flag is always false, so these previews never get a sender name, even in
                    // groups.
                    appendContentTip(dtConversation, contentBuilder, contentTips, false);
                } else if (content.type() == 101) {
                    // For 101, the first linked sub-content's non-empty title replaces `pubTip`.
                    // An empty multi-content keeps `pubTip`.
                    MessageContent.MultiMessageContent multiContent = (MessageContent.MultiMessageContent) content;
                    MessageContent.LinkedContent linkedContent = null;
                    String contentTips = pubTip;
                    if (multiContent.size() > 0) {
                        if (multiContent.contents().get(0) instanceof MessageContent.LinkedContent) {
                            linkedContent = (MessageContent.LinkedContent) multiContent.contents().get(0);
                        }
                        if (linkedContent != null && !TextUtils.isEmpty(linkedContent.title())) {
                            contentTips = linkedContent.title();
                        }
                    }
                    appendContentTip(dtConversation, contentBuilder, contentTips, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 301  || 300 == content.type()) {
                    // The OA preview text comes from `MessageExtraPropertiesUtils`, with `oaTip`
                    // as its base. Like 201/1300, it never gets a sender name.
                    String oaTitle = MessageExtraPropertiesUtils.getOAMessageTextContent(oaTip, latestMessage);
                    appendContentTip(dtConversation, contentBuilder, oaTitle, false);
                } else if (content.type() == 104) {
                    appendContentTip(dtConversation, contentBuilder, locationTip, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 600) {
                    appendContentTip(dtConversation, contentBuilder, NAMECARD_TIP, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 500 || content.type() == 501 || content.type() == 503 || content.type() == 504) {
                String fileTips = null;
                String contentName;
                boolean isFolder;
                // Space file codes take a name and a folder flag from the third-party object. A
                // `SpaceDo` can also set a video or image tip when its file type is supported and
                // it has `picAuthUrl`.
                Object object = DingtalkMessageUtils.getThirdPartyDo(latestMessage);
                if (object instanceof SpaceDo) {
                    SpaceDo spaceDo = (SpaceDo) object;
                    ContactInterface.getInterfaceImpl();
                    SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
                    if (spaceInterface != null
                            && spaceInterface.isSupportImBubbleVideo(spaceDo.fileType)
                            && !TextUtils.isEmpty(spaceDo.picAuthUrl)) {
                        fileTips = COMMON_VIDEO_TIP;
                    }
                    // The image check runs after the video check. A file type supported for both
                    // ends up with `IMAGE_TIP`.
                    if (spaceInterface != null
                            && spaceInterface.isSupportImBubbleImage(spaceDo.fileType)
                            && !TextUtils.isEmpty(spaceDo.picAuthUrl)) {
                        fileTips = IMAGE_TIP;
                    }
                    isFolder = TextUtils.equals(spaceDo.type, "folder");
                    contentName = spaceDo.fileName;
                } else if (object instanceof SpaceLinkDo) {
                    SpaceLinkDo spaceLinkDo = (SpaceLinkDo) object;
                    isFolder = TextUtils.equals(spaceLinkDo.fileType, "folder");
                    contentName = spaceLinkDo.fileName;
                } else {
                    contentName = null;
                    isFolder = false;
                }
                // When no media tip was chosen, folder or file wording is used, followed by "
                // name" when a name exists. For example, a file named "a.pdf" gives "FILE_TIP
                // a.pdf".
                if (TextUtils.isEmpty(fileTips)) {
                    fileTips = isFolder ? folderTip : FILE_TIP;
                    if (!TextUtils.isEmpty(contentName)) {
                        fileTips = StringUtils.getAppendString(fileTips, " ", contentName);
                    }
                }
                appendContentTip(dtConversation, contentBuilder, fileTips, isMessageFromOthers(dtConversation, latestMessage));
            } else if (content.type() == 700) {
                // Announcement messages show the `AnnounceMessageDo` text when it is non-empty,
                // and `errorTip` otherwise.
                String tips = errorTip;
                Object object = DingtalkMessageUtils.getThirdPartyDo(latestMessage);
                if (object != null && object instanceof AnnounceMessageDo && !TextUtils.isEmpty(((AnnounceMessageDo) object).text)) {
                    tips = ((AnnounceMessageDo) object).text;
                }
                appendContentTip(dtConversation, contentBuilder, tips, isMessageFromOthers(dtConversation, latestMessage));
            } else if (content.type() == 1101) {
                String tips = errorTip;
                Object object = DingtalkMessageUtils.getThirdPartyDo(latestMessage);
                if (object != null && object instanceof ConfStateDo) {
                    // Conference state types 0, 1 and 3 map to the tel, video and system tips. Any
                    // other value keeps `errorTip`.
                    int confType = ((ConfStateDo)object).type;
                    if (confType == 0) {
                        tips = CONF_TEL_TIP;
                    } else if (confType == 1) {
                        tips = CONF_VIDEO_TIP;
                    } else if (confType == 3) {
                        tips = CONF_SYS_TIP;
                    }
                }
                appendContentTip(dtConversation, contentBuilder, tips, isMessageFromOthers(dtConversation, latestMessage));
            } else if (content.type() == 1200 || 1202 == content.type()
                        || 1204 ==content.type()
                        || 1400 == content.type()) {

                    // Codes 1200, 1202, 1204 and 1400 show the markdown title with mentions when
                    // markdown is supported, and `errorTip` otherwise. Non-`RobotMarkdownContent`
                    // objects pass an empty title.
                    if (MsgDisplayType.isSupportedMarkdown(latestMessage)) {
                        String robotMarkdownTitle = MessageUtils.getMarkdownTitleWithAt(latestMessage,
                                (content instanceof MessageContent.RobotMarkdownContent) ? ((MessageContent.RobotMarkdownContent) content).title() : "");
                        appendContentTip(dtConversation, contentBuilder, robotMarkdownTitle,
                                isMessageFromOthers(dtConversation, latestMessage));
                    } else {
                        appendContentTip(dtConversation, contentBuilder, errorTip, isMessageFromOthers(dtConversation, latestMessage));
                    }
                } else if (content.type() == 1201) {
                    // `displayType` 0 turns off the sender name. It becomes 0 only for the
                    // no-avatar ex-text display type of a supported markdown message.
                    String robotMarkdownTitle = errorTip;
                    int displayType = 1;
                    if (MsgDisplayType.isSupportedMarkdown(latestMessage)) {
                        robotMarkdownTitle = MessageUtils.getMarkdownTitleWithAt(latestMessage,
                                (content instanceof MessageContent.RobotMarkdownExContent ? ((MessageContent.RobotMarkdownExContent) content).title() : ""));
                        displayType = MsgDisplayType.RobotMarkdownNoAvatarExText == DingtalkMessageUtils.getDisplayType(latestMessage) ? 0 : 1;

                        // When `ding_biz_type` is "1", the preview becomes the task tip followed
                        // by the title.
                        if (latestMessage.extension() != null && TextUtils.equals((CharSequence) latestMessage.extension().get("ding_biz_type"), "1")) {
                            // `clear` discards the priority prefix and conference tag already in
                            // the builder, so only the task tip precedes the title.
                            contentBuilder.clear();
                            boolean isPriority = TextUtils.equals(latestMessage.privateExtension("user_role"), "0");
                            boolean isUnread = !latestMessage.isRead();
                            int start = contentBuilder.length();
                            contentBuilder.append(taskTip);
                            // The task tip is colored only when `user_role` is "0" and the message
                            // is unread. Otherwise it stays in the default color.
                            if (isPriority && isUnread) {
                                contentBuilder.setSpan(warningTaskSpan, start, start + taskTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            // Task messages always allow the sender name in groups, overriding the
                            // no-avatar setting above.
                            displayType = 1;
                        }
                    }
                    appendContentTip(dtConversation, contentBuilder, robotMarkdownTitle,
                            0 != displayType && isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 1500) {
                    appendContentTip(dtConversation, contentBuilder, chatRecordTip, isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 10000) {
                    // 处理小程序消息
                    MiniAppDo vo = MessageUtils.parseMiniAppDo(latestMessage);
                    // For mini-app code 10000, "[name]" plus the title is shown when markdown is
                    // supported and a name was parsed, and the bare `miniAppTip` otherwise.
                    boolean isMessageFromOthers = isMessageFromOthers(dtConversation, latestMessage);
                    if (MsgDisplayType.isSupportedMarkdown(latestMessage) && vo != null && !TextUtils.isEmpty(vo.miniAppName)) {
                        appendContentTip(dtConversation, contentBuilder, StringUtils.getAppendString(miniAppTip, MessageUtils.getMarkdownTitleWithAt(latestMessage, vo.miniAppName)), isMessageFromOthers);
                    } else {
                        appendContentTip(dtConversation, contentBuilder, miniAppTip, isMessageFromOthers);
                    }
                } else if (content.type() == 10001) {
                    // 处理小程序消息
                    MiniAppDo vo = MessageUtils.parseMiniAppDo(latestMessage);
                    // Codes 10001 and 10002 show the parsed title, falling back to `errorTip` when
                    // parsing fails or the title is empty.
                    appendContentTip(dtConversation, contentBuilder, vo != null && !TextUtils.isEmpty(vo.title) ? vo.title : errorTip
                            , isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 10002) {
                    // 处理小程序消息
                    MiniAppDo vo = MessageUtils.parseMiniAppDo(latestMessage);
                    appendContentTip(dtConversation, contentBuilder, vo != null && !TextUtils.isEmpty(vo.title) ? vo.title : errorTip
                            , isMessageFromOthers(dtConversation, latestMessage));
                } else if (content.type() == 2400) {
                    // 处理直播回放消息
                    String tips = liveCardRecordTip;
                    // Live-record previews append the `LiveRecordDo` title straight after
                    // `liveCardRecordTip`, with no separator added here.
                    Object object = DingtalkMessageUtils.getThirdPartyDo(latestMessage);
                    if (object instanceof LiveRecordDo && !TextUtils.isEmpty(((LiveRecordDo) object).title)) {
                        tips = StringUtils.getAppendString(tips, ((LiveRecordDo) object).title);
                    }
                    appendContentTip(dtConversation, contentBuilder, tips
                            , isMessageFromOthers(dtConversation, latestMessage));
                }  else {
                    // Any other content type code shows `errorTip`, still with the read status and
                    // sender name rules applied.
                    appendContentTip(dtConversation, contentBuilder, errorTip, isMessageFromOthers(dtConversation, latestMessage));
                }
                }
            }
        }

    }


    /**
     * Hides `extraView` if it exists. The conversation argument is not used.
     */
    private void hideExtraView(DingtalkConversation dtConversation) {
        if (extraView != null) {
            extraView.setVisibility(View.GONE);
        }
    }


    /**
     * Called when the row is reset. It empties the preview and stops the pending name lookup, so
     * it cannot write into this row afterwards.
     */
    @Override
    public void clearData() {
        contentTv.setText("");
        if (nameEvent != null) {
            nameEvent.stop();
            nameEvent = null;
        }
    }

    /**
     * The layout whose view ids `initContentView` looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.session_item_layout;
    }

    /**
     * Finds the base-class and local views in the inflated row. This must run before any binding,
     * because the bind methods write to these fields without null checks.
     */
    @Override
    protected void initContentView(View parent) {
        avatarView = (AvatarImageView) parent.findViewById(R.id.session_icon);
        unreadTv = (DDTextView) parent.findViewById(R.id.session_unread);
        sessionTitleTv = (TextView) parent.findViewById(R.id.session_title);
        timeTv = (TextView) parent.findViewById(R.id.session_gmt);
        noticeIv = (ImageView) parent.findViewById(R.id.session_notice);
        itemLayout = parent.findViewById(R.id.session_item);
        silenceIv = parent.findViewById(R.id.session_silence);
        enterpriseIv = (ImageView) parent.findViewById(R.id.enterprise_session_icon);
        mViewTop = parent.findViewById(R.id.session_top);
        mSessionTextLayout = parent.findViewById(R.id.layout_session_title);
        mBottomLine = parent.findViewById(R.id.bottom_line);
        contentTv = (AutoTranslateTextView) parent.findViewById(R.id.session_content_tv);
        mMessageStatus = (ImageView) parent.findViewById(R.id.chatting_notsuccess_iv);
        mIvSafeIcon = (ImageView) parent.findViewById(R.id.safe_chat_icon);
        mIvDtSignal = (ImageView) parent.findViewById(R.id.dt_signal);

        //Font
        TypefaceManager.setTextViewDefaultFont(timeTv);
        // Only the time and content views get the default typeface. The title view is left as the
        // layout defines it.
        TypefaceManager.setTextViewDefaultFont(contentTv);

        //直播
        liveLogoStub = (ViewStub) parent.findViewById(R.id.view_stub_live_logo);
    }

    /**
     * Public hook that rebuilds only the preview line and status icon, without redoing the avatar,
     * title or time.
     */
    @Override
    public void loadContentData(DingtalkConversation dtConversation) {
        //填充数据
        updateConversationView(dtConversation);
    }

    /**
     * Binds a whole row in a fixed order: top state, avatar, unread count, title, time, bottom
     * line, extra view, and finally the preview. A null conversation binds nothing.
     */
    @Override
    protected void loadData(DingtalkConversation dtConversation) {
        if (dtConversation == null) {
            return;
        }
        // 置顶
        handleTop(dtConversation);

        // 加载头像
        handleAvatar(dtConversation);

        // 处理未读数
        handleUnreadCount(dtConversation);

        // 加载标题
        handleTitle(dtConversation);

        // 处理时间戳
        handleTime(dtConversation);

        //处理hide line
        showBottomLine();

        // 对扩展View进行处理
        hideExtraView(dtConversation);

        // 从会话中获取最后一条消息，并根据消息类型显示到列表中
        loadContentData(dtConversation);
    }
}
