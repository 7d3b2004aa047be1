/*
 * Incoming variant of the combined-forward message row: it passes false as the base's isTo flag
 * and supplies the "from" row layout and its forward-combine stub layout.
 */
package com.alibaba.android.dingtalkim.adapters;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ForwardCombineFromViewHolder extends ForwardCombineViewHolder {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * Passes false to the isTo flag that ForwardCombineViewHolder hands on to AbsUserMsgHolder.
     */
    public ForwardCombineFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        return AndroidInstantRuntime.support($ipChange, "57527") ? ((Integer) $ipChange.ipc$dispatch("57527", new Object[]{this})).intValue() : R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        return AndroidInstantRuntime.support($ipChange, "57534") ? ((Integer) $ipChange.ipc$dispatch("57534", new Object[]{this})).intValue() : R.layout.chatting_item_from_forward_combine;
    }
}
