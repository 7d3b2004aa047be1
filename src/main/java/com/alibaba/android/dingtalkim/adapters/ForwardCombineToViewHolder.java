/*
 * Outgoing variant of the combined-forward message row: it passes true as isTo and supplies the
 * "to" layouts. It also keeps a UserToBasicDataDelegate built in initViewHolder, which after each
 * display shows the sent message's status. initViewHolder has to run before
 * displayUserMsgItemView, because that method reads the delegate.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ForwardCombineToViewHolder extends ForwardCombineViewHolder {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Stays null until initViewHolder builds it from the row's root view.
     */
    private UserToBasicDataDelegate userDelegate;

    public ForwardCombineToViewHolder() {
        super(true);
    }

    /**
     * The base fills in the title and summary first, then the delegate shows the send status using
     * isOTO.
     */
    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        if (AndroidInstantRuntime.support($ipChange, "57542")) {
            $ipChange.ipc$dispatch("57542", new Object[]{this, activity, message, Integer.valueOf(position)});
            return;
        }
        super.displayUserMsgItemView(activity, message, position);
        this.userDelegate.showForSendMessageStatus(activity, message, this.isOTO);
    }

    @Override
    protected int getViewLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "57549")) {
            return ((Integer) $ipChange.ipc$dispatch("57549", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "57554")) {
            return ((Integer) $ipChange.ipc$dispatch("57554", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_to_forward_combine;
    }

    /**
     * Calls the base first so the title, summary and stub click are wired, then builds the
     * delegate with mOnItemListener.
     */
    @Override
    protected void initViewHolder(Activity activity, View view) {
        if (AndroidInstantRuntime.support($ipChange, "57557")) {
            $ipChange.ipc$dispatch("57557", new Object[]{this, activity, view});
            return;
        }
        super.initViewHolder(activity, view);
        this.userDelegate = UserToBasicDataDelegate.genByCommonRootView(view, this.mOnItemListener);
    }
}
