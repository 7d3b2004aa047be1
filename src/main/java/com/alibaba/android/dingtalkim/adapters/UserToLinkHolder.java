/*
 * Supplies the outer and inner layout ids for a link message row and shows the message's send
 * status, while UserLinkHolder handles the link content itself. initChildViews builds a
 * UserToBasicDataDelegate from the root view and the item listener. displayChildViews then hands
 * each message to that delegate, so initChildViews must run before any display call.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserToLinkHolder extends UserLinkHolder {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Stays null until initChildViews assigns it, so displayChildViews depends on initChildViews
     * having run first.
     */
    private UserToBasicDataDelegate basicDataDelegate;

    public UserToLinkHolder(boolean isOTO) {
        super(isOTO);
    }

    @Override
    protected void displayChildViews(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this key, the call is forwarded to $ipChange with
        // the same arguments and the body below is skipped; every method in these holders opens
        // with the same check.
        if (AndroidInstantRuntime.support(ipChange, "62582")) {
            ipChange.ipc$dispatch("62582", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        basicDataDelegate.showForSendMessageStatus(activity, message, isOTO);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62588")) {
            return ((Integer) ipChange.ipc$dispatch("62588", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62591")) {
            return ((Integer) ipChange.ipc$dispatch("62591", new Object[]{this})).intValue();
        }
        // The link-specific layout is the inner one of the pair; getViewLayoutId supplies the
        // shared outer chatting_item_to layout.
        return R.layout.chatting_item_to_link;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62594")) {
            ipChange.ipc$dispatch("62594", new Object[]{this, rootView});
            return;
        }
        // The delegate receives the item listener as it stands now, so the listener must already
        // be set when the child views are initialised.
        basicDataDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
    }
}
