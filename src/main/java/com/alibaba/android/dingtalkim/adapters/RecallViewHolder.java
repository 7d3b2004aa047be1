/*
 * Shows a recalled message as a one-line system notice naming who recalled it, and for the current
 * user's own recent text or markdown messages appends a clickable re-edit link. displayItemView
 * sets the notice text first, from a string resource for the current user or a sender with no
 * cached profile, or asynchronously through NameInterface for others. appendReeditLink then reads
 * that text back and rebuilds it with the link span. The message is stored as the content view's
 * tag so a late name callback can tell whether the row has since been rebound.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.android.dingtalkim.imtools.reply.MarkdownReplyUtils;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

/**
 * 撤回消息
 */
public class RecallViewHolder extends AbsChatViewHolder {
    /**
     * Single text view holding both the recall notice and the optional re-edit link; its text also
     * serves as the content and talkback descriptions.
     */
    private TextView contentView;

    @Override
    protected int getViewLayoutId() {
        return R.layout.chatting_item_system;
    }

    @Override
    protected void initViewHolder(Activity activity, View itemView) {
        contentView = (TextView) itemView.findViewById(R.id.chatting_content_tv);
    }

    @Override
    protected int getViewStubLayoutId() {
        return 0;
    }

    @Override
    protected boolean isTo() {
        return false;
    }

    /**
     * Conversation tag and type are ignored; the notice depends only on the message itself.
     */
    @Override
    public void setConversationTag(long conversationTag) {
    }

    @Override
    public void setConversationType(int conversationType) {
    }

    @Override
    public String getMessageContentDescription() {
        // Reports whatever contentView currently shows, so it includes the re-edit tip once
        // appended and is empty while another user's name is still loading.
        return getTextWithInTextView(contentView);
    }

    @Override
    public String getTalkBackDescription() {
        return getTextWithInTextView(contentView);
    }

    @Override
    public void displayItemView(Activity activity, long conversationTag, final Message msg, int position) {
        super.displayItemView(activity, conversationTag, msg, position);
        final UserProfileObject fromProfile = ContactInterface.getInterfaceImpl().getUserProfileFromCache(
                msg.senderId());

        // for i18n
        int recallTextId = R.string.msg_recall;

        // 撤回消息，屏蔽长按
        if (getGmtCreatedView() != null) {
            getGmtCreatedView().setOnLongClickListener(EMPTY_LONG_CLICK);
        }
        contentView.setOnLongClickListener(EMPTY_LONG_CLICK);

        // Space-file messages use a different format string; either id is formatted with one
        // argument, the sender's display name.
        if (MessageUtils.isSpaceFileMessage(msg)) {
            recallTextId = R.string.dt_message_recall_message_file_format;
        }

        // The tag must be set before the async name lookup starts, since onSuccess compares it
        // with msg to detect a recycled row.
        contentView.setTag(msg);
        final Conversation conv = msg.conversation();
        if (conv != null) {
            // 自己撤回的消息
            if (msg.senderId() == DingtalkBase.getInstance().getBaseDDContext().getCurrentUid()) {
                String text = DingtalkBase.getInstance().getApplication().getString(recallTextId, DingtalkBase.getInstance()
                        .getApplication().getString(R.string.msg_recall_me));

                contentView.setText(text);
            } else if (fromProfile != null) {
                // 对方撤回的消息，有用户profile时异步获取展示名
                DingtalkBaseConsts.NAME_SCHEME nameScheme = ConversationUtils.getNameScheme(conv,
                        DingtalkBaseConsts.NAME_SCHEME_CATEGORY.SYSTEM_MSG);
                // Cleared first so a recycled row does not show the previous message's notice
                // while the name loads; if the lookup fails or no name exists, the text stays
                // empty.
                contentView.setText("");

                final int stringId = recallTextId;
                NameInterface.getInterfaceImpl().getNameToShow(msg.conversation().conversationId(),
                        ConversationUtils.getConversationOid(msg.conversation()),
                        msg.senderId(), nameScheme, new Callback<NameWrapper>() {
                            @Override
                            public void onSuccess(NameWrapper name) {
                                // Applies the name only if contentView still carries this message,
                                // so a slow callback cannot overwrite a row rebound to another
                                // message.
                                if (name != null && name.exist() && contentView.getTag() == msg) {
                                    contentView.setText(DingtalkBase.getInstance().getApplication()
                                            .getString(stringId, name.getName()));
                                }
                            }

                            @Override
                            public void onException(String code, String reason) {
                            }

                            @Override
                            public void onProgress(NameWrapper nameWrapper, int i) {
                            }
                        });
            } else {
                // 没有用户profile，默认一个名字
                String text = DingtalkBase.getInstance().getApplication().getString(recallTextId, DingtalkBase.getInstance()
                        .getApplication().getString(R.string.msg_recall_default));
                contentView.setText(text);
            }
        }

        // Runs after the text is set because the link is appended to the current text; only the
        // self-sender branch can pass isReeditable, so the async name path never overwrites a
        // link.
        appendReeditLink(msg);
    }

    /**
     * Eligible only when the current user sent the message, it was recalled at most 300000 ms ago,
     * and it is a type-1 TextContent or a RobotMarkdownContent with original info.
     */
    private boolean isReeditable(Message message) {
        if (message == null || message.messageContent() == null) {
            return false;
        }

        long currentUid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        if (message.senderId() != currentUid) {
            return false;
        }

        long recallTime = 0;
        try {
            if (message.extension() != null) {
                // The recall time comes from the "recallMessageTime" extension; a missing key or
                // non-numeric value throws, is traced, and leaves 0, so createdAt is used instead.
                // Example: created at t with no recall time, it stays re-editable until t + 300000
                // by the LWP-or-system clock.
                recallTime = Long.valueOf(message.extension().get("recallMessageTime"));
            }
        } catch (Exception e) {
            TraceUtils.trace("im", (String)null, StringUtils.getAppendString("get recall time failed, error=", e.getMessage()));
        }

        if (recallTime <= 0) {
            recallTime = message.createdAt();
        }

        // 超过5分钟的消息不让重新编辑
        if (AndTools.getLwpOrSystemTime() - recallTime > 300000) {
            return false;
        }

        MessageContent content = message.messageContent();
        // 1: 文本消息类型
        if ((content.type() == 1 && content instanceof MessageContent.TextContent)
                || (content instanceof MessageContent.RobotMarkdownContent
                        && MarkdownReplyUtils.hasOriginalInfo(message))) {
            // 文本消息或带原始内容的markdown消息可以重新编辑
            return true;
        }

        return false;
    }

    /**
     * Rebuilds the text as the current notice, two spaces, then the re-edit tip, which is colored
     * with the theme text color and made clickable over the same range; a click goes to
     * mOnItemListener.onReeditRecallMsg when a listener is set. Any exception is traced rather
     * than thrown.
     */
    private void appendReeditLink(final Message message) {
        if (!isReeditable(message)) {
            return;
        }

        try {
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            if (!TextUtils.isEmpty(contentView.getText())) {
                contentBuilder.append(contentView.getText()).append("  ");
            }

            final int start = contentBuilder.length();
            contentBuilder.append(getString(R.string.dt_im_chat_recall_reedit_tips));
            contentBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(mActivity, R.color.ui_common_theme_text_color)),
                    start, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (mOnItemListener != null) {
                        mOnItemListener.onReeditRecallMsg(message);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the clickable range in the paint's link color with no underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            };
            contentBuilder.setSpan(clickableSpan, start, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(contentBuilder);
            // LinkMovementMethod is what lets the ClickableSpan receive taps in a plain TextView.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            TraceUtils.trace("im", (String)null, StringUtils.getAppendString("reeditRecallMsg failed, error=", e.getMessage()));
        }
    }
}
