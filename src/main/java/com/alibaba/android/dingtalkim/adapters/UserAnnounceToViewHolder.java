/*
 * Specializes the announcement row for messages the current user sent by passing true to the
 * parent constructor and using the outgoing layouts and container drawables. Unlike the incoming
 * variant it owns a UserToBasicDataDelegate. initChildViews builds it from the root view and the
 * item listener, and showChildView then uses it to display the bound message's send status.
 * initChildViews has to run before showChildView, or the delegate field is still null. Each method
 * defers to ipc$dispatch first when AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserAnnounceToViewHolder extends UserAnnounceViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Replaced on each initChildViews call and reused for every bind after that; protected, so
     * subclasses can reach it.
     */
    protected UserToBasicDataDelegate mUserToMsgDelegate;


    public UserAnnounceToViewHolder() {
        super(true);
    }


    @Override
    protected int getContentLinkColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61085")) {
            return ((Integer) ipChange.ipc$dispatch("61085", new Object[]{this})).intValue();
        }
        // Same parsed value as the incoming holder returns.
        return Color.parseColor("#3296FA");
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61091")) {
            return ((Integer) ipChange.ipc$dispatch("61091", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61092")) {
            return ((Integer) ipChange.ipc$dispatch("61092", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to_announce;
    }


    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61095")) {
            ipChange.ipc$dispatch("61095", new Object[]{this, rootView});
            return;
        }
        // The delegate is handed the listener reference held at this moment, so assigning
        // mOnItemListener afterwards does not reach it.
        this.mUserToMsgDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
    }


    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61097")) {
            ipChange.ipc$dispatch("61097", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // Only the message and the parent's isOTO flag go to the delegate; position is unused.
        this.mUserToMsgDelegate.showForSendMessageStatus(activity, message, this.isOTO);
    }


    @Override
    protected void updateHoverStateBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61099")) {
            ipChange.ipc$dispatch("61099", new Object[]{this});
        } else if (this.mViewStub.findViewById(R.id.ll_container) != null) {
            this.mViewStub.findViewById(R.id.ll_container).setBackgroundResource(R.drawable.announce_chatto_bg_pressed);
        }
    }


    @Override
    protected void updateNormalStateBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61102")) {
            ipChange.ipc$dispatch("61102", new Object[]{this});
        } else if (this.mViewStub.findViewById(R.id.ll_container) != null) {
            this.mViewStub.findViewById(R.id.ll_container).setBackgroundResource(R.drawable.announce_chatto_bg_normal);
        }
    }
}
