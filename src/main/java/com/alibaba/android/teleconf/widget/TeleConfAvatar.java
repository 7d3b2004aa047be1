/*
 * Avatar widget that shows either one avatar or a grid of three or four, chosen by how many users
 * are passed. The single icon and both grids are inflated together in the constructor. setAvatar
 * and setAvatars then toggle visibility so that at most one of them shows, and load each icon from
 * a user's nick and media id. With two or fewer users only the first is drawn, and with five or
 * more only the first four are drawn.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.pnf.dex2jar6;

import java.util.List;

import unnamed.R;

/**
 * 音视频通话头像控件
 */
public class TeleConfAvatar extends LinearLayout {

    /**
     * Public so that callers can reach the inner views directly. The grid arrays hold the icons in
     * the order of their ids, index 0 first.
     */
    public AvatarImageView sessionIcon;
    public View threeAvatarLayout;
    public AvatarImageView[] threeIcons;
    public View fourAvatarLayout;
    public AvatarImageView[] fourIcons;

    public TeleConfAvatar(Context context) {
        this(context, null);
    }

    public TeleConfAvatar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context == null) {
            return;
        }
        // attachToRoot is true, so the inflated views become children of this LinearLayout and
        // findViewById can find them right after.
        LayoutInflater.from(context).inflate(R.layout.layout_conf_custom_avatar, this, true);
        sessionIcon = (AvatarImageView) findViewById(R.id.session_icon);
        threeAvatarLayout = findViewById(R.id.three_avatar);
        threeIcons = new AvatarImageView[3];
        threeIcons[0] = (AvatarImageView) threeAvatarLayout.findViewById(R.id.session_user_three_icon0);
        threeIcons[1] = (AvatarImageView) threeAvatarLayout.findViewById(R.id.session_user_three_icon1);
        threeIcons[2] = (AvatarImageView) threeAvatarLayout.findViewById(R.id.session_user_three_icon2);
        fourAvatarLayout = findViewById(R.id.four_avatar);
        fourIcons = new AvatarImageView[4];
        fourIcons[0] = (AvatarImageView) fourAvatarLayout.findViewById(R.id.session_user_four_icon0);
        fourIcons[1] = (AvatarImageView) fourAvatarLayout.findViewById(R.id.session_user_four_icon1);
        fourIcons[2] = (AvatarImageView) fourAvatarLayout.findViewById(R.id.session_user_four_icon2);
        fourIcons[3] = (AvatarImageView) fourAvatarLayout.findViewById(R.id.session_user_four_icon3);
    }

    /**
     * Single-avatar mode from a nick alone: both grids are hidden and loadAvatar gets a null media
     * id.
     */
    public void setAvatar(String nick) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        sessionIcon.setVisibility(VISIBLE);
        threeAvatarLayout.setVisibility(GONE);
        fourAvatarLayout.setVisibility(GONE);
        sessionIcon.loadAvatar(nick, null);
    }

    public void setAvatars(List<UserIconObject> params) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        // A null or empty list leaves the current display untouched rather than hiding everything.
        if(params == null ||  params.isEmpty()) { return; }

        int length = params.size();
        // One or two users both use the single icon with the first user, so a two-person call
        // shows only params.get(0). A null first element hides the single icon as well, leaving no
        // avatar visible.
        if (length <= 2) {
            sessionIcon.setVisibility(VISIBLE);
            threeAvatarLayout.setVisibility(GONE);
            fourAvatarLayout.setVisibility(GONE);
            UserIconObject userIconObject = params.get(0);
            if (userIconObject != null) {
                sessionIcon.loadAvatar(userIconObject.nick, userIconObject.mediaId);
            } else {
                sessionIcon.setVisibility(GONE);
            }
        } else if (length == 3) {
            sessionIcon.setVisibility(GONE);
            threeAvatarLayout.setVisibility(VISIBLE);
            fourAvatarLayout.setVisibility(GONE);
            fillIcons(params, 3);
        } else if (length >= 4) {
            sessionIcon.setVisibility(GONE);
            threeAvatarLayout.setVisibility(GONE);
            fourAvatarLayout.setVisibility(VISIBLE);
            fillIcons(params, 4);
        }
    }

    /**
     * width is the slot count, 3 or 4, and picks the grid to fill. Slot i takes params.get(i)
     * while i is below the list size; otherwise it gets the placeholder image.
     */
    private void fillIcons(List<UserIconObject> params, int width) {
        dex2jar6.b(dex2jar6.a() ? 1 : 0);
        int num = params.size();
        for (int i = 0; i < width; i++) {
            if (i < num) {
                UserIconObject user = params.get(i);
                if (width == 4) {
                    fourIcons[i].loadAvatar(user.nick, user.mediaId);
                } else {
                    threeIcons[i].loadAvatar(user.nick, user.mediaId);
                }
            } else {
                threeIcons[i].setImageResource(R.drawable.avatar_nobody);
            }
        }
    }

}
