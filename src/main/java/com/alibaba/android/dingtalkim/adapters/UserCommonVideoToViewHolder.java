/*
 * Outgoing video row: passes true to UserCommonVideoViewHolder, uses the outgoing layouts and
 * keeps a UserToBasicDataDelegate that displays the send status. initChildViews creates the
 * delegate and displayChildeViews shows the status on each bind. onUploadProgressChanged shows it
 * again after the parent handles a progress change, using the parent's mActivity and mMessage
 * fields. Each method defers to ipc$dispatch first when AndroidInstantRuntime reports support for
 * its key.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCommonVideoToViewHolder extends UserCommonVideoViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Null until initChildViews runs, yet both displayChildeViews and onUploadProgressChanged
     * dereference it, so that order has to hold.
     */
    private UserToBasicDataDelegate delegate;


    public UserCommonVideoToViewHolder() {
        super(true);
    }


    @Override
    protected void displayChildeViews(Activity activity, Message message, MessageContent.CommonVideoContent content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61179")) {
            ipChange.ipc$dispatch("61179", new Object[]{this, activity, message, content});
            return;
        }
        // The video content argument is unused; the status depends only on the message and isOTO.
        this.delegate.showForSendMessageStatus(activity, message, this.isOTO);
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61185")) {
            return ((Integer) ipChange.ipc$dispatch("61185", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61190")) {
            return ((Integer) ipChange.ipc$dispatch("61190", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to_common_video;
    }


    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61193")) {
            ipChange.ipc$dispatch("61193", new Object[]{this, rootView});
        } else {
            this.delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
        }
    }


    @Override
    protected void onUploadProgressChanged() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61196")) {
            ipChange.ipc$dispatch("61196", new Object[]{this});
            return;
        }
        // The parent handles the progress change first; the status is then redrawn for the
        // currently bound message, so every progress update also refreshes the send-status
        // display.
        super.onUploadProgressChanged();
        this.delegate.showForSendMessageStatus(this.mActivity, this.mMessage, this.isOTO);
    }
}
