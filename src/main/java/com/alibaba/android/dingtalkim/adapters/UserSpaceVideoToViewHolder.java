/*
 * Holder for a cloud-space video that the current user sent. On top of the shared video display,
 * it reflects the send state on the thumbnail. initChildViews looks up the play button and builds
 * the status and upload delegates. displayChildeViews runs at the end of each parent display pass:
 * until the message reaches SENT, it dims and disables the thumbnail and hides the play button.
 * After that, both delegates redraw the send and upload state.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.widgets.SectorRoundProgressBar;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserSpaceVideoToViewHolder extends UserSpaceVideoViewHolder {
    private static transient IpChange $ipChange;
    /**
     * Created in initChildViews; it draws the sending state of the outgoing message.
     */
    protected UserToBasicDataDelegate delegate;
    protected ImageView mVideoPlayBtn;
    private SpaceFileUploadDelegate uploadDelegate;

    public UserSpaceVideoToViewHolder() {
        super(true);
    }

    // Darkens the image (or its background) with a translucent overlay, or removes that overlay.
    private void applyHoverFilter(ImageView imageView, boolean filter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62093")) {
            change.ipc$dispatch("62093", new Object[]{this, imageView, filter});
            return;
        }
        Drawable dl;
        if (filter) {
            if (imageView.getDrawable() == null) {
                dl = imageView.getBackground();
            } else {
                dl = imageView.getDrawable();
            }
            if (dl != null) {
                dl.setColorFilter(1996488704, PorterDuff.Mode.SRC_ATOP);
            }
            return;
        }
        if (imageView.getDrawable() == null) {
            dl = imageView.getBackground();
        } else {
            dl = imageView.getDrawable();
        }
        if (dl != null) {
            dl.clearColorFilter();
        }
    }

    @Override
    protected void displayChildeViews(Activity activity, Message message) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62097")) {
            change.ipc$dispatch("62097", new Object[]{this, activity, message});
            return;
        }
        // A null message leaves all views as the previous bind left them.
        if (message != null) {
            // Only SENT counts as finished. Every other status gets the disabled look.
            if (message.status() == Message.MessageStatus.SENT) {
                applyHoverFilter(this.mChatImgView, false);
                setImgViewHoverTransparent(this.mChatImgView);
                // Enabling the view lets the open-file click listener, which the parent set just
                // before this call, respond again.
                this.mChatImgView.setEnabled(true);
                this.mVideoPlayBtn.setVisibility(View.VISIBLE);
            } else {
                applyHoverFilter(this.mChatImgView, true);
                setImgViewHoverDisable(this.mChatImgView);
                // A disabled view receives no clicks, so a video still being sent cannot be
                // opened.
                this.mChatImgView.setEnabled(false);
                // mVideoPlayBtn is not null-checked, so initChildViews must have run before any
                // display.
                this.mVideoPlayBtn.setVisibility(View.GONE);
            }
            if (this.delegate != null) {
                this.delegate.showForSendMessageStatus(activity, message, this.isOTO);
            }
            if (this.uploadDelegate != null) {
                // Passes this row's activity, message and space data, which replace the ones the
                // delegate was built with.
                this.uploadDelegate.update(this.mActivity, this.mMessage, this.mSpaceDo);
                this.uploadDelegate.showUploadStatusView();
            }
        }
    }

    @Override
    protected int getViewLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62099")) {
            return (Integer) change.ipc$dispatch("62099", new Object[]{this});
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62104")) {
            return (Integer) change.ipc$dispatch("62104", new Object[]{this});
        }
        return R.layout.chatting_item_to_space_video;
    }

    @Override
    protected void initChildViews(View rootView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "62108")) {
            change.ipc$dispatch("62108", new Object[]{this, rootView});
            return;
        }
        this.delegate = UserToBasicDataDelegate.genByCommonRootView(rootView, this.mOnItemListener);
        // The play button, progress bar and cancel button all sit in the inflated video stub.
        this.mVideoPlayBtn = (ImageView) this.mViewStub.findViewById(R.id.video_play_btn);
        this.uploadDelegate = new SpaceFileUploadDelegate(this.mActivity, this.mMessage, (SectorRoundProgressBar) this.mViewStub.findViewById(R.id.round_progress), (ImageView) this.mViewStub.findViewById(R.id.img_cancel));
    }
}
