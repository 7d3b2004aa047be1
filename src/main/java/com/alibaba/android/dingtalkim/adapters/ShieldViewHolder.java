/*
 * Displays a chat message as a single system-style line telling the user the message is shielded.
 * One wording is used for space file messages and another for everything else. initViewHolder
 * finds the text view in chatting_item_system, and displayItemView runs the base display before
 * setting the text. Both description getters read back whatever text the view currently holds.
 * Each method first asks AndroidInstantRuntime.support about its key and, when that reports true,
 * passes its arguments to $ipChange.ipc$dispatch instead.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.imtools.MessageUtils;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ShieldViewHolder extends AbsChatViewHolder {
    private static transient IpChange $ipChange;
    private TextView contentTv;

    @Override
    public void displayItemView(Activity activity, long j, Message message, int i) {
        if (!AndroidInstantRuntime.support($ipChange, "60359")) {
            // The base display runs first, so the shield text set below is what ends up in
            // contentTv.
            super.displayItemView(activity, j, message, i);
            // MessageUtils decides whether the message is a space file, and the answer selects
            // which of the two shield strings is loaded from the application resources.
            if (MessageUtils.isSpaceFileMessage(message)) {
                this.contentTv.setText(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_shield_tip_message_file));
            } else {
                this.contentTv.setText(DingtalkBase.getInstance().getApplication().getString(R.string.dt_message_shield_tip_message));
            }
        } else {
            $ipChange.ipc$dispatch("60359", new Object[]{this, activity, j, message, i});
        }
    }

    @Override
    public String getMessageContentDescription() {
        if (!AndroidInstantRuntime.support($ipChange, "60365")) {
            // The result is the text left by the last displayItemView, so it describes the most
            // recently displayed message.
            return getTextWithInTextView(this.contentTv);
        }
        return (String) $ipChange.ipc$dispatch("60365", new Object[]{this});
    }

    @Override
    public String getTalkBackDescription() {
        if (!AndroidInstantRuntime.support($ipChange, "60369")) {
            return getTextWithInTextView(this.contentTv);
        }
        return (String) $ipChange.ipc$dispatch("60369", new Object[]{this});
    }

    @Override
    protected int getViewLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "60370")) {
            return ((Integer) $ipChange.ipc$dispatch("60370", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_system;
    }

    @Override
    protected void initViewHolder(Activity activity, View view) {
        if (!AndroidInstantRuntime.support($ipChange, "60375")) {
            this.contentTv = (TextView) view.findViewById(R.id.chatting_content_tv);
        } else {
            $ipChange.ipc$dispatch("60375", new Object[]{this, activity, view});
        }
    }

    @Override
    protected int getViewStubLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "60371")) {
            return ((Integer) $ipChange.ipc$dispatch("60371", new Object[]{this})).intValue();
        }
        // Returns 0 rather than a layout resource id.
        return 0;
    }

    @Override
    protected boolean isTo() {
        if (AndroidInstantRuntime.support($ipChange, "60376")) {
            return ((Boolean) $ipChange.ipc$dispatch("60376", new Object[]{this})).booleanValue();
        }
        // Always false when no dispatch handler is present.
        return false;
    }

    @Override
    public void setConversationTag(long j) {
        // Without a dispatch handler the tag is ignored; setConversationType below behaves the
        // same way.
        if (AndroidInstantRuntime.support($ipChange, "60380")) {
            $ipChange.ipc$dispatch("60380", new Object[]{this, j});
        }
    }

    @Override
    public void setConversationType(int i) {
        if (AndroidInstantRuntime.support($ipChange, "60382")) {
            $ipChange.ipc$dispatch("60382", new Object[]{this, i});
        }
    }
}
