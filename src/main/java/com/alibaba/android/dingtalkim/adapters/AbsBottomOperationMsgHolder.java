/*
 * Base for message rows that carry a two-button bottom operation bar: initViewHolder fetches that
 * MsgItemTwoOperationsView from the inflated content view so subclasses can use it.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.widgets.views.MsgItemTwoOperationsView;
import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 所有自带底部评论/点赞的Message Holder基类
 * 在AbsUserMsgHolder的基础上，添加了底部双按钮
 */
public abstract class AbsBottomOperationMsgHolder extends AbsUserMsgHolder {
    private static transient /* synthetic */ IpChange $ipChange;
    public AbsBottomOperationMsgHolder(boolean isTo) {
        super(isTo);
    }

    final protected String ACTIVITY_TAG = "ChatMsgActivity";
    protected MsgItemTwoOperationsView mBottomOperationView;

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        // When the runtime supports this key, the call and its arguments go to $ipChange and the
        // local lookup is skipped.
        if (!(AndroidInstantRuntime.support($ipChange, "56525"))) {
            // The lookup runs inside mViewStub, not rootView, so operation_view must sit in the
            // content layout, and mViewStub must already be set when this runs.
            mBottomOperationView = (MsgItemTwoOperationsView) mViewStub.findViewById(R.id.operation_view);
        } else {
            $ipChange.ipc$dispatch("56525", new Object[]{this, activity, rootView});
        }
    }
}
