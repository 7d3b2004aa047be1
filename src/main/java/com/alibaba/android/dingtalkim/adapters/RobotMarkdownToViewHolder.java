/*
 * Draws a markdown message bubble for messages the current user sent, using outgoing layouts and
 * backgrounds on top of RobotMarkdownViewHolder. The base initViewHolder calls initChildViews,
 * which builds the delegate. The base displayUserMsgItemView ends by calling showChildView, which
 * uses that delegate to show send status. showChildView does not check the delegate for null, so
 * setup has to run before any bind.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 送达主动发送markdown
 */
public class RobotMarkdownToViewHolder extends RobotMarkdownViewHolder {

    /**
     * Dispatch hook checked at the top of each method. When AndroidInstantRuntime.support accepts
     * it for the method's id, the call goes through ipc$dispatch and the normal body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Built in initChildViews from the row root and the item listener, and null until then.
     */
    protected UserToBasicDataDelegate mUserToMsgDelegate;

    public RobotMarkdownToViewHolder() {
        // Passes true so the base records this holder as showing a message sent by the current
        // user, a flag later handed to every markdown renderer.
        super(true);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59698")) {
            return (Integer) change.ipc$dispatch("59698", new Object[]{this});
        }
        return R.layout.chatting_item_markdown_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59703")) {
            return (Integer) change.ipc$dispatch("59703", new Object[]{this});
        }
        return R.layout.chatting_item_to_markdown_text;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59707")) {
            change.ipc$dispatch("59707", new Object[]{this, rootView});
            return;
        }
        this.mUserToMsgDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
    }

    @Override
    protected void showChildView(Activity activity, Message msg, int pos) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59711")) {
            change.ipc$dispatch("59711", new Object[]{this, activity, msg, pos});
            return;
        }
        // Only send status is refreshed here, because the base has already drawn the markdown text
        // and the translate strip before calling this.
        this.mUserToMsgDelegate.showForSendMessageStatus(activity, msg, isOTO);
    }

    @Override
    protected void updateHoverStateBg() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59716")) {
            change.ipc$dispatch("59716", new Object[]{this});
            return;
        }
        // The core content view may not exist in the stub layout, so the pressed background is
        // applied only when it was found.
        if (this.mLlMdCoreContent != null) {
            this.mLlMdCoreContent.setBackgroundResource(R.drawable.chatfrom_bg_pressed);
        }
    }

    @Override
    protected void updateNormalStateBg() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "59719")) {
            change.ipc$dispatch("59719", new Object[]{this});
            return;
        }
        // Unlike the base, which restores the stub's saved background, this paints the normal
        // drawable onto the core content view.
        if (this.mLlMdCoreContent != null) {
            this.mLlMdCoreContent.setBackgroundResource(R.drawable.chatfrom_bg_normal);
        }
    }
}
