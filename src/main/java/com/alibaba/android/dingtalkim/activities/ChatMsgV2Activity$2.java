package com.alibaba.android.dingtalkim.activities;

import android.text.Editable;

import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar6;

final class ChatMsgV2Activity$2 implements InputPanelView.TextChangeListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$2(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onAfterTextChanged(final Editable editable) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (this.this$0.mentionPending) {
            editable.delete(this.this$0.mentionStart, this.this$0.mentionEnd);
        }
    }

    @Override
    public final void onBeforeTextChanged(final CharSequence charSequence, final int start, final int after) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (after == 0) {
            this.this$0.mentionPending = false;
            // Deleting the marker after an @mention removes the whole mention
            if (start < charSequence.length() && charSequence.charAt(start) == '\u0007') {
                int i = start - 1;
                while (i >= 0) {
                    if (charSequence.charAt(i) == '@') {
                        this.this$0.mentionPending = this.this$0.atMemberMap.containsValue(charSequence.subSequence(i + 1, start).toString());
                        if (this.this$0.mentionPending) {
                            this.this$0.mentionStart = i;
                            this.this$0.mentionEnd = start;
                            return;
                        }
                    }
                    --i;
                }
            }
        }
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        final String text = charSequence.toString();
        if (before == 0 && text.substring(start, start + count).endsWith("@") && this.this$0.conversation != null && this.this$0.conversation.type() != 1 && !this.this$0.skipTextChange) {
            ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this.this$0.context).to("https://qr.chatapp.example/group_chat_member.html", new ChatMsgV2Activity$2$1(this));
        }
        else if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
            if ("*#000*#".equals(text)) {
                ChatMsgV2Activity.enableDebugLog(this.this$0);
                this.this$0.inputPanel.getSendMessageEditText().clearComposingText();
            }
            else if ("*#000#*".equals(text)) {
                ChatMsgV2Activity.disableDebugLog(this.this$0);
                this.this$0.inputPanel.getSendMessageEditText().clearComposingText();
            }
            else if ("*#007*#".equals(text)) {
                ChatMsgV2Activity.enableDebugMode(this.this$0);
                this.this$0.inputPanel.getSendMessageEditText().clearComposingText();
            }
            else if ("*#007#*".equals(text)) {
                ChatMsgV2Activity.disableDebugMode(this.this$0);
                this.this$0.inputPanel.getSendMessageEditText().clearComposingText();
            }
        }
        if (text.length() > 0) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - this.this$0.lastTypingTime >= 5000L && this.this$0.conversation != null && this.this$0.conversation.type() == 1 && this.this$0.typingEnabled && (this.this$0.typingStartTime == 0L || System.currentTimeMillis() - this.this$0.typingStartTime <= 60000L)) {
                this.this$0.conversation.sendTypingEvent(Conversation.TypingCommand.TYPING, Conversation.TypingType.TEXT);
                this.this$0.lastTypingCommand = Conversation.TypingCommand.TYPING;
                this.this$0.lastTypingTime = currentTimeMillis;
            }
        }
        if (this.this$0.textWatcher != null && !this.this$0.skipTextChange) {
            this.this$0.textWatcher.onTextChanged(charSequence, start, count);
        }
        this.this$0.skipTextChange = false;
    }
}
