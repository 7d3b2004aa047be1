/*
 * Text message holder for outgoing messages: it picks the to-side layouts and bubble backgrounds
 * and builds a UserToBasicDataDelegate in initChildViews, which shows send status in
 * showChildView. initChildViews must run before showChildView, because the delegate is used there
 * without a null check.
 */
package com.alibaba.android.dingtalkim.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UserTextToViewHolder extends UserTextViewHolder {
    protected UserToBasicDataDelegate mUserToMsgDelegate;
    private static transient IpChange $ipChange;

    public UserTextToViewHolder() {
        super(true);
    }

    @Override
    protected int getContentLinkColor() {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62265")) {
            return (Integer) UserTextToViewHolder.$ipChange.ipc$dispatch("62265", new Object[]{this});
        }
        return Color.parseColor("#3296FA");
    }

    @Override
    protected int getViewLayoutId() {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62269")) {
            return (Integer) UserTextToViewHolder.$ipChange.ipc$dispatch("62269", new Object[]{this});
        }
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getViewStubLayoutId() {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62271")) {
            return (Integer) UserTextToViewHolder.$ipChange.ipc$dispatch("62271", new Object[]{this});
        }
        return R.layout.chatting_item_to_text;
    }

    @Override
    protected void initChildViews(final View rootView) {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62274")) {
            UserTextToViewHolder.$ipChange.ipc$dispatch("62274", new Object[]{this, rootView});
            return;
        }
        // The delegate gets mOnItemListener as it is at this point in initialization.
        mUserToMsgDelegate = UserToBasicDataDelegate.genByCommonRootView(rootView, mOnItemListener);
        // Sets the normal bubble background as soon as the child views are bound, before any hover
        // change.
        updateNormalStateBg();
        mTranslateStatusTv = (TextView) mViewStub.findViewById(R.id.chatting_translate_status_tv);
        mTranslateDividerView = mViewStub.findViewById(R.id.chatting_translate_divide_line_v);
    }

    @Override
    protected void showChildView(final Activity activity, final Message message, final int position) {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62278")) {
            UserTextToViewHolder.$ipChange.ipc$dispatch("62278", new Object[]{this, activity, message, position});
            return;
        }
        // The delegate receives isOTO so it can show send status for this conversation kind.
        mUserToMsgDelegate.showForSendMessageStatus(activity, message, isOTO);
    }

    @Override
    protected void updateHoverStateBg() {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62280")) {
            UserTextToViewHolder.$ipChange.ipc$dispatch("62280", new Object[]{this});
            return;
        }
        // Uses the to-side pressed bubble; skipped while the container is null.
        if (mLlContainer != null) {
            mLlContainer.setBackgroundResource(R.drawable.im_chatto_bg_pressed);
        }
    }

    @Override
    protected void updateNormalStateBg() {
        if (AndroidInstantRuntime.support(UserTextToViewHolder.$ipChange, "62281")) {
            UserTextToViewHolder.$ipChange.ipc$dispatch("62281", new Object[]{this});
            return;
        }
        if (mLlContainer != null) {
            mLlContainer.setBackgroundResource(R.drawable.im_chatto_bg_normal);
        }
    }
}
