/*
 * Text message holder for incoming messages: it picks the from-side layouts and bubble
 * backgrounds, routes taps on the reply area to the item listener's onReply, and shows that area
 * only when the bound message reports isAt().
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

/**
 * The holder is its own click listener and is registered only on the reply layout.
 */
public class UserTextFromViewHolder extends UserTextViewHolder implements View.OnClickListener {

    private View replyLayout;
    private static transient IpChange $ipChange;

    public UserTextFromViewHolder() {
        super(false);
    }

    @Override
    protected final int getContentLinkColor() {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62238")) {
            return (Integer) UserTextFromViewHolder.$ipChange.ipc$dispatch("62238", new Object[]{this});
        }
        // Link color is a fixed value parsed from a hex string on every call.
        return Color.parseColor("#3296FA");
    }

    @Override
    protected int getViewLayoutId() {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62241")) {
            return (Integer) UserTextFromViewHolder.$ipChange.ipc$dispatch("62241", new Object[]{this});
        }
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getViewStubLayoutId() {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62243")) {
            return (Integer) UserTextFromViewHolder.$ipChange.ipc$dispatch("62243", new Object[]{this});
        }
        return R.layout.chatting_item_from_text;
    }

    @Override
    protected void initChildViews(final View rootView) {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62244")) {
            UserTextFromViewHolder.$ipChange.ipc$dispatch("62244", new Object[]{this, rootView});
            return;
        }
        // Looked up from rootView rather than the stub and may be absent, which is why every use
        // is null-checked.
        replyLayout = rootView.findViewById(R.id.layout_reply);
        if (replyLayout != null) {
            replyLayout.setOnClickListener((View.OnClickListener) this);
        }
        // The translation status and divider views come from the stub, for the parent text holder
        // to use.
        mTranslateStatusTv = (TextView) mViewStub.findViewById(R.id.chatting_translate_status_tv);
        mTranslateDividerView = mViewStub.findViewById(R.id.chatting_translate_divide_line_v);
    }

    @Override
    public void onClick(final View v) {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62248")) {
            UserTextFromViewHolder.$ipChange.ipc$dispatch("62248", new Object[]{this, v});
            return;
        }
        // onReply receives the holder's bound message field at the time of the tap.
        if (v.getId() == R.id.layout_reply && mOnItemListener != null) {
            mOnItemListener.onReply(mMessage);
        }
    }

    @Override
    protected void showChildView(final Activity activity, final Message mMessage, final int position) {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62249")) {
            UserTextFromViewHolder.$ipChange.ipc$dispatch("62249", new Object[]{this, activity, mMessage, position});
            return;
        }
        if (replyLayout != null) {
            // Reads the field this.mMessage, not the parameter of the same name, so visibility
            // follows the message the holder has bound.
            if (this.mMessage != null && this.mMessage.isAt()) {
                replyLayout.setVisibility(View.VISIBLE);
            } else {
                replyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void updateHoverStateBg() {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62253")) {
            UserTextFromViewHolder.$ipChange.ipc$dispatch("62253", new Object[]{this});
            return;
        }
        // Pressed and normal backgrounds differ only in drawable; nothing happens before the
        // container exists.
        if (mLlContainer != null) {
            mLlContainer.setBackgroundResource(R.drawable.chatfrom_bg_pressed);
        }
    }

    @Override
    protected void updateNormalStateBg() {
        if (AndroidInstantRuntime.support(UserTextFromViewHolder.$ipChange, "62257")) {
            UserTextFromViewHolder.$ipChange.ipc$dispatch("62257", new Object[]{this});
            return;
        }
        if (mLlContainer != null) {
            mLlContainer.setBackgroundResource(R.drawable.chatfrom_bg_normal);
        }
    }
}
