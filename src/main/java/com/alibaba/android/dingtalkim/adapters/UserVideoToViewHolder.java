/*
 * Chooses the chatting_item_to outer layout and the chatting_item_to_video inner layout for
 * UserVideoViewHolder, passing true so the base sets isToMessage to true. The base initViewHolder
 * calls initChildViews, which builds a UserToBasicDataDelegate from the root view and the item
 * listener. The base displayUserMsgItemView later calls displayChildeViews for each message, and
 * that hands the message to the delegate to show its send status. The delegate must therefore
 * exist before the first display.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UserVideoToViewHolder extends UserVideoViewHolder {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Null until initChildViews runs; it is rebuilt only when initChildViews is called again.
     */
    private UserToBasicDataDelegate basicDataDelegate;

    public UserVideoToViewHolder() {
        super(true);
    }

    @Override // com.alibaba.android.dingtalkim.adapters.UserVideoViewHolder
    protected void displayChildeViews(Activity activity, Message message, MessageContent.VideoContent videoContent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62631")) {
            ipChange.ipc$dispatch("62631", new Object[]{this, activity, message, videoContent});
            return;
        }
        // The video content argument is not used here; only the message and this.isOTO reach the
        // delegate.
        basicDataDelegate.showForSendMessageStatus(activity, message, this.isOTO);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62638")) {
            return ((Integer) ipChange.ipc$dispatch("62638", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62642")) {
            return ((Integer) ipChange.ipc$dispatch("62642", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to_video;
    }

    @Override // com.alibaba.android.dingtalkim.adapters.UserVideoViewHolder
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62646")) {
            ipChange.ipc$dispatch("62646", new Object[]{this, rootView});
            return;
        }
        // Uses the root view, while the base class found its own image and text views inside
        // mViewStub.
        basicDataDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
    }
}
