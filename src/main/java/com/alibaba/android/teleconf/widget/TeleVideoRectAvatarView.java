/*
 * Lays out a member's avatar filling the window with the name at the bottom center over it.
 * bindMember sets the name text and loads the avatar from the nick and media id.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;

/**
 * The cover of the small video window while its member shows no video: the member's avatar with
 * the name over it.
 */
public class TeleVideoRectAvatarView extends FrameLayout {

    private final AvatarImageView avatar;
    private final TextView name;

    public TeleVideoRectAvatarView(Context context) {
        this(context, null);
    }

    public TeleVideoRectAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new AvatarImageView(context);
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        name = new TextView(context);
        // Added after the avatar, so the name is drawn on top of it.
        addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void bindMember(String nick, String mediaId, TeleVideoMemberObject member) {
        name.setText(nick);
        // The nick doubles as the avatar's name, while mediaId selects the image.
        avatar.loadAvatar(nick, mediaId);
    }
}
