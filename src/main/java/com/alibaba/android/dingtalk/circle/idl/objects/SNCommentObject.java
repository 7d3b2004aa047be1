package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;
import java.util.Map;

/**
 * A comment on a post. type 1 is a text comment; atUids maps mentioned uids to their names.
 */
public class SNCommentObject implements Serializable {

    private static final long serialVersionUID = 85550989530752571L;

    public long commentId;

    public int type;

    public String content;

    public String uuid;

    public Map<String, String> atUids;

    public SNUserObject author;

    public long createAt;
}
