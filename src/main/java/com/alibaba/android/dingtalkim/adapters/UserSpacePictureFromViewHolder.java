/*
 * Received-side form of UserSpacePictureViewHolder: it passes isSelf as false, returns the layout
 * ids for the received chat frame and the space-picture content, and leaves both child hooks
 * empty, so only the base image loading applies.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpacePictureFromViewHolder extends UserSpacePictureViewHolder {

    /**
     * Dispatch hook shared by the methods below; each offers its call to ipc$dispatch first when
     * AndroidInstantRuntime.support accepts it.
     */
    private static transient IpChange $ipChange;
    public UserSpacePictureFromViewHolder() {
        super(false);
    }

    @Override
    protected void displayChildeViews(Activity mActivity, Message mMessage) {
        // Empty: the base calls this after setting the image and its click listeners, and received
        // pictures add nothing.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61941")) {
            change.ipc$dispatch("61941", new Object[]{this, mActivity, mMessage});
        }
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61960")) {
            change.ipc$dispatch("61960", new Object[]{this, rootView});
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61948")) {
            return (Integer) change.ipc$dispatch("61948", new Object[]{this});
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61955")) {
            return (Integer) change.ipc$dispatch("61955", new Object[]{this});
        }
        return R.layout.chatting_item_from_space_picture;
    }
}
