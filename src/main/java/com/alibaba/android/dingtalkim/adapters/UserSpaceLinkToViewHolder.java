/*
 * Sent-side form of UserSpaceLinkViewHolder, with isSelf true. The base initViewHolder calls
 * initChildViews last, which builds a UserToBasicDataDelegate from the root view and
 * mOnItemListener. The base displayUserMsgItemView then calls showChildView after binding the
 * link, and showChildView passes the message and isOTO to that delegate's send-status display.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpaceLinkToViewHolder extends UserSpaceLinkViewHolder{

    private static transient IpChange $ipChange;

    /**
     * Set only in initChildViews; showChildView uses it without a null check, so initViewHolder
     * must run before any display call.
     */
    protected UserToBasicDataDelegate delegate;
    public UserSpaceLinkToViewHolder() {
        super(true);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61812")) {
            return (Integer) change.ipc$dispatch("61812", new Object[]{this});
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61815")) {
            return (Integer) change.ipc$dispatch("61815", new Object[]{this});
        }
        return R.layout.chatting_item_to_file_link;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61821")) {
            change.ipc$dispatch("61821", new Object[]{this, rootView});
            return;
        }
        delegate = UserToBasicDataDelegate.genByCommonRootView(rootView,mOnItemListener);
    }

    @Override
    protected void showChildView(Activity mActivity, Message mMessage, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61828")) {
            change.ipc$dispatch("61828", new Object[]{this, mActivity, mMessage, position});
            return;
        }
        // Runs after bindSpaceLinkData, so the link views are already filled when the send status
        // is shown.
        delegate.showForSendMessageStatus(mActivity, mMessage,isOTO);
    }
}
