package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * A circle notice (like, comment or mention on a post of the user).
 */
public class SNNoticeObject implements Serializable {

    private static final long serialVersionUID = 50209752676578244L;

    public long noticeId;

    public int type;

    public long postId;

    public SNUserObject sender;

    public String content;

    public long createAt;
}
