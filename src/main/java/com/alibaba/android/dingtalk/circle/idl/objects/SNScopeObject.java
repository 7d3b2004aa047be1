package com.alibaba.android.dingtalk.circle.idl.objects;

import java.io.Serializable;
import java.util.List;

/**
 * Who can see a post: the orgs whose members may see it.
 */
public class SNScopeObject implements Serializable {

    private static final long serialVersionUID = 53962382151031751L;

    public List<Long> orgRanges;
}
