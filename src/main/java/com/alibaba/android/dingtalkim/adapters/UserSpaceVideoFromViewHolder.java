/*
 * Holder for a cloud-space video that another user sent, built on the shared video holder with the
 * received-side layouts. Its two child-view hooks add nothing. The parent's thumbnail, size,
 * duration and click handling are all that such a row shows.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpaceVideoFromViewHolder extends UserSpaceVideoViewHolder {
    private static transient IpChange $ipChange;

    /**
     * Passes false to the parent's isMe parameter, which marks the message as received.
     */
    public UserSpaceVideoFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62071")) {
            return (Integer) change.ipc$dispatch("62071", new Object[]{this});
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62074")) {
            return (Integer) change.ipc$dispatch("62074", new Object[]{this});
        }
        return R.layout.chatting_item_from_space_video;
    }

    /**
     * Has no body beyond the dispatch check, so a received video gets no send-status or upload
     * views after the parent's display pass.
     */
    @Override
    protected void displayChildeViews(Activity activity, Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62065")) {
            change.ipc$dispatch("62065", new Object[]{this, activity, message});
        }
    }

    /**
     * Also empty, because the received layout has no status or upload widgets to look up.
     */
    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62082")) {
            change.ipc$dispatch("62082", new Object[]{this, rootView});
        }
    }
}
