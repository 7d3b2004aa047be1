/*
 * Location message holder that uses the chatting_item_to layout with the chatting_item_to_gis stub
 * and adds send-status display on top of GISViewHolder. initChildViews builds a
 * UserToBasicDataDelegate from the row root, and displayChildViews asks that delegate to show the
 * send status of each bound message.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class GISToViewHolder extends GISViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Null until initChildViews runs, which GISViewHolder.initViewHolder calls; displayChildViews
     * depends on that order.
     */
    private UserToBasicDataDelegate userDataDelegate;

    public GISToViewHolder(boolean isOtoConv) {
        super(isOtoConv);
    }

    @Override
    protected void displayChildViews(Activity activity, Message msg, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57730")) {
            ipChange.ipc$dispatch("57730", new Object[]{this, activity, msg, Integer.valueOf(position)});
            return;
        }
        // Passes isOTO, inherited from the base holder, along with the message.
        this.userDataDelegate.showForSendMessageStatus(activity, msg, this.isOTO);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57732") ? ((Integer) ipChange.ipc$dispatch("57732", new Object[]{this})).intValue() : R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "57736") ? ((Integer) ipChange.ipc$dispatch("57736", new Object[]{this})).intValue() : R.layout.chatting_item_to_gis;
    }

    @Override
    protected void initChildViews(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "57738")) {
            ipChange.ipc$dispatch("57738", new Object[]{this, view});
            return;
        }
        // The delegate shares the base holder's mOnItemListener.
        this.userDataDelegate = UserToBasicDataDelegate.genByCommonRootView(view, this.mOnItemListener);
    }
}
