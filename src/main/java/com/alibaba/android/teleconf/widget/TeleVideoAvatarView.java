/*
 * Video-call avatar tile that inflates its layout into itself and keeps references to the avatar
 * image, nickname text and state text, found by id.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

import unnamed.TeleconfR;

public class TeleVideoAvatarView extends RelativeLayout {

    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView stateView;

    public TeleVideoAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(TeleconfR.layout.teleconf_video_avatar_view, this, true);
        nickView = (TextView) findViewById(TeleconfR.id.user_nick);
        avatarView = (AvatarImageView) findViewById(TeleconfR.id.user_avatar);
        stateView = (TextView) findViewById(TeleconfR.id.user_state);
    }
}
