/*
 * Adds an avatar resource id and burn-chat and group-icon flags to the user icon model. The copy
 * constructor takes nick, name and mediaId.
 */
package com.alibaba.android.search;

import com.alibaba.android.dingtalk.userbase.model.UserIconObject;

public class SearchUserIconObject extends UserIconObject {

    public static final int INVALID_AVATAR_RES_ID = -1;

    /**
     * avatar src
     */
    public int mAvatarResId = INVALID_AVATAR_RES_ID;
    public boolean mIsBurnChat = false;
    public boolean mIsGroupIcon = false;

    public SearchUserIconObject() {
    }

    public SearchUserIconObject(UserIconObject props) {
        // A null source leaves every field at its default, including mAvatarResId at -1.
        if (props != null) {
            nick = props.nick;
            name = props.name;
            mediaId = props.mediaId;
        }
    }
}
