/*
 * Sets up the received-side form of the space file message holder: the constructor passes false to
 * UserSpaceViewHolder, the two getters return the received chat frame layout and its file content
 * layout, and both child-view hooks do nothing beyond the dispatch check.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpaceFromViewHolder extends UserSpaceViewHolder {

    /**
     * Hook checked at the top of each method; when AndroidInstantRuntime.support accepts it for
     * that method's id, ipc$dispatch is called with this and the method's arguments.
     */
    private static transient IpChange $ipChange;
    public UserSpaceFromViewHolder() {
        super(false);
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61743")) {
            return (Integer) change.ipc$dispatch("61743", new Object[]{this});
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61748")) {
            return (Integer) change.ipc$dispatch("61748", new Object[]{this});
        }
        return R.layout.chatting_item_from_file;
    }

    @Override
    protected void initChildViews(View rootView) {
        // Left empty, so received file items create no child views of their own.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61753")) {
            change.ipc$dispatch("61753", new Object[]{this, rootView});
        }
    }

    @Override
    protected void showChildView(Activity mActivity, Message mMessage, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "61756")) {
            change.ipc$dispatch("61756", new Object[]{this, mActivity, mMessage, position});
        }
    }
}
