/*
 * Sent-side form of UserSpacePictureViewHolder, with isSelf true. initChildViews, called at the
 * end of the base initViewHolder, creates a UserToBasicDataDelegate from the root view and
 * mOnItemListener. displayChildeViews, called by the base after the image and its listeners are
 * set, passes the message and isOTO to that delegate's send-status display.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpacePictureToViewHolder extends UserSpacePictureViewHolder {

    private static transient IpChange $ipChange;
    /**
     * Created in initChildViews; displayChildeViews checks it for null and skips the status when
     * it is unset.
     */
    private UserToBasicDataDelegate delegate;
    public UserSpacePictureToViewHolder() {
        super(true);
    }

    @Override
    protected void displayChildeViews(Activity mActivity, Message mMessage) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61974")) {
            change.ipc$dispatch("61974", new Object[]{this, mActivity, mMessage});
            return;
        }
        if(delegate != null){
            delegate.showForSendMessageStatus(mActivity,mMessage,isOTO);
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61982")) {
            return (Integer) change.ipc$dispatch("61982", new Object[]{this});
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61987")) {
            return (Integer) change.ipc$dispatch("61987", new Object[]{this});
        }
        return R.layout.chatting_item_to_space_picture;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61990")) {
            change.ipc$dispatch("61990", new Object[]{this, rootView});
            return;
        }
        // The delegate takes its views from the whole root view, not from the picture stub.
        delegate = UserToBasicDataDelegate.genByCommonRootView(rootView,mOnItemListener);
    }
}
