package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;

/**
 * Which posts a timeline loads: of one user (uid) or of an org, and the page.
 */
public class SNLoadParamObject implements Serializable {

    private static final long serialVersionUID = 51200794484065719L;

    public long uid;

    public long orgId;

    /** createAt of the last loaded post; 0 for the first page. */
    public long cursor;

    public int size;
}
