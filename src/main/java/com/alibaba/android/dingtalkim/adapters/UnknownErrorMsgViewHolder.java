/*
 * Renders a chat row for a message this holder does not interpret, showing one fixed string
 * resource whatever message is bound. The constructor flag picks both the outer layout and the
 * inner stub layout. initViewHolder finds contentTextView inside the inflated stub, and the
 * display method and the two accessibility getters then write or read that view. Each method first
 * asks AndroidInstantRuntime whether its key is supported; if so, it hands the call to
 * ipc$dispatch and skips its own body.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UnknownErrorMsgViewHolder extends AbsUserMsgHolder {
    private static transient IpChange $ipChange;
    private TextView contentTextView;
    /**
     * 是否是由当前用户发送的消息。
     */
    private final boolean isSentByMe;


    /**
     * contentTextView starts null and only initViewHolder assigns it, so initViewHolder has to run
     * before the display method or either description getter, since all of them dereference that
     * field.
     */
    public UnknownErrorMsgViewHolder(boolean isOwn) {
        super(isOwn);
        contentTextView = null;
        this.isSentByMe = isOwn;
    }


    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61009")) {
            ipChange.ipc$dispatch("61009", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // Message and position are ignored, so every item bound to this holder gets the same
        // resource text.
        this.contentTextView.setText(R.string.message_low);
    }


    @Override
    public String getMessageContentDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61014")) {
            return (String) ipChange.ipc$dispatch("61014", new Object[]{this});
        }
        // Reads back what the text view currently holds, so the description follows the displayed
        // resource text rather than anything in the message.
        return getTextWithInTextView(this.contentTextView);
    }


    @Override
    public String getTalkBackDescription() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61016")) {
            return (String) ipChange.ipc$dispatch("61016", new Object[]{this});
        }
        // Joins the sender name, the plain send phrase resource and the shown text through
        // StringUtils.getAppendString to form the screen-reader text.
        return StringUtils.getAppendString(getSenderName(), getString(R.string.dt_accessibility_conversation_send), getTextWithInTextView(this.contentTextView));
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61022")) {
            return ((Integer) ipChange.ipc$dispatch("61022", new Object[]{this})).intValue();
        }
        // The outer layout here and the stub layout below test the same flag, so an outgoing outer
        // layout is always paired with the outgoing unknown stub, and incoming with incoming.
        if (this.isSentByMe) {
            return R.layout.chatting_item_to;
        }
        return R.layout.chatting_item_from;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61025")) {
            return ((Integer) ipChange.ipc$dispatch("61025", new Object[]{this})).intValue();
        }
        if (this.isSentByMe) {
            return R.layout.chatting_item_to_unknown;
        }
        return R.layout.chatting_item_from_unknown;
    }


    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61031")) {
            ipChange.ipc$dispatch("61031", new Object[]{this, activity, rootView});
            return;
        }
        // The lookup goes through mViewStub, not rootView, so both unknown stub layouts need a
        // chatting_content_tv id.
        this.contentTextView = (TextView) this.mViewStub.findViewById(R.id.chatting_content_tv);
    }
}
