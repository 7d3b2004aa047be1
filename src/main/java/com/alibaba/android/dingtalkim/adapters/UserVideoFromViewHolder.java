/*
 * Chooses the chatting_item_from outer layout and the chatting_item_from_video inner layout for
 * UserVideoViewHolder. Its constructor passes false, which the base class stores in isToMessage.
 * Both hooks the base class calls, initChildViews and displayChildeViews, do nothing here beyond
 * the runtime dispatch check. The thumbnail, texts, listeners and descriptions on this row
 * therefore all come from the base class.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserVideoFromViewHolder extends UserVideoViewHolder {
    private static transient /* synthetic */ IpChange $ipChange;

    public UserVideoFromViewHolder() {
        // This false becomes the base class's isToMessage value.
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62614")) {
            return ((Integer) ipChange.ipc$dispatch("62614", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "62616")) {
            return ((Integer) ipChange.ipc$dispatch("62616", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from_video;
    }

    @Override // com.alibaba.android.dingtalkim.adapters.UserVideoViewHolder
    protected void displayChildeViews(Activity activity, Message message, MessageContent.VideoContent videoContent) {
        IpChange ipChange = $ipChange;
        // Nothing is drawn here beyond what the base displayUserMsgItemView has already filled in.
        if (AndroidInstantRuntime.support(ipChange, "62607")) {
            ipChange.ipc$dispatch("62607", new Object[]{this, activity, message, videoContent});
        }
    }

    @Override // com.alibaba.android.dingtalkim.adapters.UserVideoViewHolder
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        // No delegate is built here, unlike UserVideoToViewHolder, so this row shows no send
        // status.
        if (AndroidInstantRuntime.support(ipChange, "62619")) {
            ipChange.ipc$dispatch("62619", new Object[]{this, rootView});
        }
    }
}
