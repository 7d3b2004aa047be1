/*
 * Specializes the announcement row for messages from others by passing false to the parent
 * constructor and fixing the incoming outer and stub layouts, the link color and the container
 * drawables. initChildViews and showChildView have no work of their own, so this side never
 * creates or shows a send-status delegate. The two background methods swap the drawable on the
 * ll_container view inside the stub for pressed and normal states, and skip the change when that
 * view is absent. Each method first defers to ipc$dispatch when AndroidInstantRuntime reports
 * support for its key.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserAnnounceFromViewHolder extends UserAnnounceViewHolder {
    private static transient IpChange $ipChange;


    public UserAnnounceFromViewHolder() {
        super(false);
    }


    @Override
    protected final int getContentLinkColor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61049")) {
            return ((Integer) ipChange.ipc$dispatch("61049", new Object[]{this})).intValue();
        }
        // The hex string is parsed again on every call and yields the same value the outgoing
        // holder returns, so links match on both sides.
        return Color.parseColor("#3296FA");
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61055")) {
            return ((Integer) ipChange.ipc$dispatch("61055", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61058")) {
            return ((Integer) ipChange.ipc$dispatch("61058", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from_announce;
    }


    /**
     * Apart from the dispatch check there is no body: the call simply returns and binds no child
     * views.
     */
    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61063")) {
            ipChange.ipc$dispatch("61063", new Object[]{this, rootView});
        }
    }


    /**
     * Also empty beyond dispatch, so message and position are not used and nothing is added to the
     * row here.
     */
    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61066")) {
            ipChange.ipc$dispatch("61066", new Object[]{this, activity, message, Integer.valueOf(position)});
        }
    }


    @Override
    protected void updateHoverStateBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61072")) {
            ipChange.ipc$dispatch("61072", new Object[]{this});
        } else if (this.mViewStub.findViewById(R.id.ll_container) != null) {
            this.mViewStub.findViewById(R.id.ll_container).setBackgroundResource(R.drawable.announce_chatfrom_bg_pressed);
        }
    }


    @Override
    protected void updateNormalStateBg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61076")) {
            ipChange.ipc$dispatch("61076", new Object[]{this});
        } else if (this.mViewStub.findViewById(R.id.ll_container) != null) {
            // Puts back the normal drawable; together with updateHoverStateBg, whichever of the
            // two ran last decides the container's look.
            this.mViewStub.findViewById(R.id.ll_container).setBackgroundResource(R.drawable.announce_chatfrom_bg_normal);
        }
    }
}
