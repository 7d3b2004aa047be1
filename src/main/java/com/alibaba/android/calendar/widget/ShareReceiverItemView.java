/*
 * List item view that shows a share receiver's avatar, name and privilege text, inflated from its
 * layout into this FrameLayout. Callers fill the three public views directly.
 */
package com.alibaba.android.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import unnamed.R;

public class ShareReceiverItemView extends FrameLayout implements View.OnClickListener {
    public AvatarImageView avatarView;
    public TextView nameView;
    public TextView privilegeView;

    public ShareReceiverItemView(Context context) {
        this(context, null);
    }

    public ShareReceiverItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ShareReceiverItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflating with this as root attaches the layout's content under this FrameLayout, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.calendar_item_share_receiver, this);
        this.avatarView = (AvatarImageView) findViewById(R.id.avatarView);
        this.nameView = (TextView) findViewById(R.id.tv_contact_name);
        this.privilegeView = (TextView) findViewById(R.id.tv_contact_privilege);
    }

    public void onClick(View view) {
    }
}
