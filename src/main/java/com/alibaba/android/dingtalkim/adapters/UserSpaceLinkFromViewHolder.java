/*
 * Received-side form of UserSpaceLinkViewHolder: it passes isSelf as false, returns the layout ids
 * for the received chat frame and the file-link content, and leaves initChildViews and
 * showChildView empty, so a received link item shows only what the base class binds in
 * bindSpaceLinkData.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpaceLinkFromViewHolder extends UserSpaceLinkViewHolder {

    /**
     * Same dispatch hook as in the other holders: each method first offers its call to
     * ipc$dispatch when AndroidInstantRuntime.support accepts this field.
     */
    private static transient IpChange $ipChange;
    public UserSpaceLinkFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61778")) {
            return (Integer) change.ipc$dispatch("61778", new Object[]{this});
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61785")) {
            return (Integer) change.ipc$dispatch("61785", new Object[]{this});
        }
        return R.layout.chatting_item_from_file_link;
    }

    @Override
    protected void initChildViews(View rootView) {
        // Empty: the base initViewHolder calls this last and needs nothing from it here.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61788")) {
            change.ipc$dispatch("61788", new Object[]{this, rootView});
        }
    }

    @Override
    protected void showChildView(Activity mActivity, Message mMessage, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61794")) {
            change.ipc$dispatch("61794", new Object[]{this, mActivity, mMessage, position});
        }
    }
}
