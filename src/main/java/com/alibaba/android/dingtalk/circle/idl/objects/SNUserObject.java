package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * A circle user: uid, nick and avatar.
 */
public class SNUserObject implements Serializable {

    private static final long serialVersionUID = 93354935027568289L;

    public long uid;

    public String nick;

    public String avatarMediaId;

    public SNUserObject() {
    }

    /** A user as a picker names it; {@code avatarVersion} is not kept. */
    public SNUserObject(long uid, int avatarVersion, String nick) {
        this.uid = uid;
        this.nick = nick;
    }
}
