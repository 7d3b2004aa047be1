package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * What an avatar needs to draw one user: the nick (its first letters are drawn when there is no
 * picture), the name, and the media id or URL of the picture.
 */
public class UserIconObject implements Serializable {

    private static final long serialVersionUID = -3571426890417315526L;

    @Expose
    public long uid;

    @Expose
    public String nick;

    @Expose
    public String name;

    @Expose
    public String mediaId;

    public UserIconObject() {
    }

    public UserIconObject(String nick, String mediaId) {
        this.nick = nick;
        this.mediaId = mediaId;
    }

    @Override
    public String toString() {
        return "UserIconObject{uid=" + uid + ", nick='" + nick + "', mediaId='" + mediaId + "'}";
    }
}
