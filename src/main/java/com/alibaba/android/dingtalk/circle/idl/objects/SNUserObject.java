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
}
