/*
 * Outgoing file row: uses the outgoing outer layout, the file stub layout and a
 * UserToBasicDataDelegate that shows the message's send status. initChildViews builds the delegate
 * from the root view and the item listener. showChildView, which has to run after it, hands the
 * delegate the message and isOTO. The constructor flag goes to UserFileViewHolder unchanged, and
 * each method defers to ipc$dispatch first when AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserFileToViewHolder extends UserFileViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Replaced on every initChildViews call and holds the item listener reference read at that
     * time; protected, so subclasses can reach it.
     */
    protected UserToBasicDataDelegate delegate;


    public UserFileToViewHolder(boolean isOwn) {
        super(isOwn);
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61364")) {
            return ((Integer) ipChange.ipc$dispatch("61364", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61368")) {
            return ((Integer) ipChange.ipc$dispatch("61368", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to_file;
    }


    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61371")) {
            ipChange.ipc$dispatch("61371", new Object[]{this, rootView});
            return;
        }
        this.delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
    }


    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61379")) {
            ipChange.ipc$dispatch("61379", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        // Position is unused; the delegate shows status from the message and the parent's isOTO
        // flag.
        this.delegate.showForSendMessageStatus(activity, message, this.isOTO);
    }
}
