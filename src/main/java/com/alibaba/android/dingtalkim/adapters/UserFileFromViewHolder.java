/*
 * Incoming file row: fixes the incoming outer layout and the file stub layout, and forwards the
 * constructor flag unchanged to UserFileViewHolder. initChildViews and showChildView do nothing
 * beyond the ipc$dispatch check, so no send status is shown. getViewLayoutId is final, so
 * subclasses cannot change the outer layout.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserFileFromViewHolder extends UserFileViewHolder {
    private static transient IpChange $ipChange;


    /**
     * The flag is passed through as given, whereas the announce and video holders fix it in their
     * constructors; the caller decides its value.
     */
    public UserFileFromViewHolder(boolean isOwn) {
        super(isOwn);
    }


    @Override
    protected final int getViewLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61346")) {
            return ((Integer) ipChange.ipc$dispatch("61346", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from;
    }


    @Override
    protected int getViewStubLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61349")) {
            return ((Integer) ipChange.ipc$dispatch("61349", new Object[]{this})).intValue();
        }
        return R.layout.chatting_item_from_file;
    }


    @Override
    protected void initChildViews(View rootView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61353")) {
            ipChange.ipc$dispatch("61353", new Object[]{this, rootView});
        }
    }


    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61356")) {
            ipChange.ipc$dispatch("61356", new Object[]{this, activity, message, Integer.valueOf(position)});
        }
    }
}
