/*
 * Serializable record of how a group is joined: a destination code from the DEST_ constants, a
 * join-type code and the inviter's user id.
 */
package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

public class AddGroupBizObject implements Serializable {

    public static final int DEST_WECHAT = 1;
    public static final int DEST_QQ = 2;

    public static final int TYPE_ADD_BY_INVITATION = 1;

    public int dest;
    public int type;
    public long inviterUid;
}
