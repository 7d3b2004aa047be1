/*
 * Shows a cloud-space file message that the current user sent, and tracks its upload. The parent
 * class draws the shared row, and this class fills the file stub with a status delegate and an
 * upload delegate. initChildViews creates both delegates before any display call uses them.
 * displayUserMsgItemView and showChildView then refresh them for each bound message.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * When AndroidInstantRuntime.support accepts a method's key, every method here hands its receiver
 * and arguments to $ipChange.ipc$dispatch and skips its own body.
 */
public class UserSpaceToViewHolder extends UserSpaceViewHolder {
    private static transient IpChange $ipChange;
    protected UserToBasicDataDelegate delegate;
    private SpaceFileUploadDelegate uploadDelegate;

    /**
     * Passes true to the parent, the opposite of the received-message holders, which pass false.
     */
    public UserSpaceToViewHolder() {
        super(true);
    }

    @Override
    protected void displayUserMsgItemView(Activity activity, Message message, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62032")) {
            change.ipc$dispatch("62032", new Object[]{this, activity, message, position});
            return;
        }
        // The parent renders the row first, and the upload views are refreshed only afterwards.
        // The null check covers a display that runs before initChildViews has created the
        // delegate.
        super.displayUserMsgItemView(activity, message, position);
        if (this.uploadDelegate != null) {
            // The delegate was built with the activity and message current at init time, so update
            // hands it this row's values again before the status view is redrawn.
            this.uploadDelegate.update(this.mActivity, this.mMessage, this.mSpaceDo);
            this.uploadDelegate.showUploadStatusView();
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62034")) {
            return (Integer) change.ipc$dispatch("62034", new Object[]{this});
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62037")) {
            return (Integer) change.ipc$dispatch("62037", new Object[]{this});
        }
        return R.layout.chatting_item_to_file;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62038")) {
            change.ipc$dispatch("62038", new Object[]{this, rootView});
            return;
        }
        // The delegate built from the common root view is later used unguarded by showChildView,
        // so this method must run before any showChildView call.
        this.delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
        // The progress bar and cancel button come from mViewStub, the inflated file stub, not from
        // rootView.
        this.uploadDelegate = new SpaceFileUploadDelegate(this.mActivity, this.mMessage, (SectorRoundProgressBar) this.mViewStub.findViewById(R.id.round_progress), (ImageView) this.mViewStub.findViewById(R.id.img_cancel));
    }

    @Override
    protected void initViewHolder(Activity activity, View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62043")) {
            change.ipc$dispatch("62043", new Object[]{this, activity, rootView});
            return;
        }
        super.initViewHolder(activity, rootView);
    }

    @Override
    protected void showChildView(Activity activity, Message message, int position) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62046")) {
            change.ipc$dispatch("62046", new Object[]{this, activity, message, position});
            return;
        }
        // Shows the sending state of the outgoing message, with isOTO passed through to the
        // delegate.
        this.delegate.showForSendMessageStatus(activity, message, this.isOTO);
    }
}
