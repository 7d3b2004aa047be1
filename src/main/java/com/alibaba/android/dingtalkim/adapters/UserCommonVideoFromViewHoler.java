/*
 * Fixes the incoming outer and stub layouts for video messages and passes false to
 * UserCommonVideoViewHolder. initChildViews and displayChildeViews have no body beyond the
 * ipc$dispatch check on their AndroidInstantRuntime keys, so incoming video rows get no extra
 * child views and no send status.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserCommonVideoFromViewHoler extends UserCommonVideoViewHolder {
    private static transient IpChange $ipChange;


    public UserCommonVideoFromViewHoler() {
        super(false);
    }


    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61158")) {
            return ((Integer) ipChange.ipc$dispatch("61158", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61161")) {
            return ((Integer) ipChange.ipc$dispatch("61161", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from_common_video;
    }


    /**
     * When the key is not supported this returns at once, leaving activity, message and content
     * unused.
     */
    @Override
    protected void displayChildeViews(Activity activity, Message message, MessageContent.CommonVideoContent content) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61153")) {
            ipChange.ipc$dispatch("61153", new Object[]{this, activity, message, content});
        }
    }


    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61165")) {
            ipChange.ipc$dispatch("61165", new Object[]{this, rootView});
        }
    }
}
